/*
 * Entry point that runs the run method through JUnit, so Robolectric sets up the Android
 * environment first. It then reads commands from standard input one line at a time, passes each to
 * a WebLayer and prints its answer, and closes the app at end of input.
 */
package com.drametia.Pantomim;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/** Not a test: the start. Runs the app under Robolectric and plays its web layer on stdin and stdout. */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the session ran without failure; each failure's trace
        // goes to standard error first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        WebLayer web = new WebLayer();
        System.out.println("started MainActivity; store at " + web.store.getUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines are skipped. A command that throws prints its exception, and reading
            // goes on until end of input.
            if (line.isBlank()) continue;
            try {
                System.out.println(web.send(line));
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
        web.close();
        System.out.println("destroyed");
    }
}

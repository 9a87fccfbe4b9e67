package com.drametia.Pantomim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import ir.melderel.billingclient.web.MelderelWebPayment;
import ir.melderel.store.StoreServer;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's web layer and the browser for MainActivity, as Android starts it under Robolectric,
 * with the billing client's web API pointed at the stand-in store server on 127.0.0.1.
 */
public class WebLayer {
    public final StoreServer store = new StoreServer();
    public final ActivityController<MainActivity> app;
    private final OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();

    public WebLayer() {
        MelderelWebPayment.INSTANCE.setBaseUrl(store.getUrl());
        app = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The browser follows the link that a page sends it to; false keeps the link in {@link #link} alone. */
    public boolean following = true;
    public String link;

    /**
     * Takes one line, {@code Plugin.method {options}} or {@code open <link>}, and tells what came of it:
     * a call runs until it resolves or rejects, then the app runs what is due.
     */
    public String send(String line) throws Exception {
        String[] parts = line.trim().split(" ", 2);
        String[] outcome = parts[0].equals("open") ? new String[] {open(parts[1])}
                : dispatch(parts[0], parts.length > 1 ? parts[1] : "{}");
        while (outcome[0] == null) turn();
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }

    /** The bridge takes the call; its outcome comes in the array. */
    public String[] dispatch(String method, String options) throws Exception {
        int dot = method.indexOf('.');
        String[] outcome = new String[1];
        PluginCall call = new PluginCall(new JSObject(options),
                (data, error) -> outcome[0] = error == null ? "resolved " + data : "rejected " + error);
        app.get().call(method.substring(0, dot), method.substring(dot + 1), call);
        return outcome;
    }

    /** 10 ms pass: the main looper runs what is due, and the browser shows a page that the app opened. */
    public void turn() throws Exception {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (page == null || page.getData() == null || !page.getData().getScheme().startsWith("http")) return;
        try (Response response = browser.newCall(new Request.Builder().url(page.getDataString()).build()).execute()) {
            link = response.header("Location");
        }
        if (link != null && following) open(link);
    }

    /** Delivers a link through the package manager to the activity that the manifest routes it to. */
    public String open(String link) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.get().getPackageManager().resolveActivity(intent, 0);
        if (target == null) return "no activity for " + link;
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).create().get();
        return "opened " + type.getSimpleName() + (activity.isFinishing() ? ", finished" : "");
    }

    public void close() {
        app.pause().stop().destroy();
        store.stop();
    }
}

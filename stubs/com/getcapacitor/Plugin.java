// Stand-in for Capacitor's bridge (not served as a Maven jar): the base of a native plugin.
package com.getcapacitor;

import android.app.Activity;

public class Plugin {
    Activity activity;

    public Activity getActivity() {
        return activity;
    }

    protected void handleOnDestroy() {
    }
}

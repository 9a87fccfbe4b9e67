/*
 * Registers both custom plugins before super.onCreate, so the Capacitor bridge created there
 * already knows them.
 */
package com.drametia.Pantomim;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(BillingPlugin.class);
        registerPlugin(AdsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}

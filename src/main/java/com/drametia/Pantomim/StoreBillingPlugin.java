/*
 * Shared base for store billing plugins. It keeps at most one PluginCall pending at a time and
 * turns each outcome into a resolve or a reject. A subclass hands its work to runBilling and ends
 * it with one of the outcome methods, which all route through finish.
 */
package com.drametia.Pantomim;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

abstract class StoreBillingPlugin extends Plugin {
    protected static final String MELDEREL_PUBLIC_KEY = "YOUR_MELDEREL_PUBLIC_KEY";
    private PluginCall pending;

    protected abstract String store();

    protected void runBilling(PluginCall call, Runnable action) {
        getActivity().runOnUiThread(() -> {
            if (MELDEREL_PUBLIC_KEY.isEmpty()) {
                call.reject("کلید عمومی پرداخت فروشگاه تنظیم نشده است");
                return;
            }
            // Concurrent calls are rejected immediately and never replace the pending one.
            if (pending != null) {
                call.reject("یک عملیات پرداخت در حال انجام است");
                return;
            }
            pending = call;
            try {
                action.run();
            } catch (RuntimeException ignored) {
                // A synchronous exception thrown by the action settles the pending call as a
                // failure.
                fail();
            }
        });
    }

    protected void bought(String token, String receipt, String signature) {
        JSObject data = new JSObject();
        data.put("store", store());
        data.put("token", token);
        data.put("receipt", receipt);
        data.put("signature", signature);
        finish(data, null);
    }

    protected void notOwned() {
        JSObject data = new JSObject();
        data.put("notOwned", true);
        finish(data, null);
    }

    protected void consumed() {
        finish(new JSObject(), null);
    }

    protected void canceled() {
        finish(null, "خرید لغو شد");
    }

    protected void fail() {
        finish(null, "پرداخت فروشگاه انجام نشد. دوباره تلاش کن");
    }

    private void finish(JSObject data, String error) {
        // Runs on the UI thread like runBilling, so pending is read and cleared on a single
        // thread; because it is cleared first, any later outcome for the same call does nothing.
        getActivity().runOnUiThread(() -> {
            PluginCall current = pending;
            pending = null;
            if (current == null) return;
            if (error == null) current.resolve(data);
            else current.reject(error);
        });
    }
}

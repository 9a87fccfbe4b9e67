/*
 * Exposes the Adivery SDK to the web layer as a Capacitor plugin that prepares and shows one
 * rewarded and one interstitial placement, resolving each show call with a completed flag. All
 * work runs on the UI thread, and at most one show call is outstanding, held in pending together
 * with its placement. That call is settled through finish by the listener's close callback, the
 * posted timeout, an exception or activity destruction. The SDK is configured once per process
 * through the static flag, while listener registration and preloading happen once per plugin
 * instance through initialized.
 */
package com.drametia.Pantomim;

import android.os.Handler;
import android.os.Looper;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryListener;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "PantomimAds")
public class AdsPlugin extends Plugin {
    private static final String APP_ID = "YOUR_ADIVERY_APP_ID";
    private static final String REWARDED = "YOUR_REWARDED_PLACEMENT_ID";
    private static final String INTERSTITIAL = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static boolean configured = false;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single shared runnable, so finish can cancel it with removeCallbacks; if it fires, the
     * pending show resolves with completed false.
     */
    private final Runnable timeout = () -> finish(false);
    private final AdiveryListener listener = new AdiveryListener() {
        @Override
        public void onRewardedAdClosed(String placementId, boolean completed) {
            // Close events for any other placement are ignored; for a rewarded close, the SDK's
            // completed flag is passed straight through.
            if (placementId.equals(pendingPlacement)) finish(completed);
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            // An interstitial close carries no reward flag, so closing the pending placement
            // counts as completed.
            if (placementId.equals(pendingPlacement)) finish(true);
        }
    };
    private boolean initialized;
    private PluginCall pending;
    private String pendingPlacement;

    private void initialize() {
        if (initialized) return;
        if (!configured) {
            Adivery.configure(getActivity().getApplication(), APP_ID);
            configured = true;
        }
        Adivery.addPlacementListener(REWARDED, listener);
        Adivery.addPlacementListener(INTERSTITIAL, listener);
        Adivery.prepareRewardedAd(getActivity(), REWARDED);
        Adivery.prepareInterstitialAd(getActivity(), INTERSTITIAL);
        initialized = true;
    }

    @PluginMethod
    public void prepare(PluginCall call) {
        getActivity().runOnUiThread(() -> {
            try {
                initialize();
                call.resolve();
            } catch (RuntimeException ignored) {
                call.reject("آماده‌سازی تبلیغ انجام نشد");
            }
        });
    }

    @PluginMethod
    public void showRewarded(PluginCall call) {
        show(call, REWARDED);
    }

    @PluginMethod
    public void showInterstitial(PluginCall call) {
        show(call, INTERSTITIAL);
    }

    private void show(PluginCall call, String placement) {
        getActivity().runOnUiThread(() -> {
            // A second show while one is in flight resolves false at once instead of rejecting,
            // and the first call stays pending.
            if (pending != null) {
                resolve(call, false);
                return;
            }
            try {
                initialize();
                if (!Adivery.isLoaded(placement)) {
                    resolve(call, false);
                    return;
                }
                pending = call;
                pendingPlacement = placement;
                // Resolve as not completed if the ad never reports closing
                main.postDelayed(timeout, 180000);
                Adivery.showAd(placement);
            } catch (RuntimeException ignored) {
                // If the exception came after pending was set, finish also cancels the posted
                // timeout and clears the placement; otherwise only this call is resolved.
                if (pending == call) {
                    finish(false);
                } else {
                    resolve(call, false);
                }
            }
        });
    }

    private void finish(boolean completed) {
        main.removeCallbacks(timeout);
        PluginCall current = pending;
        pending = null;
        pendingPlacement = null;
        if (current != null) resolve(current, completed);
    }

    private void resolve(PluginCall call, boolean completed) {
        JSObject data = new JSObject();
        data.put("completed", completed);
        call.resolve(data);
    }

    @Override
    protected void handleOnDestroy() {
        // Settles any outstanding show as not completed and cancels its timeout before the
        // listeners are removed.
        finish(false);
        if (initialized) {
            Adivery.removePlacementListener(REWARDED);
            Adivery.removePlacementListener(INTERSTITIAL);
        }
    }
}

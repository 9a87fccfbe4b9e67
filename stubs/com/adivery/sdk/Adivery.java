// Stand-in for the Adivery ad SDK (an ad service, not rebuilt): preparing loads a placement's ad on the
// main looper, showing a loaded ad reports its close to the placement's listener there (a rewarded ad
// as completed). Loaded ads last as long as the app (its Application) that prepared them.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class Adivery {
    private static final Map<String, AdiveryListener> listeners = new HashMap<>();
    private static final Map<String, Boolean> loaded = new HashMap<>();
    private static Context app;

    private Adivery() {
    }

    public static void configure(Application application, String appId) {
    }

    public static void addPlacementListener(String placementId, AdiveryListener listener) {
        listeners.put(placementId, listener);
    }

    public static void removePlacementListener(String placementId) {
        listeners.remove(placementId);
    }

    public static void prepareRewardedAd(Context context, String placementId) {
        prepare(context, placementId, true);
    }

    public static void prepareInterstitialAd(Context context, String placementId) {
        prepare(context, placementId, false);
    }

    private static void prepare(Context context, String placementId, boolean rewarded) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            loaded.clear();
        }
        new Handler(Looper.getMainLooper()).post(() -> loaded.put(placementId, rewarded));
    }

    public static boolean isLoaded(String placementId) {
        return loaded.containsKey(placementId);
    }

    public static void showAd(String placementId) {
        Boolean rewarded = loaded.get(placementId);
        if (rewarded == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdiveryListener listener = listeners.get(placementId);
            if (listener == null) return;
            if (rewarded) listener.onRewardedAdClosed(placementId, true);
            else listener.onInterstitialAdClosed(placementId);
        });
    }
}

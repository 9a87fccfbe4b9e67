/*
 * Wires the MBridge SDK into the mediation layer. Its overrides hand back interstitial, native and
 * banner ad objects, a reward-video loader and SDK start-up. Before doing their work, a(), d() and
 * k() each copy settings from j() into the process-wide MBridgeURL.useProxy and URL.MEDIATION_URL,
 * so every later request shares that state. Start-up in k() needs "app_id" and "app_key" in j(),
 * and reward-video loading needs "placement_id" and "unit_id" in the request params.
 */
package com.adivery.sdk.networks.mbridge

import android.content.Context

import com.adivery.mediation.MBridgeURL
import com.adivery.mediation.URL
import com.adivery.sdk.AdiveryCallback
import com.adivery.sdk.BannerSize
import com.adivery.sdk.H0
import com.adivery.sdk.J0
import com.adivery.sdk.K0
import com.adivery.sdk.M0
import com.adivery.sdk.O0
import com.adivery.sdk.j
import com.adivery.sdk.l
import com.adivery.sdk.q0
import com.adivery.sdk.v
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.system.MBridgeSDKImpl

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal class MBridgeAdapter : q0("MINTEGRAL", "com.mbridge.msdk.MBridgeSDK") {

    /**
     * Ignores every argument and yields null.
     */
    override suspend fun a(context: Context, adivery: v, placementId: String, placementType: l, response: j.b, count: Int): Any? {
        return null
    }

    override fun a(): J0 {
        try {
            // getString throws when "local" is absent; the catch swallows that and leaves useProxy
            // unchanged. Only the exact string "true" turns the proxy on.
            MBridgeURL.useProxy = this.j().getString("local") == "true"
        } catch (ignored: Throwable) {
        }
        val mediationURL = j().optString("mediation_url")
        // optString gives an empty string for a missing key, so the global URL is overwritten only
        // when a value is set.
        if (mediationURL.isNotEmpty()) {
            URL.MEDIATION_URL = mediationURL
        }
        return MBridgeInterstitialAd()
    }

    override fun a(onAdLoadedOrFailed: (Any?) -> Unit): K0 {
        return MBridgeNativeAd(onAdLoadedOrFailed)
    }

    override fun a(bannerSize: BannerSize, onAdLoadedOrFailed: (Any?) -> Unit): H0 {
        return BannerAd(bannerSize, onAdLoadedOrFailed)
    }

    override fun d(): M0 {
        try {
            MBridgeURL.useProxy = this.j().getString("local") == "true"
        } catch (ignored: Throwable) {
        }
        val mediationURL = j().optString("mediation_url")
        if (mediationURL.isNotEmpty()) {
            URL.MEDIATION_URL = mediationURL
        }
        return object : M0 {
            override fun b(context: Context, params: JSONObject, callback: AdiveryCallback, timeout: Long?) {
                val placementID = params.optString("placement_id", "")
                val unitID = params.optString("unit_id")

                // If either id is missing the call returns silently and the callback is never
                // invoked, so the caller gets no load or failure event.
                if (placementID.isEmpty() || unitID.isEmpty()) {
                    return
                }

                val rewardVideoHandler = MBRewardVideoHandler(this@MBridgeAdapter.e().e(), placementID, unitID)

                // An empty holder is created for each load and passed to the listener, so each
                // load has its own slot.
                val mofLoadToken = Ref.ObjectRef<Any?>()
                // The listener is attached before load() so that no load event can arrive while
                // the handler has no listener.
                rewardVideoHandler.setRewardVideoListener(
                    RewardVideoListener(
                        callback,
                        rewardVideoHandler, mofLoadToken, this@MBridgeAdapter, placementID
                    )
                )
                rewardVideoHandler.load()
            }
        }
    }

    override fun a(loggingEnabled: Boolean) {
    }

    override fun k() {
        try {
            MBridgeURL.useProxy = this.j().getString("local") == "true"
        } catch (ignored: Throwable) {
        }
        val mediationURL = j().optString("mediation_url")
        if (mediationURL.isNotEmpty()) {
            URL.MEDIATION_URL = mediationURL
        }
        // Unlike "local", these keys are read with getString outside any try, so a missing key
        // throws out of k() before the SDK is touched.
        val appId = this.j().getString("app_id")
        val appKey = this.j().getString("app_key")

        val mBridgeSDK: MBridgeSDKImpl = MBridgeSDKFactory.getMBridgeSDK()
        val map: MutableMap<String, String> = mBridgeSDK.getMBConfigurationMap(appId, appKey)

        // The init call is handed to O0.b rather than run inline, and the map and listener are
        // captured for it.
        O0.b {
            mBridgeSDK.init(
                map, e().e(),
                MBridgeInitListener()
            )
        }
    }

    override fun a(placementId: String, network: j.a): String {
        // Ignores placementId and returns "unit_id" from network.d(); getString throws if that key
        // is missing.
        return network.d().getString("unit_id")
    }
}

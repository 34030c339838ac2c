// Plain stand-in for the Appodeal ad service, which is not rebuilt here: no ads are fetched or
// drawn. An ad type counts as loaded once initialize() named it; show() reports the ad as shown
// (in the log) and at once as watched to the end through the callbacks set; the banner is a bar
// with "Ad".
// The app key is not checked.
package com.appodeal.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

object Appodeal {
    const val INTERSTITIAL = 1
    const val BANNER = 2
    const val BANNER_VIEW = 4
    const val REWARDED_VIDEO = 8

    private var loadedTypes = 0
    private var interstitialCallbacks: InterstitialCallbacks? = null
    private var rewardedVideoCallbacks: RewardedVideoCallbacks? = null
    private var bannerView: View? = null

    /**
     * Does nothing here, whereas Appodeal itself serves test ads when set.
     */
    fun setTesting(testing: Boolean) {}

    fun initialize(context: Context, appKey: String, adTypes: Int, onInitialized: () -> Unit) {
        loadedTypes = adTypes
        onInitialized()
    }

    /**
     * True once initialize() named the type, whereas Appodeal reports an ad only after fetching
     * it.
     */
    fun isLoaded(adType: Int): Boolean = loadedTypes and adType != 0

    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks) {
        interstitialCallbacks = callbacks
    }

    fun setRewardedVideoCallbacks(callbacks: RewardedVideoCallbacks) {
        rewardedVideoCallbacks = callbacks
    }

    fun getBannerView(context: Context): View = TextView(context).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
        minHeight = (50 * resources.displayMetrics.density).toInt()
        visibility = View.GONE
        bannerView = this
    }

    fun show(activity: Activity, adType: Int) {
        when (adType) {
            BANNER_VIEW -> if (isLoaded(BANNER)) bannerView?.visibility = View.VISIBLE
            INTERSTITIAL -> interstitialCallbacks?.takeIf { isLoaded(adType) }?.run {
                Log.i("Appodeal", "interstitial shown")
                onInterstitialShown()
                onInterstitialClosed()
            }
            REWARDED_VIDEO -> rewardedVideoCallbacks?.takeIf { isLoaded(adType) }?.run {
                Log.i("Appodeal", "rewarded video shown")
                onRewardedVideoShown()
                onRewardedVideoFinished(1.0, "coins")
                onRewardedVideoClosed(true)
            }
        }
    }

    fun hide(activity: Activity, adType: Int) {
        if (adType == BANNER_VIEW) bannerView?.visibility = View.GONE
    }
}

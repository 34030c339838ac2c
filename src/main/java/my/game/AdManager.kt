/*
 * Wraps Appodeal rewarded and interstitial display as extension functions. Each one installs a
 * callback object and shows the ad in a single call, passing one ad event on to a caller lambda.
 * Both check isLoaded first. If no ad is loaded, the rewarded one does nothing at all, while the
 * interstitial one calls its lambda at once so the caller's flow still continues.
 */
package my.game

import android.app.Activity

import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.appodeal.ads.RewardedVideoCallbacks

fun Appodeal.rewardedCallbacks(
    activity: Activity,
    onRewardedVideoFinished: () -> Unit
) {

    if (isLoaded(Appodeal.REWARDED_VIDEO)) {
        setRewardedVideoCallbacks(object : RewardedVideoCallbacks {
            override fun onRewardedVideoLoaded(isPrecache: Boolean) {}

            override fun onRewardedVideoFailedToLoad() {}

            override fun onRewardedVideoShown() {}

            override fun onRewardedVideoShowFailed() {}

            // Only a video played to the end reports here; closing it early goes to
            // onRewardedVideoClosed, which ignores the event.
            override fun onRewardedVideoFinished(amount: Double, currency: String) {
                onRewardedVideoFinished.invoke()
            }

            override fun onRewardedVideoClosed(finished: Boolean) {}

            override fun onRewardedVideoExpired() {}

            override fun onRewardedVideoClicked() {}
        })
        show(activity, Appodeal.REWARDED_VIDEO)
    }
}

fun Appodeal.interstitialCallbacks(
    activity: Activity,
    onInterstitialFinished: () -> Unit
) {

    if (isLoaded(Appodeal.INTERSTITIAL)) {
        setInterstitialCallbacks(object : InterstitialCallbacks {
            override fun onInterstitialLoaded(isPrecache: Boolean) {}

            override fun onInterstitialFailedToLoad() {}

            override fun onInterstitialShown() {}

            override fun onInterstitialShowFailed() {}

            override fun onInterstitialClicked() {}

            // Closing is the single continue signal, so a failed show does not call the lambda
            // from this object.
            override fun onInterstitialClosed() {
                onInterstitialFinished.invoke()
            }

            override fun onInterstitialExpired() {}
        })
        show(activity, Appodeal.INTERSTITIAL)
    } else onInterstitialFinished.invoke()
}

/*
 * Screen that offers coins for watching a rewarded video or for buying one of three in-app
 * products. Purchase views are enabled and priced once MyBilling reports product details, and
 * bought SKUs are credited through CoinsManager. Each close goes through exit, which disables the
 * buttons, plays the slide-out animation and finishes after a delay.
 */
package my.game.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.activity.OnBackPressedCallback

import com.android.billingclient.api.SkuDetails
import com.appodeal.ads.Appodeal

import org.jetbrains.anko.sdk27.coroutines.onClick

import my.game.BuildConfig
import my.game.R
import my.game.billing.MyBilling
import my.game.databinding.ActivityBillingBinding
import my.game.dialog.InfoDialog
import my.game.manager.CoinsManager
import my.game.rewardedCallbacks
import my.game.utils.animTranslationX

class BillingActivity : ParentActivity() {

    private lateinit var binding: ActivityBillingBinding

    private lateinit var myBilling: MyBilling

    /**
     * True while an error dialog is open, so repeated errors do not stack dialogs; reset when the
     * dialog is cancelled.
     */
    private var billingErrorShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityBillingBinding.inflate(layoutInflater)

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exit(RESULT_CANCELED)
            }
        })

        enterAnimation()

        // The video button is usable only if an ad was already loaded when the screen opened.
        binding.adView.isEnabled = Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)
        binding.adView.onClick {
            // Disabled on tap to block repeat taps; if the ad is no longer loaded,
            // rewardedCallbacks shows nothing and the button stays disabled.
            binding.adView.isEnabled = false
            Appodeal.rewardedCallbacks(this@BillingActivity) {
                // 50 coins are added only after the video finishes, then the screen closes with
                // RESULT_OK.
                CoinsManager.plus(50)
                exit(Activity.RESULT_OK)
            }
        }

        // myBilling is assigned only in billing(), so on Samsung builds it stays uninitialised and
        // the purchase views are hidden.
        if (!BuildConfig.IS_SAMSUNG) billing()
        else {
            binding.billingView1.visibility = View.GONE
            binding.billingView2.visibility = View.GONE
            binding.billingView3.visibility = View.GONE
        }
    }

    private fun billing() {
        myBilling = MyBilling(this)

        myBilling.onLoaded { skuDetails: List<SkuDetails> ->
            for (details in skuDetails) {
                // Each known product ID maps to one view; any other SKU returned is skipped.
                val v = when (details.sku) {
                    "inapp_ua.com.ex3m.a4pic1_de_1_150" -> binding.billingView1
                    "inapp_ua.com.ex3m.a4pic1_de_1_500" -> binding.billingView2
                    "inapp_ua.com.ex3m.a4pic1_de_1_1000" -> binding.billingView3
                    else -> null
                }
                if (v != null) {
                    v.isEnabled = true
                    v.setPrice(details.price)

                    v.onClick { myBilling.buy(details) }
                }
            }
        }

        // The response code and message are not used; every error shows the same dialog.
        myBilling.onError { responseCode, message ->
            billingError()
        }

        // Each SKU in a purchase is credited separately, and the screen exits with RESULT_OK even
        // if none matched.
        myBilling.onPurchased { purchase ->
            purchase.skus.forEach { sku ->
                when (sku) {
                    "inapp_ua.com.ex3m.a4pic1_de_1_150" -> CoinsManager.plus(150)
                    "inapp_ua.com.ex3m.a4pic1_de_1_500" -> CoinsManager.plus(500)
                    "inapp_ua.com.ex3m.a4pic1_de_1_1000" -> CoinsManager.plus(1000)
                }
            }
            exit(RESULT_OK)
        }
    }

    private fun billingError() {
        if (billingErrorShow) return
        billingErrorShow = true

        InfoDialog(
            this,
            getString(R.string.payment_failed)
        ).onCancel { billingErrorShow = false }.show()
    }

    fun exit(resultCode: Int) {
        // Buttons are disabled first so no tap can start another ad or purchase during the 500 ms
        // delay.
        binding.adView.isEnabled = false
        binding.billingView1.isEnabled = false
        binding.billingView2.isEnabled = false
        binding.billingView3.isEnabled = false

        exitAnimation()
        // setResult and finish wait 500 ms so the slide-out animation can play.
        Handler(Looper.getMainLooper()).postDelayed({
            setResult(resultCode)
            finish()
        }, 500)
    }

    private fun enterAnimation() {
        // Each view slides from -1000 to 0, with its own value drawn from 50..200 inclusive.
        animTranslationX(
            binding.adView, -1000f, 0f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView1, -1000f, 0f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView2, -1000f, 0f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView3, -1000f, 0f, (50..200).random(), 200
        )
    }

    private fun exitAnimation() {
        // Reverse of enterAnimation, moving each view from 0 back to -1000.
        animTranslationX(
            binding.adView, 0f, -1000f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView1, 0f, -1000f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView2, 0f, -1000f, (50..200).random(), 200
        )
        animTranslationX(
            binding.billingView3, 0f, -1000f, (50..200).random(), 200
        )
    }
}

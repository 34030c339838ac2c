/*
 * Wraps a Play BillingClient for one activity. Creating it schedules the connection, and a good
 * setup loads the details of the SKUS packs and hands them to onLoaded. buy() starts the store's
 * purchase flow, and onPurchasesUpdated reports each completed purchase before consuming it.
 * Errors from any step reach onError with the response code and debug message on the UI thread.
 * Callers set the three callbacks right after construction, before the posted connect runs.
 */
package my.game.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * The coin packs over the Play Billing library: connects, loads the packs' details, buys one, and
 * consumes each bought pack so that it can be bought again.
 */
class MyBilling(private val activity: Activity) : PurchasesUpdatedListener {

    /**
     * The callbacks start as no-ops, so a step that finishes before its callback is set reports
     * nothing.
     */
    private var onLoadedFunction: (List<SkuDetails>) -> Unit = {}
    private var onErrorFunction: (Int, String) -> Unit = { _, _ -> }
    private var onPurchasedFunction: (Purchase) -> Unit = {}

    private val client = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Posting to the main looper defers connect() until the main-thread task that is building this
     * object has finished.
     */
    init {
        // Connects once the caller has set its callbacks.
        Handler(Looper.getMainLooper()).post { connect() }
    }

    fun onLoaded(function: (List<SkuDetails>) -> Unit) {
        onLoadedFunction = function
    }

    fun onError(function: (responseCode: Int, message: String) -> Unit) {
        onErrorFunction = function
    }

    fun onPurchased(function: (Purchase) -> Unit) {
        onPurchasedFunction = function
    }

    /**
     * Takes details from the list passed to onLoaded. Only a failure to start the flow is reported
     * here; the outcome of the purchase arrives in onPurchasesUpdated.
     */
    fun buy(details: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        val result = client.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) error(result)
    }

    private fun connect() {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) loadDetails()
                else error(result)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun loadDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(SKUS)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        // Both outcomes of the query are moved to the UI thread. A null list counts as an error
        // even with an OK code.
        client.querySkuDetailsAsync(params) { result, details ->
            activity.runOnUiThread {
                if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                    onLoadedFunction(details)
                } else error(result)
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            // Only purchases in the PURCHASED state are paid out, so pending ones are skipped and
            // stay unconsumed. Each is handed to onPurchased first, then consumed so that the same
            // pack can be bought again.
            BillingClient.BillingResponseCode.OK -> purchases
                ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                ?.forEach { purchase ->
                    onPurchasedFunction(purchase)
                    val params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    client.consumeAsync(params) { _, _ -> }
                }
            // A cancel by the user reports nothing.
            BillingClient.BillingResponseCode.USER_CANCELED -> {}
            else -> error(result)
        }
    }

    /**
     * Every failure path ends here, so onError always runs on the UI thread.
     */
    private fun error(result: BillingResult) {
        activity.runOnUiThread { onErrorFunction(result.responseCode, result.debugMessage) }
    }

    companion object {
        /** The three coin packs that BillingActivity sells. */
        private val SKUS = listOf(
            "inapp_ua.com.ex3m.a4pic1_de_1_150",
            "inapp_ua.com.ex3m.a4pic1_de_1_500",
            "inapp_ua.com.ex3m.a4pic1_de_1_1000"
        )
    }
}

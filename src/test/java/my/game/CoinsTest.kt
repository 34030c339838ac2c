/*
 * Drives the coin economy through Robolectric: hints bought in TaskActivity, the BillingActivity
 * shop, banner and interstitial ads, and the doubled reward. Each test seeds the stored balance
 * through App.pref. It then starts an activity, taps views and advances the main looper with idle
 * so that delayed dialogs and animations finish. Last, it reads CoinsManager, LevelManager and the
 * views. The helpers startTask, spell, tap, idle and topView are shared with the other test
 * classes. Level state lives in LevelManager, so assertions read it right after the taps that
 * change it.
 */
package my.game

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import my.game.activity.BillingActivity
import my.game.activity.TaskActivity
import my.game.billing.MyBilling
import my.game.manager.CoinsManager
import my.game.manager.LevelManager
import my.game.manager.TaskManager
import my.game.models.SaveLevel
import my.game.utils.toJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoinsTest {

    /**
     * Writes the stored balance directly, before the activity that reads it is built; the asserts
     * expect CoinsManager to report this value.
     */
    private fun setCoins(coins: Int) = App.pref.put("coins", coins)

    /**
     * Taps a hint button, then runs 300 ms of looper time so that the hint's dialog or letter move
     * has settled before the asserts.
     */
    private fun TaskActivity.hint(view: View) {
        view.tap()
        idle(300)
    }

    /**
     * Counts every interstitial log line recorded so far in the test, so callers compare a count
     * taken before an action with one taken after it.
     */
    private fun interstitials() = ShadowLog.getLogsForTag("Appodeal").count { it.msg == "interstitial shown" }

    private fun startShop() = Robolectric.buildActivity(BillingActivity::class.java).setup().get()

    /** A purchase as Play would hand it to the shop; only a test makes one. */
    private fun BillingActivity.purchase(sku: String) {
        // myBilling is private, so reflection reads it; the purchase is then fed to its
        // onPurchasesUpdated with an OK result, as if the billing client had reported it.
        val field = BillingActivity::class.java.getDeclaredField("myBilling")
        field.isAccessible = true
        val billing = field.get(this) as MyBilling
        val json = """{"productId":"$sku","purchaseToken":"token","purchaseState":0}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        billing.onPurchasesUpdated(ok, listOf(Purchase(json, "signature")))
    }

    @Test
    fun showLetterHintLocksTheRightLetterForCoins() {
        // 200 coins cover one letter hint: the asserts expect 200 - 150 = 50 left, both in
        // CoinsManager and in coinsView.
        setCoins(200)
        val activity = startTask().get()
        activity.hint(activity.binding.helpView1)
        // single fails unless the hint disabled exactly one letter slot.
        val locked = LevelManager.letters.indices.single { !LevelManager.letters[it].enabled }
        assertEquals(TaskManager.currentWord[locked], LevelManager.letters[locked].input!!.char)
        assertFalse(activity.letterView(locked).isEnabled)
        assertEquals(50, CoinsManager.coins)
        assertEquals("50", activity.binding.coinsView.text.toString())
    }

    @Test
    fun showLetterHintTakesTheLetterOutOfAnotherSlot() {
        setCoins(200)
        // "weights" spelled as "eightsw": each letter's only input stands in another slot.
        val inputs = "weightsabcdfjklm".toList().toTypedArray()
        // Saved level 0 matches the current level, so this board is restored; the slot array puts
        // input 1 ('e') in slot 0 through input 0 ('w') in slot 6.
        App.pref.put(
            "current Level en 30",
            SaveLevel(0, Array(16) { it >= 7 }, inputs, Array(7) { true }, arrayOf(1, 2, 3, 4, 5, 6, 0)).toJson()
        )
        val activity = startTask().get()
        activity.hint(activity.binding.helpView1)
        val locked = LevelManager.letters.single { !it.enabled }
        assertEquals(TaskManager.currentWord[LevelManager.letters.indexOf(locked)], locked.input!!.char)
        // Locking the right letter takes it out of the slot it stood in, so 7 placed letters
        // become 6 and none may be placed twice.
        val placed = LevelManager.letters.mapNotNull { it.input }
        assertEquals(placed.size, placed.toSet().size)
        assertEquals(6, placed.size)
    }

    @Test
    fun removeLetterHintNeverRemovesALetterOfTheWord() {
        setCoins(10000)
        val activity = startTask().get()
        activity.hint(activity.binding.helpView2)
        // Each removed letter costs 100.
        assertEquals(9900, CoinsManager.coins)
        // Fifteen more taps go past what can be removed; the later check 10000 - 100 ×
        // removed.size expects taps that remove nothing to charge nothing.
        repeat(15) { activity.hint(activity.binding.helpView2) }
        val removed = LevelManager.inputs.filter { !it.enabled }
        assertTrue(removed.isNotEmpty())
        assertTrue(removed.none { it.char in TaskManager.currentWord })
        assertEquals(10000 - 100 * removed.size, CoinsManager.coins)
        // Removal must leave the whole word spellable, so the result dialog's getCoins view
        // appears.
        activity.spell(TaskManager.currentWord)
        assertNotNull(activity.findViewById(R.id.getCoins))
    }

    @Test
    fun hintWithoutCoinsPaysNothingAndOffersTheShop() {
        // 120 is below the 150 the letter hint costs, so the hint must charge nothing and place
        // nothing.
        setCoins(120)
        val controller = Robolectric.buildActivity(TaskActivity::class.java).setup()
        val activity = controller.get()
        activity.hint(activity.binding.helpView1)
        assertEquals(120, CoinsManager.coins)
        assertTrue(LevelManager.letters.all { it.enabled && it.input == null })
        assertEquals("Not enough coins", activity.findViewById<TextView>(R.id.titleView).text.toString())
        val topUp = activity.findViewById<TextView>(R.id.confirmView)
        assertEquals("Top up", topUp.text.toString())

        topUp.tap()
        idle(800)
        // Top up starts BillingActivity for a result with request code 111.
        val shop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BillingActivity::class.java.name, shop.intent.component!!.className)
        assertEquals(111, shop.requestCode)

        // The new balance is stored before the result arrives; on RESULT_OK the coins view must
        // read it again and show 170.
        setCoins(170)
        shadowOf(activity).receiveResult(shop.intent, Activity.RESULT_OK, null)
        idle(1000)
        assertEquals("170", activity.binding.coinsView.text.toString())
    }

    @Test
    fun shopVideoAddsFiftyCoins() {
        // No setCoins here: the asserts expect a fresh balance of 100, so the video's 50 coins
        // give 150.
        val shop = startShop()
        val video = shop.findViewById<View>(R.id.adView)
        assertTrue(video.isEnabled)
        video.tap()
        idle(500)
        assertEquals(150, CoinsManager.coins)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        assertTrue(shop.isFinishing)
    }

    @Test
    fun shopWithoutPlayAnswersUnpaidOnceAndBackLeaves() {
        // Without a Play connection the shop is expected to show the failure dialog with no
        // confirm button and with the pack buttons disabled.
        val shop = startShop()
        idle()
        assertEquals("Payment failed", shop.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals(View.GONE, shop.findViewById<View>(R.id.confirmView).visibility)
        assertFalse(shop.findViewById<View>(R.id.billingView1).isEnabled)
        assertEquals(100, CoinsManager.coins)

        // Back leaves with RESULT_CANCELED and no coins added.
        shop.onBackPressedDispatcher.onBackPressed()
        idle(500)
        assertTrue(shop.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).resultCode)
    }

    @Test
    fun eachPackAddsItsOwnCoins() {
        // Each SKU ends with its pack size; resetting the balance to 0 each round makes it equal
        // that pack's coins.
        for ((sku, coins) in listOf("150" to 150, "500" to 500, "1000" to 1000)) {
            setCoins(0)
            val shop = startShop()
            shop.purchase("inapp_ua.com.ex3m.a4pic1_de_1_$sku")
            idle(500)
            assertEquals(coins, CoinsManager.coins)
            assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        }
    }

    @Test
    fun bannerShowsOnResumeAndHidesOnPause() {
        val controller = Robolectric.buildActivity(TaskActivity::class.java).setup()
        val banner = controller.get().binding.adLayout.getChildAt(0)
        assertEquals(View.VISIBLE, banner.visibility)
        controller.pause()
        assertEquals(View.GONE, banner.visibility)
        controller.resume()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun interstitialComesBeforeTheResultOnEvenLevelsFromFour() {
        // Each pair is a LevelManager.level and whether finishing that level must show an
        // interstitial before the result dialog.
        for ((level, ad) in listOf(3 to false, 4 to true, 5 to false, 30 to true, 31 to true)) {
            LevelManager.level = level
            val before = interstitials()
            val activity = startTask().get()
            activity.spell(TaskManager.currentWord)
            assertEquals("level $level", if (ad) before + 1 else before, interstitials())
            assertNotNull(activity.findViewById(R.id.getCoins))
        }
    }

    @Test
    fun rewardedVideoDoublesTheResult() {
        val activity = startTask().get()
        activity.spell(TaskManager.currentWord)
        val dialog = activity.topView()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.getX2Container).visibility)
        // The x2 button is tapped only after 2500 ms; the result is 100 + 2 × 50 = 200 coins, and
        // the level index advances to 1.
        idle(2500)
        dialog.findViewById<View>(R.id.getX2Coins).tap()
        idle(700)
        assertEquals(200, CoinsManager.coins)
        assertEquals(1, LevelManager.level)
        assertNull(activity.findViewById(R.id.getX2Coins))
    }
}

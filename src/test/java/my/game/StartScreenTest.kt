/*
 * Covers the start screen, plus the small helpers the other test classes share: idle moves the
 * main looper's clock, tap clicks and runs what the click posted, and visitedToday stores the
 * bonus timestamp. StartActivity is built from the package's launcher intent. Its entrance and
 * dialogs are waited for with idle, and the daily bonus and rating prompt are driven by writing
 * their timestamps into App.pref directly.
 */
package my.game

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import my.game.activity.StartActivity
import my.game.activity.TaskActivity
import my.game.manager.CoinsManager
import my.game.utils.BonusManager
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
import org.robolectric.android.controller.ActivityController

/**
 * Advances the main looper's clock by the given milliseconds and runs every task that falls due;
 * with 0 it runs only what is due now. For example, idle(400) lets a 400 ms entrance finish.
 */
fun idle(milliseconds: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))
}

/** Records today's visit, so that no daily bonus covers the start screen. */
fun visitedToday() = App.pref.put("bonus last time", System.currentTimeMillis())

/**
 * performClick alone leaves posted work queued; the idle after it runs what the click posted
 * without moving the clock.
 */
fun View.tap() {
    performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {

    /**
     * Resolves the package's launcher entry; !! fails the test if none is declared.
     */
    private fun launchIntent() =
        RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("my.game")!!

    private fun start(): ActivityController<StartActivity> =
        Robolectric.buildActivity(StartActivity::class.java, launchIntent()).setup()

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms before now, so a stored time falls on the previous day.
     */
    private fun yesterday() = System.currentTimeMillis() - 24 * 60 * 60 * 1000L

    @Test
    fun launcherStartsThroughAppAndShowsItsControls() {
        assertEquals(StartActivity::class.java.name, launchIntent().component!!.className)
        val activity = start().get()
        assertTrue(activity.application is App)
        idle(400)
        assertTrue(activity.findViewById<View>(R.id.startButton).isShown)
        assertTrue(activity.findViewById<View>(R.id.settingsView).isShown)
    }

    @Test
    fun entranceEnablesTheControlsAndPlayOpensTheGame() {
        visitedToday()
        val controller = start()
        val activity = controller.get()
        val startButton = activity.findViewById<View>(R.id.startButton)
        idle(400)
        assertTrue(startButton.isEnabled)
        assertTrue(activity.findViewById<View>(R.id.settingsView).isEnabled)

        startButton.tap()
        // The tap disables Play at once, and TaskActivity is started only after 300 ms.
        assertFalse(startButton.isEnabled)
        idle(300)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TaskActivity::class.java.name, next.component!!.className)

        // Coming back runs the entrance again: Play stays disabled until it ends, then is back at
        // scale 1.
        controller.pause().stop().restart().start().resume()
        assertFalse(startButton.isEnabled)
        idle(400)
        assertTrue(startButton.isEnabled)
        assertEquals(1f, startButton.scaleX)
    }

    @Test
    fun settingsOpenAndBackClosesThemThenTheApp() {
        visitedToday()
        val activity = start().get()
        idle(400)
        activity.findViewById<View>(R.id.settingsView).tap()
        assertNotNull(activity.findViewById(R.id.languageView))

        // The first back closes only the settings; the second finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(400)
        assertNull(activity.findViewById(R.id.languageView))
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        idle(300)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dailyBonusComesOnceADay() {
        // No visitedToday here, so a bonus is due; it appears only after 100 ms.
        val activity = start().get()
        assertNull(activity.findViewById(R.id.collectView))
        idle(100)
        assertEquals("+50 coins", activity.findViewById<TextView>(R.id.bonusView).text.toString())
        activity.findViewById<View>(R.id.collectView).tap()
        // A fresh balance of 100 plus the 50-coin bonus.
        assertEquals(150, CoinsManager.coins)
        assertNull(activity.findViewById(R.id.collectView))

        // A second start on the same day shows no bonus.
        val again = start().get()
        idle(100)
        assertNull(again.findViewById(R.id.collectView))
    }

    @Test
    fun bonusIsDueOnANewDayOnly() {
        val activity = start().get()
        val bonusManager = BonusManager(activity)
        // With no stored timestamp the visit counts as the first of the day, so the full BONUS is
        // due.
        assertEquals(BonusManager.BONUS, bonusManager.getBonusOrZeroIfVisitedToday())
        bonusManager.saveCurrentTime()
        assertEquals(0, bonusManager.getBonusOrZeroIfVisitedToday())
        App.pref.put("bonus last time", yesterday())
        assertEquals(BonusManager.BONUS, bonusManager.getBonusOrZeroIfVisitedToday())
    }

    @Test
    fun ratingPromptRatesAsksLaterOrNever() {
        visitedToday()
        // A day-old estimate time makes the rating prompt due on this start.
        App.pref.put("estimate last time", yesterday())
        val activity = start().get()
        idle(100)
        activity.findViewById<View>(R.id.rateView).tap()
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=my.game"), market.data)
        assertEquals(Intent.ACTION_VIEW, market.action)
        // Rating moves the estimate time on, so isTime is false right after.
        assertFalse(Estimate.isTime())

        App.pref.put("estimate never", false)
        val second = start().get()
        idle(100)
        second.findViewById<View>(R.id.closeView).tap()
        assertNull(second.findViewById(R.id.closeView))
        assertFalse(Estimate.isTime())
    }

    @Test
    fun estimateWaitsADayAndNeverStopsIt() {
        start()
        // The first isTime call only stores the start of the count and returns false.
        assertFalse("the first check only starts the count", Estimate.isTime())
        assertFalse(Estimate.isTime())
        App.pref.put("estimate last time", yesterday())
        assertTrue(Estimate.isTime())
        Estimate.setLastTime()
        assertFalse(Estimate.isTime())
        App.pref.put("estimate last time", yesterday())
        // never() wins even over a day-old time.
        Estimate.never()
        assertFalse(Estimate.isTime())
    }

    @Test
    fun failedUpdateCheckLeavesTheScreenUsable() {
        visitedToday()
        val activity = start().get()
        // After 3000 ms the screen is still open, and Play still starts the game.
        idle(3000)
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.startButton).tap()
        idle(300)
        assertEquals(
            TaskActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }
}

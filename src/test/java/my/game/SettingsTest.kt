/*
 * Checks the settings dialog on StartActivity and what its controls do: vibration, store and
 * social intents, restarting a level, and choosing the language. Each test opens settings through
 * openSettings, which first marks the daily bonus as taken so the bonus does not cover the screen.
 * The test then taps views and reads the intents that Robolectric recorded instead of starting
 * them. Language changes go through LocaleManager.language, which the tests also set directly, and
 * the level number and word list follow it.
 */
package my.game

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import my.game.activity.LocalActivity
import my.game.activity.StartActivity
import my.game.data.deList
import my.game.data.enList
import my.game.data.esList
import my.game.data.getBeList
import my.game.data.getFrList
import my.game.data.getItList
import my.game.data.getRuList
import my.game.data.getUkList
import my.game.data.list
import my.game.data.plList
import my.game.data.ptList
import my.game.enums.Language
import my.game.manager.LevelManager
import my.game.manager.LocaleManager
import my.game.manager.TaskManager
import my.game.manager.VibrationManager
import my.game.view.OutlineCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Robolectric's vibrator shadow records the duration of the last vibration, read as
     * milliseconds; 0 means nothing has vibrated.
     */
    private val vibrator = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)
    )

    /** The start screen with its settings open (the daily bonus already taken today). */
    private fun openSettings(): StartActivity {
        // Stores today as the bonus time, so the bonus dialog does not cover settingsView.
        visitedToday()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.settingsView).tap()
        return activity
    }

    /**
     * Taps a view and returns the next intent the activity asked to start; if nothing was started,
     * the caller's reads on the result fail.
     */
    private fun StartActivity.tapAndGetIntent(id: Int): Intent {
        findViewById<View>(id).tap()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun closeIsEnabledAfterASecondAndTakesTheDialogAway() {
        val activity = openSettings()
        val close = activity.findViewById<View>(R.id.close)
        // Settings open at full scale. Close stays disabled until a second has passed, its own tap
        // disables it again, and the dialog is gone 400 ms later.
        assertEquals(1f, activity.findViewById<View>(R.id.mainView).scaleX)
        idle(1000)
        assertTrue(close.isEnabled)
        close.tap()
        assertFalse(close.isEnabled)
        idle(400)
        assertNull(activity.findViewById(R.id.close))
    }

    @Test
    fun vibrationSwitchIsKeptAndHonoured() {
        val activity = openSettings()
        val checkBox = activity.findViewById<OutlineCheckBox>(R.id.vibrationCheckBox)
        assertTrue(checkBox.isChecked)
        // Unchecking turns vibration off in VibrationManager, and the wrong word spelled later
        // must not vibrate either.
        checkBox.tap()
        assertFalse(checkBox.isChecked)
        assertFalse(VibrationManager.isEnabled)
        assertEquals(0L, vibrator.milliseconds)

        val task = startTask().get()
        // "sthgiew" uses the letters of the first word "weights" but is wrong; in TaskTest the
        // same kind of miss vibrates for 300 ms when vibration is on.
        task.spell("sthgiew")
        assertEquals(0L, vibrator.milliseconds)

        checkBox.tap()
        assertTrue(VibrationManager.isEnabled)
        // Turning vibration back on vibrates once for 50 ms.
        assertEquals(50L, vibrator.milliseconds)
    }

    @Test
    fun rateShareAndMoreGamesOpenTheStore() {
        val activity = openSettings()
        assertEquals(Uri.parse("market://details?id=my.game"), activity.tapAndGetIntent(R.id.rateView).data)

        // Share goes through a chooser, and the text sits in the EXTRA_TEXT of the wrapped intent.
        val share = activity.tapAndGetIntent(R.id.sharedView)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals(
            "Guess the word from four pictures: https://play.google.com/store/apps/details?id=my.game",
            text
        )

        // Settings is tapped open again before the next link.
        activity.findViewById<View>(R.id.settingsView).tap()
        assertEquals(Uri.parse("market://dev?id=examplestudio"), activity.tapAndGetIntent(R.id.moreGameView).data)

        val web = Uri.parse("https://play.google.com/store/apps/details?id=my.game")
        // Only the web page gets a resolving activity. With checkActivities(true), Robolectric
        // rejects intents that nothing resolves, so the market link fails and rate must fall back
        // to the web address.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), browser)
        shadowOf(activity.application).checkActivities(true)
        activity.findViewById<View>(R.id.settingsView).tap()
        assertEquals(web, activity.tapAndGetIntent(R.id.rateView).data)
    }

    @Test
    fun socialLinksOpenTheirPages() {
        val activity = openSettings()
        assertEquals(Uri.parse("https://t.me/examplestudio_en"), activity.tapAndGetIntent(R.id.goToTelegramView).data)
        assertEquals(
            Uri.parse("https://chat.whatsapp.com/examplestudio_en"),
            activity.tapAndGetIntent(R.id.goToWhatsappView).data
        )
        assertEquals(
            Uri.parse("https://www.facebook.com/examplestudio"),
            activity.tapAndGetIntent(R.id.goToFacebookView).data
        )
    }

    @Test
    fun socialLinksShowPerLanguage() {
        // Maps each language to the letters of its visible links, T for Telegram, W for WhatsApp
        // and V for Viber; German shows none.
        val shown = mapOf(
            Language.Ru to "TV", Language.Es to "TW", Language.En to "TW", Language.De to ""
        )
        for ((language, links) in shown) {
            // The language is set before openSettings, so the new StartActivity builds its links
            // for it.
            LocaleManager.language = language
            val activity = openSettings()
            val visible = listOf(R.id.goToTelegramView to "T", R.id.goToWhatsappView to "W", R.id.goToViberView to "V")
                .filter { activity.findViewById<View>(it.first).visibility == View.VISIBLE }
                .joinToString("") { it.second }
            assertEquals(language.name, links, visible)
        }
    }

    @Test
    fun clearCacheGivesTheLevelAFreshBoardOnlyWhenConfirmed() {
        // Two letters placed on the first level form the board to clear.
        startTask().get().spell("we")
        val activity = openSettings()
        activity.findViewById<View>(R.id.clearCacheView).tap()
        idle(400)
        assertEquals("Start this level over?", activity.findViewById<TextView>(R.id.titleView).text.toString())
        activity.findViewById<View>(R.id.cancelView).tap()
        // Cancel keeps the saved board, so a new TaskActivity restores "we_____".
        assertEquals("we_____", startTask().get().board())

        activity.findViewById<View>(R.id.settingsView).tap()
        activity.findViewById<View>(R.id.clearCacheView).tap()
        idle(400)
        activity.findViewById<View>(R.id.confirmView).tap()
        // Confirming drops the saved board, so the next start builds an empty one.
        assertEquals("_______", startTask().get().board())
    }

    @Test
    fun chosenLanguageSwitchesTheAppAndItsWords() {
        // Level index 5 is stored for English before the switch.
        LevelManager.level = 5
        val activity = openSettings()
        val intent = activity.tapAndGetIntent(R.id.languageView)
        assertEquals(LocalActivity::class.java.name, intent.component!!.className)

        val local = Robolectric.buildActivity(LocalActivity::class.java, intent).setup().get()
        val listView = local.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The list shows the Language titles in the enum's order.
        val titles = (0 until listView.adapter.count).map { listView.adapter.getItem(it) }
        assertEquals(Language.values().map { it.title }, titles)

        shadowOf(listView).performItemClick(titles.indexOf("Русский"))
        assertEquals(Language.Ru, LocaleManager.language)
        val start = shadowOf(local).nextStartedActivity
        assertEquals(StartActivity::class.java.name, start.component!!.className)
        // CLEAR_TASK starts over from the start screen with the new locale, and LocalActivity
        // finishes itself.
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(local.isFinishing)

        val restarted = Robolectric.buildActivity(StartActivity::class.java, start).setup().get()
        assertEquals("ru", restarted.resources.configuration.locales[0].language)
        assertEquals("Play", restarted.getString(R.string.play))
        // Russian keeps its own level, which starts at 0 with "гантели"; switching back to English
        // restores index 5.
        assertEquals(0, LevelManager.level)
        assertEquals("гантели", TaskManager.currentWord)
        LocaleManager.language = Language.En
        assertEquals(5, LevelManager.level)
    }

    @Test
    @Config(qualifiers = "uk")
    fun firstLanguageIsTheDevicesWhenItIsOneOfTheTen() {
        // The device locale "uk" is one of the game's languages, so it is chosen on first run.
        assertEquals(Language.Uk, LocaleManager.language)
    }

    @Test
    @Config(qualifiers = "ja")
    fun firstLanguageIsEnglishOtherwise() {
        // "ja" matches none of them, so English is used.
        assertEquals(Language.En, LocaleManager.language)
    }

    @Test
    fun eachLanguagePlaysTheListThatListsNames() {
        // Pairs each Language with the list it must select; some lists come from functions and
        // some from properties.
        val lists = mapOf(
            Language.Ru to getRuList(), Language.Fr to getFrList(), Language.Es to esList,
            Language.De to deList, Language.En to enList, Language.It to getItList(),
            Language.Pt to ptList, Language.Uk to getUkList(), Language.Be to getBeList(),
            Language.Pl to plList
        )
        for ((language, expected) in lists) {
            LocaleManager.language = language
            // list follows the current language, so after each switch it must equal that
            // language's list.
            assertEquals(language.name, expected, list)
        }
    }
}

/*
 * Plays levels of the word game in TaskActivity through Robolectric; on a fresh store the first
 * word is "weights", spelled by tapping 16 input letters into the word's slots. The top-level
 * helpers are shared with the other test classes: startTask builds the activity, inputView finds
 * an input in its rows of eight, spell taps matching enabled inputs in order, and board renders
 * the slots. LevelManager holds the inputs, the slots and the level, and TaskManager holds the
 * current word and pictures. Saved boards are written as SaveLevel JSON in App.pref and read back
 * by LevelManager.getData.
 */
package my.game

import android.app.Activity
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import my.game.activity.TaskActivity
import my.game.data.list
import my.game.enums.Language
import my.game.manager.CoinsManager
import my.game.manager.LevelManager
import my.game.manager.LocaleManager
import my.game.manager.TaskManager
import my.game.models.SaveLevel
import my.game.utils.toJson
import my.game.view.InputsLayout
import my.game.view.LetterView
import my.game.view.LettersLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

fun startTask(): ActivityController<TaskActivity> =
    Robolectric.buildActivity(TaskActivity::class.java).setup()

/**
 * Inputs sit in rows of eight inside InputsLayout: index 11 is row 11 / 8 = 1, column 11 % 8 = 3.
 */
fun TaskActivity.inputView(index: Int): View =
    (findViewById<InputsLayout>(R.id.inputsLayout).getChildAt(index / 8) as ViewGroup)
        .getChildAt(index % 8)

fun TaskActivity.letterView(index: Int): LetterView =
    binding.lettersLayout.getChildAt(index) as LetterView

/** Taps the enabled inputs that spell `word`, one letter after another. */
fun TaskActivity.spell(word: String) {
    // For each character, the first enabled input carrying it is tapped; first throws when no such
    // input is left, which fails the test.
    word.forEach { char ->
        val index = LevelManager.inputs.indices.first {
            LevelManager.inputs[it].enabled && LevelManager.inputs[it].char == char
        }
        inputView(index).tap()
    }
}

/** The view on top of the activity's content: the dialog shown last. */
fun Activity.topView(): View = findViewById<ViewGroup>(android.R.id.content).run { getChildAt(childCount - 1) }

/**
 * Empty slots show as '_', so a fresh seven-letter word reads "_______".
 */
fun TaskActivity.board() = LevelManager.letters.map { it.input?.char ?: '_' }.joinToString("")

@RunWith(RobolectricTestRunner::class)
class TaskTest {

    private val vibrator = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)
    )

    @Test
    fun levelOpensWithItsPicturesAndLetters() {
        val activity = startTask().get()
        // Level index 0 is shown as "Level 1", and the fresh balance is 100.
        assertEquals("Level 1", activity.findViewById<TextView>(R.id.levelView).text.toString())
        assertEquals("100", activity.findViewById<TextView>(R.id.coinsView).text.toString())
        assertEquals("weights", TaskManager.currentWord)
        assertEquals("file:///android_asset/data/1/1.jpg", TaskManager.images[0])
        assertEquals(7, activity.binding.lettersLayout.childCount)
        assertEquals("_______", activity.board())
        assertEquals(16, LevelManager.inputs.size)
        assertTrue((0 until 16).all { activity.inputView(it).visibility == View.VISIBLE })
        // The four pictures sit in a 2 × 2 grid of rows.
        val pictures = (0 until 2).flatMap { row ->
            (activity.binding.imageGridView.getChildAt(row) as ViewGroup).let { r -> (0 until 2).map { r.getChildAt(it) as ImageView } }
        }
        // The loop both sleeps in real time and idles the looper, so loading on another thread and
        // its callbacks on the main looper can both finish; it gives up after five seconds.
        val deadline = System.currentTimeMillis() + 5000
        val loaded = { pictures.all { (it.drawable?.intrinsicWidth ?: -1) > 0 } }
        while (!loaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle(20)
        }
        assertTrue(loaded())
    }

    @Test
    fun spellingMovesLettersAndTheBoardComesBack() {
        val controller = startTask()
        val activity = controller.get()
        activity.spell("we")
        assertEquals("we_____", activity.board())
        val used = LevelManager.inputs.indexOfFirst { !it.enabled }
        // A used input turns INVISIBLE, so it keeps its space and the other inputs stay where they
        // are.
        assertEquals(View.INVISIBLE, activity.inputView(used).visibility)

        // Tapping slot 0 sends its 'w' back to the inputs; the next spelled letter fills the first
        // empty slot, giving "ie_____".
        activity.letterView(0).tap()
        assertEquals("_e_____", activity.board())
        activity.spell("i")
        assertEquals("ie_____", activity.board())
        val chars = LevelManager.inputs.map { it.char }

        // The board and the order of the inputs are saved and come back unchanged in a new
        // activity.
        controller.pause().stop().destroy()
        val again = startTask().get()
        assertEquals("ie_____", again.board())
        assertEquals(chars, LevelManager.inputs.map { it.char })
    }

    @Test
    fun wrongWordVibratesShakesAndKeepsTheLetters() {
        val activity = startTask().get()
        activity.spell("sthgie")
        val last = LevelManager.inputs.indices.first { LevelManager.inputs[it].enabled && LevelManager.inputs[it].char == 'w' }
        // performClick without idle catches the state during the shake: a 300 ms vibration and
        // disabled slots. 500 ms later the slots are enabled again and still hold the wrong word.
        activity.inputView(last).performClick()
        assertEquals(300L, vibrator.milliseconds)
        assertFalse(activity.binding.lettersLayout.isEnabled)
        idle(500)
        assertTrue(activity.binding.lettersLayout.isEnabled)
        assertEquals("sthgiew", activity.board())
        assertNull(activity.findViewById(R.id.getCoins))
    }

    @Test
    fun rightWordPaysAndOpensTheNextLevel() {
        val activity = startTask().get()
        activity.spell("weights")
        val result = activity.topView().findViewById<View>(R.id.getCoins)
        // The first word pays 50.
        assertEquals("+ 50", activity.topView().findViewById<TextView>(R.id.coinsView).text.toString())
        // The result button is tapped only after 2800 ms of looper time.
        idle(2800)
        result.tap()
        assertEquals(150, CoinsManager.coins)
        // The level index advances to 1 at once. The dialog leaves 700 ms later, and the screen
        // then shows level 2 with the five-letter "bride".
        assertEquals(1, LevelManager.level)
        idle(700)
        assertNull(activity.findViewById(R.id.getCoins))
        assertEquals("150", activity.binding.coinsView.text.toString())
        assertEquals("Level 2", activity.binding.levelView.text.toString())
        assertEquals("bride", TaskManager.currentWord)
        assertEquals(5, activity.binding.lettersLayout.childCount)
        assertEquals("_____", activity.board())
    }

    @Test
    fun everyTenthLevelPaysDouble() {
        // Index 9 is the tenth level; it pays 100 instead of 50, so 100 + 100 = 200.
        LevelManager.level = 9
        val activity = startTask().get()
        activity.spell(TaskManager.currentWord)
        assertEquals("+ 100", activity.topView().findViewById<TextView>(R.id.coinsView).text.toString())
        idle(2800)
        activity.findViewById<View>(R.id.getCoins).tap()
        assertEquals(200, CoinsManager.coins)
    }

    @Test
    fun picturesAndLettersStaySquareUnderALooserHeight() {
        val activity = startTask().get()
        val picture = (activity.binding.imageGridView.getChildAt(0) as ViewGroup).getChildAt(0)
        // The width is exactly 300 while the height is looser, at most 500 or unspecified; both
        // views must measure 300 × 300.
        val width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        listOf(picture, activity.letterView(0)).forEach { view ->
            listOf(View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED).forEach { mode ->
                view.measure(width, View.MeasureSpec.makeMeasureSpec(500, mode))
                assertEquals(300 to 300, view.measuredWidth to view.measuredHeight)
            }
        }
    }

    @Test
    fun tappedPictureOpensBigAndClosesOnATap() {
        val activity = startTask().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        ((activity.binding.imageGridView.getChildAt(0) as ViewGroup).getChildAt(1)).tap()
        // The enlarged picture is added as a second child of the content view, and it is removed
        // 300 ms after a tap on it.
        assertEquals(2, content.childCount)
        activity.topView().tap()
        idle(300)
        assertEquals(1, content.childCount)
    }

    @Test
    fun pastTheLastWordTheFinalDialogShows() {
        // size is one past the last level index, so no word is left; the final dialog shows and
        // letters and inputs are hidden.
        LevelManager.level = TaskManager.size
        val activity = startTask().get()
        idle(100)
        assertNotNull(activity.findViewById(R.id.closeView))
        assertEquals(View.GONE, activity.binding.lettersLayout.visibility)
        assertEquals(View.GONE, activity.binding.inputsLayout.visibility)
    }

    @Test
    fun backClosesTheInfoDialogFirstThenTheScreen() {
        // With no coins, the remove-letter hint shows an info dialog instead.
        App.pref.put("coins", 0)
        val activity = startTask().get()
        activity.binding.helpView2.tap()
        idle(300)
        assertNotNull(activity.findViewById(R.id.confirmView))
        activity.onBackPressedDispatcher.onBackPressed()
        // The first back removes the dialog at once without finishing; the second finishes the
        // screen after 500 ms.
        assertNull(activity.findViewById(R.id.confirmView))
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savedBoardIsReadBackOnlyForItsOwnLevel() {
        // A first start sets up the current level before getData is called directly.
        startTask()
        val key = "current Level en 30"
        val inputs = "qwertyuiopasdfgh".toList().toTypedArray()
        val enabled = Array(16) { it != 2 }
        // -1 marks an empty slot: input 2 ('e') sits in slot 0 and is disabled, so the board reads
        // "e______".
        App.pref.put(key, SaveLevel(0, enabled, inputs, Array(7) { true }, arrayOf(2, -1, -1, -1, -1, -1, -1)).toJson())
        LevelManager.getData()
        assertEquals("qwertyuiopasdfgh", LevelManager.inputs.map { it.char }.joinToString(""))
        assertEquals("e______", LevelManager.letters.map { it.input?.char ?: '_' }.joinToString(""))
        assertFalse(LevelManager.inputs[2].enabled)

        // The same board saved for level 5 does not match the current level, so getData builds
        // fresh inputs and an empty board.
        App.pref.put(key, SaveLevel(5, enabled, inputs, Array(7) { true }, arrayOf(2, -1, -1, -1, -1, -1, -1)).toJson())
        LevelManager.getData()
        assertNotEquals("qwertyuiopasdfgh", LevelManager.inputs.map { it.char }.joinToString(""))
        assertTrue(LevelManager.letters.all { it.input == null } && LevelManager.inputs.all { it.enabled })
    }

    @Test
    fun wordCheckReadsYoAsYe() {
        LocaleManager.language = Language.Be
        // The level is the Belarusian word spelled with ё, while the board holds it with е
        // instead.
        LevelManager.level = list.indexOfFirst { it.word == "аб'ём" }
        val word = "аб'ем"
        val inputs = (word + "пршчтыкнлзм").toList().toTypedArray()
        // The Belarusian level count is stored too, so the started activity opens this level.
        App.pref.put(
            "level count be", LevelManager.level
        )
        App.pref.put(
            "current Level be 30",
            SaveLevel(LevelManager.level, Array(16) { it >= 5 }, inputs, Array(5) { true }, arrayOf(0, 1, 2, 3, 4)).toJson()
        )
        val activity = startTask().get()
        assertEquals("аб'ем", activity.board())
        // Slots filled with е in place of ё are accepted, so the result dialog appears.
        assertNotNull(activity.findViewById(R.id.getCoins))
    }

    @Test
    fun sixteenLettersHoldEveryLetterOfEachWord() {
        startTask()
        for (language in Language.values()) {
            LocaleManager.language = language
            for (level in list.indices) {
                LevelManager.level = level
                // For every language and level, the 16 offered letters must hold each letter of
                // the word as often as it occurs; remove takes out one copy per character, so a
                // letter that appears twice needs two copies.
                val letters = TaskManager.currentLetters.toMutableList()
                assertEquals(16, letters.size)
                TaskManager.currentWord.forEach { assertTrue("$language $level", letters.remove(it)) }
            }
        }
    }
}

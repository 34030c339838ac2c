/*
 * Runs the screen for one level of a letter-input task. It wires InputManager's callbacks to
 * dialogs, vibration and animations, and moves between levels through LevelManager and
 * TaskManager. A completed level may show an interstitial first, then ResultDialog, whose confirm
 * callback calls nextLevel and adds the coins. nextLevel either shows FinalDialog or restarts
 * input after the content fades out. Leaving for billing or going back runs exitAnimation first,
 * and returning from billing runs entryAnimation again.
 */
package my.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.appodeal.ads.Appodeal
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import my.game.R
import my.game.databinding.ActivityTaskBinding
import my.game.dialog.FinalDialog
import my.game.dialog.FullScreenImage
import my.game.dialog.InfoDialog
import my.game.dialog.ResultDialog
import my.game.interstitialCallbacks
import my.game.manager.CoinsManager
import my.game.manager.InputManager
import my.game.manager.LevelManager
import my.game.manager.TaskManager
import my.game.utils.animAlpha
import my.game.utils.animNegative
import my.game.utils.animTranslationY
import my.game.utils.vibration
import my.game.utils.vibrationConfirmation
import my.game.utils.vibrationNegation
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class TaskActivity : ParentActivity() {


    /**
     * Assigned first in onCreate, before super.onCreate runs; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityTaskBinding

    private lateinit var resultDialog: ResultDialog

    private lateinit var infoDialog: InfoDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityTaskBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // If the info dialog is open, back only hides it. Otherwise the screen animates out and
        // the rest of the back handling is passed to backPressedCoroutine. infoDialog is assigned
        // later in onCreate, but this callback cannot fire until onCreate has returned.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (infoDialog.isShow()) infoDialog.hide() else {
                    exitAnimation()
                    lifecycleScope.launch { backPressedCoroutine(this@TaskActivity) }
                }
            }
        })

        // nextLevel runs before the reward is added, so LevelManager already points at the next
        // level when CoinsManager changes.
        resultDialog = ResultDialog(this) { resultCoins ->
            nextLevel()
            CoinsManager.plus(resultCoins)
            lifecycleScope.launch {
                resultDialogCoroutine(this@TaskActivity)
            }
        }

        val title = getString(R.string.not_enough_coins)
        val confirm = getString(R.string.top_up)
        // Confirming reuses the coins button's click path, so topping up goes through the same
        // debounce, exit animation and billing launch.
        infoDialog = InfoDialog(this, title, confirm).onConfirm {
            binding.coinsView.performClick()
        }

        // Anko's onClick runs this block in a coroutine, so delay suspends without blocking.
        // Disabling the button for 300 ms drops repeat taps. The next 500 ms equals the exit
        // animation's 100 ms delay plus 400 ms duration. Request code 111 is matched in
        // onActivityResult.
        binding.coinsView.onClick {
            binding.coinsView.isEnabled = false
            delay(300)
            binding.coinsView.isEnabled = true
            exitAnimation()
            delay(500)
            startActivityForResult<BillingActivity>(111)
        }

        binding.imageGridView.onClickItem { image ->
            FullScreenImage(this, image).show()
        }

        InputManager.run {
            notEnoughCoins {
                vibration(this@TaskActivity, 20L)
                infoDialog.show()
            }
            coinsUpdate {
                binding.coinsView.notifyData()
            }
            // completed(false) means a wrong answer: the letters layout shakes and the phone
            // vibrates instead of the level ending.
            completed { completed ->
                if (completed) {
                    // Ads are shown only when isAdCheck allows it and an interstitial is already
                    // loaded. For example, level 4 shows one, level 5 does not, and level 31 does.
                    // showResult then runs from the ad's callbacks; otherwise it runs at once.
                    if (isAdCheck() && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        Appodeal.interstitialCallbacks(this@TaskActivity) {
                            showResult()
                        }
                    } else {
                        showResult()
                    }
                } else {
                    vibrationNegation(this@TaskActivity)
                    animNegative(binding.lettersLayout)
                    lifecycleScope.launch {
                        wrongLetterCoroutine(this@TaskActivity)
                    }
                }
            }
        }

        // Same 300 ms debounce as the coins button. InputManager decides whether a hint costs
        // coins and fires notEnoughCoins if it does.
        binding.helpView1.onClick {
            binding.helpView1.isEnabled = false
            delay(300)
            binding.helpView1.isEnabled = true
            InputManager.clickHintShow()
            vibration(this@TaskActivity, 10L)
        }

        binding.helpView2.onClick {
            binding.helpView2.isEnabled = false
            delay(300)
            binding.helpView2.isEnabled = true
            InputManager.clickHintDeleted()
            vibration(this@TaskActivity, 10L)
        }

        // adLayout is cleared first so that only the banner view returned here sits inside it.
        val bannerView = binding.adLayout.run {
            removeAllViews()
            Appodeal.getBannerView(this@TaskActivity)
        }
        binding.adLayout.addView(bannerView)

        startLevel()
        entryAnimation()

    }

    override fun onResume() {
        super.onResume()
        Appodeal.show(this, Appodeal.BANNER_VIEW)
    }

    override fun onPause() {
        super.onPause()
        Appodeal.hide(this, Appodeal.BANNER_VIEW)
        // Input handling stops whenever the screen pauses, including when billing opens.
        InputManager.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A purchase refreshes the coin count after one second. The entry animation runs for any
        // result, because exitAnimation always ran before billing opened.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            lifecycleScope.launch {
                delay(1000)
                binding.coinsView.notifyData()
            }
        }
        entryAnimation()
    }

    fun showResult() {
        // The guard keeps the dialog from opening twice, for example when both an ad callback and
        // a direct call reach here.
        if (!resultDialog.isShow()) {
            vibrationConfirmation(this)
            resultDialog.show()
        }
    }

    private fun nextLevel() {
        // The level is advanced before checkedFinal, so the final state is seen right after the
        // last level. The 700 ms wait outlasts the 500 ms content fade-out.
        LevelManager.nextLevel()
        if (checkedFinal()) return
        exitContentAnimation()
        lifecycleScope.launch {
            delay(700)
            startLevel()
            binding.levelView.notifyData()
            binding.imageGridView.notifyData()
            entryContentAnimation()
        }
    }

    private fun startLevel() {
        // On the final level, input is never started and both letter layouts are removed from the
        // layout.
        if (checkedFinal()) {
            binding.lettersLayout.visibility = View.GONE
            binding.inputsLayout.visibility = View.GONE
        } else {
            InputManager.start(binding.lettersLayout, binding.inputsLayout)
        }
    }

    /**
     * When TaskManager.isFinal is set, this returns true at once and also shows FinalDialog 100 ms
     * later as a side effect.
     */
    private fun checkedFinal(): Boolean {
        return if (TaskManager.isFinal) {
            lifecycleScope.launch {
                delay(100)
                FinalDialog(this@TaskActivity).show()
            }
            true
        } else {
            false
        }
    }

    private fun entryAnimation() {
        // The header slides in from 500 pixels above. It uses the same 100 and 400 values as the
        // grid's start delay and duration.
        binding.headerLayout.animTranslationY(-500f, 0f, 100, 400)
        binding.imageGridView.run {
            alpha = 0f
            animate().alpha(1f)
                .setDuration(400)
                .setStartDelay(100)
                .start()
        }
        entryContentAnimation()
    }

    private fun exitAnimation() {
        binding.headerLayout.animTranslationY(0f, -500f, 100, 400)
        binding.imageGridView.run {
            // Alpha is not reset here, so the fade starts from whatever value the grid currently
            // has.
            animate().alpha(0f)
                .setDuration(400)
                .setStartDelay(100)
                .start()
        }
        exitContentAnimation()
    }

    private fun entryContentAnimation() {
        binding.lettersLayout.animAlpha(0f, 1f, 100, 400)
        binding.inputsLayout.animAlpha(0f, 1f, 100, 400)
    }

    private fun exitContentAnimation() {
        binding.lettersLayout.animAlpha(1f, 0f, 100, 400)
        binding.inputsLayout.animAlpha(1f, 0f, 100, 400)
    }

    // No interstitial below level 4, then on even levels up to 30, then always
    private fun isAdCheck() = when (val level = LevelManager.level) {
        in Int.MIN_VALUE..3 -> false
        in 4..30 -> level % 2 == 0
        else -> true
    }


}

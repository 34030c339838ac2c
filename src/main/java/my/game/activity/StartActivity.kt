/*
 * Start screen: each resume resets the grid, start button and settings view to a hidden state and
 * animates them in, with both buttons disabled until their animations end. Leaving by the start
 * button or by back plays the reverse animation and waits 300 ms before opening TaskActivity or
 * finishing. At creation it asks Play for an immediate update and, after a delay, shows either a
 * daily bonus dialog or, when no bonus is due, a rating dialog. The settings dialog is shared with
 * the back handler, which closes it before anything else happens.
 */
package my.game.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import my.game.Estimate
import my.game.databinding.ActivityStartBinding
import my.game.dialog.BonusDialog
import my.game.dialog.EstimateDialog
import my.game.dialog.SettingsDialog
import my.game.manager.CoinsManager
import my.game.utils.BonusManager
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class StartActivity : ParentActivity() {
    private lateinit var binding: ActivityStartBinding
    private lateinit var settingsDialog: SettingsDialog
    /**
     * Created as a field initializer so it is registered before the activity starts; the empty
     * callback means the update flow's result is not acted on.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityStartBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        settingsDialog = SettingsDialog(this)
        // Anko's onClick runs the handler in a coroutine, which allows delay here; 300 ms covers
        // the longest hide animation, the settings view's 50 ms start delay plus its 200 ms
        // duration.
        binding.startButton.onClick {
            hideAnimation()
            delay(300)
            startActivity<TaskActivity>()
        }
        // The start button is re-enabled as soon as show() returns.
        binding.settingsView.onClick {
            binding.startButton.isEnabled = false
            settingsDialog.show()
            binding.startButton.isEnabled = true
        }
        lifecycleScope.launch {
            // Offer an immediate update from Play when one is available
            val appUpdateManager = AppUpdateManagerFactory.create(this@StartActivity)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            // The flow starts only when Play reports an available update that is allowed as
            // IMMEDIATE; the task has no failure listener, so a failed check does nothing.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
        }
        lifecycleScope.launch {
            // Waits past the intro animations before showing any dialog; the longest is the grid's
            // 200 ms start delay plus 200 ms duration.
            delay(500)
            BonusManager(this@StartActivity).apply {
                val bonus = getBonusOrZeroIfVisitedToday()
                if(bonus > 0) {
                    // The visit time is saved only inside this callback, together with adding the
                    // coins it receives.
                    BonusDialog(this@StartActivity, bonus) {
                        CoinsManager.plus(it)
                        saveCurrentTime()
                    }.show()
                } else {
                    // The rating dialog is considered only when no bonus was due, so the two
                    // dialogs never appear on the same launch.
                    if (Estimate.isTime()) {
                        EstimateDialog(this@StartActivity).onClose {
                            Estimate.setLastTime()
                        }.onNever {
                            Estimate.never()
                        }.show()
                    }
                }
            }
        }
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A back press first closes an open settings dialog; only a back press with it
                // hidden plays the hide animation and finishes the activity.
                if (settingsDialog.isShow()) {
                    settingsDialog.hide()
                } else {
                    hideAnimation()
                    lifecycleScope.launch {
                        delay(300)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Replaying the intro here restores the views that hideAnimation left hidden when TaskActivity
     * was opened.
     */
    override fun onResume() {
        super.onResume()
        showAnimation()
    }

    /**
     * Setting the start values first means the animation always begins from the same hidden state,
     * whatever state the views were in before.
     */
    private fun showAnimation() {
        binding.startButton.isEnabled = false
        binding.settingsView.isEnabled = false
        binding.gridView.alpha = 0f
        binding.startButton.scaleX = 0f
        binding.startButton.scaleY = 0f
        binding.settingsView.translationY = 300f

        lifecycleScope.launch {
            binding.gridView.animate()
                .rotation(-3f)
                .alpha(0.6f)
                .setDuration(200)
                .setStartDelay(200)
                .start()

            binding.startButton.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .withEndAction {
                    binding.startButton.isEnabled = true
                }
                .start()

            binding.settingsView.animate()
                .translationY(0f)
                .setDuration(200)
                .setStartDelay(150)
                .withEndAction {
                    binding.settingsView.isEnabled = true
                }
                .start()
        }
    }

    /**
     * Both buttons are disabled at once, blocking repeat taps during the exit delay; only
     * showAnimation enables them again.
     */
    private fun hideAnimation() {
        binding.startButton.isEnabled = false
        binding.settingsView.isEnabled = false
        lifecycleScope.launch {
            binding.gridView.animate()
                .rotation(0f)
                .alpha(0f)
                .setDuration(200)
                .start()
            binding.startButton.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .start()
            binding.settingsView.animate()
                .translationY(300f)
                .setDuration(200)
                .setStartDelay(50)
                .start()
        }
    }
}

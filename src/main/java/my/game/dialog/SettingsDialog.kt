/*
 * Builds a settings dialog shown over an activity. It inflates its layout, runs an entry
 * animation, and wires each row to a setting, an outside action or closing. Most rows first call
 * the overridden hide, which plays the exit animation and lets the base class dismiss the view
 * only after a 400 ms coroutine delay. Which messenger rows are visible is decided once, from
 * LocaleManager.language, when the view is created.
 */
package my.game.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import my.game.BuildConfig
import my.game.R
import my.game.activity.LocalActivity
import my.game.databinding.DialogSettingsBinding
import my.game.enums.Language
import my.game.manager.LevelManager
import my.game.manager.LocaleManager
import my.game.manager.VibrationManager
import my.game.utils.animAlphaHide
import my.game.utils.animAlphaShow
import my.game.utils.animScaleHide
import my.game.utils.animScaleShow
import my.game.utils.openLink
import my.game.utils.openMarket
import my.game.utils.openMoreGame
import my.game.utils.vibration
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsDialog(val activity: Activity) : ModelView(activity) {
    /**
     * The binding is inflated when the dialog is constructed, so onCreateView only returns its
     * root.
     */
    private val binding = DialogSettingsBinding.inflate(activity.layoutInflater)
    private val mainScope: CoroutineScope = MainScope()


    override fun onCreateView(): View {
        return binding.root
    }

    override fun onCreate(view: View) {
        super.onCreate(view)

        entryAnimation()

        binding.languageView.onClick {
            hide()
            context.startActivity<LocalActivity>()
        }

        // The stored state is set before the listener is attached, so restoring it neither fires
        // the listener nor vibrates.
        binding.vibrationCheckBox.isChecked = VibrationManager.isEnabled
        binding.vibrationCheckBox.onCheckedChange { _, isChecked ->
            VibrationManager.isEnabled = isChecked
            context.vibration(50)
        }

        binding.rateView.onClick {
            activity.openMarket()
        }

        binding.sharedView.onClick {
            hide()
            // The store page is chosen by the build flag, built from the package name, and
            // appended to the localized share text.
            val url = if (BuildConfig.IS_SAMSUNG) "https://galaxystore.samsung.com/detail/${context.packageName}"
            else "https://play.google.com/store/apps/details?id=${context.packageName}"
            val content = context.getString(R.string.share_content) + url
            activity.share(content)
        }

        binding.moreGameView.onClick {
            hide()
            activity.openMoreGame()
        }

        binding.clearCacheView.onClick {
            hide()
            // The cache is cleared only through the confirm callback of a second dialog, and this
            // dialog starts hiding first.
            InfoDialog(activity, context.getString(R.string.delete_cache), context.getString(R.string.delete))
                .onConfirm {
                    LevelManager.clearCache()
                }
                .show()
        }

        binding.close.onClick {
            hide()
        }

        val language = LocaleManager.language
        // For example, Ru shows the telegram and viber rows, Es or En show telegram and whatsapp,
        // and any other language hides all three.
        binding.goToTelegramView.visibility = if (language==Language.Ru || language==Language.Es || language==Language.En) View.VISIBLE else View.GONE
        binding.goToWhatsappView.visibility = if (language==Language.Es || language==Language.En) View.VISIBLE else View.GONE
        binding.goToViberView.visibility = if (language==Language.Ru) View.VISIBLE else View.GONE

        // All three handlers get the language read above and this dialog.
        binding.goToTelegramView.onClick(handler = telegramClick(language, this))
        binding.goToWhatsappView.onClick(handler = whatsappClick(language, this))
        binding.goToViberView.onClick(handler = viberClick(language, this))
        binding.goToFacebookView.onClick {
            activity.openLink("https://www.facebook.com/examplestudio")
        }

        // Samsung
        if (BuildConfig.IS_SAMSUNG) {
            // The row's click handler is already attached; only its visibility changes.
            binding.moreGameView.visibility = View.GONE
        }
    }


    override fun hide() {
        exitAnimation()
        mainScope.launch {
            // The 400 ms wait covers 200 plus 200 from the exit animation calls before the base
            // class removes the view.
            delay(400)
            super.hide()
        }
    }


    // ANIMATION ***************************************************************

    private fun entryAnimation() {
        // Close stays disabled for the first second, so an early tap cannot start hide during the
        // entry animation.
        binding.close.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({ binding.close.isEnabled = true }, 1000L)
        animScaleShow(binding.mainView, 0, 200)
        animAlphaShow(binding.backgroundView, 0, 200)
        // The social row starts 200 ms after the panel and the background.
        animAlphaShow(binding.socialView, 200, 200)
    }

    private fun exitAnimation() {
        // Nothing here enables close again, so once hide has started it cannot be called again
        // from the close button.
        binding.close.isEnabled = false
        animScaleHide(binding.mainView, 200, 200)
        animAlphaHide(binding.backgroundView, 200, 200)
        animAlphaHide(binding.socialView, 100, 200)
    }
}

/*
 * Collects the views of dialog_settings by id when the binding is built: mainView and
 * backgroundView, the language, vibration, rate, share, more-games and clear-cache controls, and
 * socialView with four messenger links. vibrationCheckBox is the only field typed beyond View.
 * inflate leaves the tree without a parent, so whoever shows it must add root.
 */
package my.game.databinding

import android.view.LayoutInflater
import android.view.View
import my.game.R
import my.game.view.OutlineCheckBox

class DialogSettingsBinding private constructor(val root: View) {
    val mainView: View = root.findViewById(R.id.mainView)
    val backgroundView: View = root.findViewById(R.id.backgroundView)
    val socialView: View = root.findViewById(R.id.socialView)
    val close: View = root.findViewById(R.id.close)
    val languageView: View = root.findViewById(R.id.languageView)
    val vibrationCheckBox: OutlineCheckBox = root.findViewById(R.id.vibrationCheckBox)
    val rateView: View = root.findViewById(R.id.rateView)
    val sharedView: View = root.findViewById(R.id.sharedView)
    val moreGameView: View = root.findViewById(R.id.moreGameView)
    val clearCacheView: View = root.findViewById(R.id.clearCacheView)
    val goToTelegramView: View = root.findViewById(R.id.goToTelegramView)
    val goToWhatsappView: View = root.findViewById(R.id.goToWhatsappView)
    val goToViberView: View = root.findViewById(R.id.goToViberView)
    val goToFacebookView: View = root.findViewById(R.id.goToFacebookView)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            DialogSettingsBinding(inflater.inflate(R.layout.dialog_settings, null, false))
    }
}

/*
 * Shows the bonus amount in a panel that scales in over 200 ms. The collect control closes the
 * dialog and passes the amount to onCollect.
 */
package my.game.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import my.game.R
import my.game.utils.animScaleShow
import org.jetbrains.anko.sdk27.coroutines.onClick

/** The daily bonus: collecting it hands the coins to `onCollect`. */
class BonusDialog(
    private val activity: Activity,
    private val bonus: Int,
    private val onCollect: (coins: Int) -> Unit
) : ModelView(activity) {

    override fun onCreateView(): View = activity.layoutInflater.inflate(R.layout.dialog_bonus, null)

    override fun onCreate(view: View) {
        view.findViewById<TextView>(R.id.bonusView).text =
            context.getString(R.string.bonus_coins, bonus)
        view.findViewById<View>(R.id.panelView).animScaleShow(0, 200)
        view.findViewById<View>(R.id.collectView).onClick {
            // Disabled first, so that a second tap during the same show cannot hand the coins out
            // twice.
            it?.isEnabled = false
            hide()
            onCollect(bonus)
        }
    }
}

/*
 * A panel with only a close control. Each show inflates dialog_final and scales its panel in from
 * zero over 200 ms; the close control removes it again.
 */
package my.game.dialog

import android.app.Activity
import android.view.View
import my.game.R
import my.game.utils.animScaleShow
import org.jetbrains.anko.sdk27.coroutines.onClick

/** Every word of the list is solved. */
class FinalDialog(private val activity: Activity) : ModelView(activity) {

    override fun onCreateView(): View = activity.layoutInflater.inflate(R.layout.dialog_final, null)

    override fun onCreate(view: View) {
        view.findViewById<View>(R.id.panelView).animScaleShow(0, 200)
        view.findViewById<View>(R.id.closeView).onClick { hide() }
    }
}

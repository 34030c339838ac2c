/*
 * Message panel with a title, a cancel control and an optional confirm control. The chainable
 * onCancel and onConfirm set what runs after the panel hides.
 */
package my.game.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import my.game.R
import my.game.utils.animScaleShow
import org.jetbrains.anko.sdk27.coroutines.onClick

/** A message with a close control and, when `confirm` is given, a control that confirms. */
class InfoDialog(
    activity: Activity,
    private val title: String,
    private val confirm: String? = null
) : ModelView(activity) {

    /**
     * Inflated once in the constructor and returned by every onCreateView, so repeated shows reuse
     * one view tree. ModelView detaches it from any old parent first, and onCreate replaces its
     * click handlers each time.
     */
    private val dialogView = activity.layoutInflater.inflate(R.layout.dialog_info, null)
    private var onCancelFunction: () -> Unit = {}
    private var onConfirmFunction: () -> Unit = {}

    fun onCancel(function: () -> Unit): InfoDialog {
        onCancelFunction = function
        return this
    }

    fun onConfirm(function: () -> Unit): InfoDialog {
        onConfirmFunction = function
        return this
    }

    override fun onCreateView(): View = dialogView

    override fun onCreate(view: View) {
        view.findViewById<TextView>(R.id.titleView).text = title
        view.findViewById<View>(R.id.panelView).animScaleShow(0, 200)
        view.findViewById<View>(R.id.cancelView).onClick {
            hide()
            onCancelFunction()
        }
        view.findViewById<TextView>(R.id.confirmView).run {
            // Without confirm the control is GONE, not just hidden, so it takes no room in the
            // panel.
            visibility = if (confirm == null) View.GONE else View.VISIBLE
            text = confirm
            onClick {
                hide()
                onConfirmFunction()
            }
        }
    }
}

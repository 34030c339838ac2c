/*
 * Rating prompt drawn through ModelView. Each of its three controls hides the panel and then runs
 * one of two callbacks, set with the chainable onClose and onNever; these return the dialog so
 * they can follow the constructor in one expression.
 */
package my.game.dialog

import android.app.Activity
import android.view.View
import my.game.R
import my.game.utils.animScaleShow
import my.game.utils.openMarket
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Asks for a rating. Rate opens the store page and, the game being rated, asks no more (as
 * never); close asks again later.
 */
class EstimateDialog(private val activity: Activity) : ModelView(activity) {

    private var onCloseFunction: () -> Unit = {}
    private var onNeverFunction: () -> Unit = {}

    fun onClose(function: () -> Unit): EstimateDialog {
        onCloseFunction = function
        return this
    }

    fun onNever(function: () -> Unit): EstimateDialog {
        onNeverFunction = function
        return this
    }

    override fun onCreateView(): View = activity.layoutInflater.inflate(R.layout.dialog_estimate, null)

    override fun onCreate(view: View) {
        view.findViewById<View>(R.id.panelView).animScaleShow(0, 200)
        // Rate counts as never. The never callback runs before the store opens, so the prompt
        // stays off even when no store app is present.
        view.findViewById<View>(R.id.rateView).onClick {
            hide()
            onNeverFunction()
            activity.openMarket()
        }
        view.findViewById<View>(R.id.closeView).onClick {
            hide()
            onCloseFunction()
        }
        view.findViewById<View>(R.id.neverView).onClick {
            hide()
            onNeverFunction()
        }
    }
}

package my.game.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A dialog drawn inside the activity's own window, over its content. One instance can be shown
 * again and again: each show() asks onCreateView() for the view and then runs onCreate(view).
 */
abstract class ModelView(private val ownerActivity: Activity) {

    val context: Context
        get() = ownerActivity

    private var view: View? = null

    abstract fun onCreateView(): View

    open fun onCreate(view: View) {}

    fun show() {
        // While a view is attached, a second show() does nothing.
        if (isShow()) return
        val newView = onCreateView()
        (newView.parent as? ViewGroup)?.removeView(newView)
        view = newView
        ownerActivity.findViewById<ViewGroup>(android.R.id.content).addView(
            newView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // onCreate runs only after the view is in the window, so animations start on an attached
        // view.
        onCreate(newView)
    }

    open fun hide() {
        // A second hide() finds no view and does nothing.
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    fun isShow() = view != null
}

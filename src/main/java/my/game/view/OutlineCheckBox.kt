/*
 * Check box that flips isChecked on each click; the setter swaps the end compound drawable between
 * two icons and then calls the single registered listener.
 */
package my.game.view

import android.content.Context
import android.util.AttributeSet
import my.game.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class OutlineCheckBox(
    context: Context,
    attrs: AttributeSet? = null,
) : OutlineTextView(context, attrs) {

    /**
     * Until onCheckedChange is called, changes go to this no-op.
     */
    private var onCheckedChangeFunction: ((OutlineCheckBox, Boolean) -> Unit) = { _, _ -> }

    init {
        onClick { isChecked = !isChecked }
    }

    /**
     * The false initializer bypasses the setter, so no icon is set and no listener fires until the
     * first assignment.
     */
    var isChecked = false
        set(value) {
            field = value
            changeView(field)
        }

    private fun changeView(value: Boolean) {
        val resId = if (value) R.drawable.ic_check_box else R.drawable.ic_check_box_blink
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
        // Runs on every assignment, including programmatic ones and ones that keep the same value.
        onCheckedChangeFunction(this, value)
    }

    fun onCheckedChange(function: ((OutlineCheckBox, Boolean) -> Unit)) {
        onCheckedChangeFunction = function
    }
}

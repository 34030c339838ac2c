/*
 * Shows the CoinsManager balance from creation on. It does not watch the value, so notifyData must
 * run after each change.
 */
package my.game.view

import android.content.Context
import android.util.AttributeSet
import my.game.manager.CoinsManager

/** The coin balance. */
class CoinsView(
    context: Context,
    attrs: AttributeSet? = null,
) : OutlineTextView(context, attrs) {

    init {
        notifyData()
    }

    fun notifyData() {
        text = CoinsManager.coins.toString()
    }
}

package my.game.view

import android.content.Context
import android.util.AttributeSet

/** A coin pack of the shop: its name from the layout, then its price once the store gave it. */
class BillingView(
    context: Context,
    attrs: AttributeSet? = null,
) : OutlineTextView(context, attrs) {

    /**
     * Read once after the layout's text is set, so repeated setPrice calls replace the price
     * instead of appending it.
     */
    private val title = text

    fun setPrice(price: String) {
        text = "$title  $price"
    }
}

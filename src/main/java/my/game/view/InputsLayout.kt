/*
 * Lays out sixteen LetterViews as two weighted rows of eight and mirrors LevelManager.inputs by
 * position. A tap reports only the index, which leaves the caller to change the level and call
 * refresh.
 */
package my.game.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import my.game.manager.LevelManager
import my.game.models.ItemLetter

/** The sixteen letters to choose from, in two rows; a used or removed one leaves its place empty. */
class InputsLayout(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var onItemClickFunction: (Int) -> Unit = {}
    private val inputViews = List(16) { index ->
        LetterView(context).apply { setOnClickListener { onItemClickFunction(index) } }
    }

    init {
        orientation = VERTICAL
        inputViews.chunked(8).forEach { row ->
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER
                row.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    fun onItemClick(function: (index: Int) -> Unit) {
        onItemClickFunction = function
    }

    fun refresh() {
        inputViews.forEachIndexed { index, view ->
            val input = LevelManager.inputs.getOrNull(index)
            // INVISIBLE rather than GONE keeps the slot's width, so the other letters do not
            // shift. A missing input counts as hidden too: with twelve inputs, slots 12 to 15 stay
            // blank.
            view.visibility = if (input?.enabled == true) View.VISIBLE else View.INVISIBLE
            // The input is wrapped in an enabled ItemLetter only to reuse LetterView.setChar.
            if (input != null) view.setChar(ItemLetter(true, input))
        }
    }
}

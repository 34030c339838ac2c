/*
 * Shows LevelManager.letters in one centered row of equal-width LetterViews, rebuilt only when the
 * word length changes. Taps report the slot index, and every refresh ends by calling the onUpdate
 * callback.
 */
package my.game.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import my.game.manager.LevelManager

/** The row of the word's letters, one LetterView a letter of LevelManager.letters. */
class LettersLayout(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var onItemClickFunction: (Int) -> Unit = {}
    private var onUpdateFunction: () -> Unit = {}

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun onItemClick(function: (index: Int) -> Unit) {
        onItemClickFunction = function
    }

    fun onUpdate(function: () -> Unit) {
        onUpdateFunction = function
    }

    /** While disabled, the letters take no taps. */
    override fun onInterceptTouchEvent(ev: MotionEvent) = !isEnabled

    fun refresh() {
        val letters = LevelManager.letters
        // When the length is the same, the views are reused and only their characters change. Each
        // click listener keeps the index it was made with.
        if (childCount != letters.size) {
            removeAllViews()
            letters.indices.forEach { index ->
                addView(LetterView(context).apply {
                    setOnClickListener { onItemClickFunction(index) }
                }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
        }
        letters.forEachIndexed { index, letter -> (getChildAt(index) as LetterView).setChar(letter) }
        // Runs after every refresh, even when nothing changed.
        onUpdateFunction()
    }
}

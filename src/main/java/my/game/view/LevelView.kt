package my.game.view

import android.content.Context
import android.util.AttributeSet
import my.game.R
import my.game.manager.LevelManager

/** The number of the current level, counted from one. */
class LevelView(
    context: Context,
    attrs: AttributeSet? = null,
) : OutlineTextView(context, attrs) {

    init {
        // The level number is read only at inflation. Later changes need notifyData().
        notifyData()
    }

    fun notifyData() {
        // The level is stored from zero, so level 0 shows as 1.
        text = context.getString(R.string.level, LevelManager.level + 1)
    }
}

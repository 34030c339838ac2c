/*
 * Image view kept square by the shared squareSpec helper, which LetterView also uses.
 */
package my.game.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("AppCompatCustomView", "ViewConstructor")
open class SquareImageView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val side = squareSpec(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(side, side)
    }
}

/** The spec of the tighter axis, by size: an unspecified axis bounds nothing. */
internal fun squareSpec(widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
    fun bound(spec: Int) =
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(spec)
    // Width EXACTLY 200 and height AT_MOST 300 pick the width spec, so both sides become 200; ties
    // and two UNSPECIFIED axes also pick the width.
    return if (bound(widthMeasureSpec) <= bound(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
}

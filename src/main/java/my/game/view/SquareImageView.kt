package my.game.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

@SuppressLint("AppCompatCustomView", "ViewConstructor")
open class SquareImageView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The same spec is passed for both axes, so width and height are measured alike.
        val side = min(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(side, side)
    }
}

package my.game.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text has a dark outline, so it reads on any background. */
open class OutlineTextView(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /**
     * The outline width is 3 dp, so it scales with screen density (6 px at 2x).
     */
    private val outlineWidth = resources.displayMetrics.density * 3
    private var drawingOutline = false

    override fun invalidate() {
        // The colour changes in onDraw must not ask for another draw.
        if (!drawingOutline) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The colours are saved before the black stroke pass and restored for the fill pass drawn
        // over it.
        val colors = textColors
        drawingOutline = true
        setTextColor(Color.BLACK)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = outlineWidth
        // The stroke is drawn first so the fill covers its inner half, leaving only the outer rim
        // dark.
        super.onDraw(canvas)
        setTextColor(colors)
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
        drawingOutline = false
    }
}

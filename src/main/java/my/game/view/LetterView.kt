/*
 * Draws one square letter tile: a filled rounded background, an inset rounded white border and the
 * input character in uppercase, centred. onMeasure forces a square, onSizeChanged then derives
 * every margin, stroke, text size and rectangle from the width, and onDraw only reads them, so the
 * lateinit rectangles must be set by a size pass before the first draw. setChar is the only way to
 * update the shown item; it animates only when the character differs from currentChar, then stores
 * the item and redraws.
 */
package my.game.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import java.util.Locale
import my.game.models.ItemLetter
import my.game.utils.animScale
import org.jetbrains.anko.dip

@SuppressLint("ViewConstructor")
open class LetterView(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var letter: ItemLetter? = null
    private lateinit var rectBackground: RectF
    private lateinit var rectBorder: RectF
    private var outMargin = 0f
    private var innerMargin = 0f
    private var charX = 0f
    private var charY = 0f
    private var border = 0f
    private var currentChar = '_'

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { style = Paint.Style.FILL
            color = colorBg }
    private val bgHelperPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { style = Paint.Style.FILL
            color = colorBgHelper }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { style = Paint.Style.STROKE
            color = colorBorder }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            textAlign = Paint.Align.CENTER
            color = colorText
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

    /**
     * The corner radius is a fixed density-scaled value, so it does not scale with the tile the
     * way the margins do.
     */
    private val outRadius = dip(7).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both axes get the tighter spec, so the tile is as wide as it is tall.
        val side = squareSpec(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(side, side)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every size is a fraction of the width; for width 100 this gives outMargin 4, innerMargin
        // about 7.7, border 5 and text size 65, and the height-based edges match only because
        // onMeasure made the view square.
        outMargin = width / 25f
        innerMargin = outMargin + width / 27f
        border = width / 20f
        borderPaint.strokeWidth = border
        textPaint.textSize = width * 0.65f
        rectBackground = RectF(outMargin, outMargin, width - outMargin, height - outMargin)
        rectBorder = RectF(innerMargin, innerMargin, width - innerMargin, height - innerMargin)
        // Bounds from getTextBounds are relative to the baseline, so exactCenterY is negative;
        // subtracting it drops the baseline below the middle so the glyph centre sits at height /
        // 2, which is integer division here.
        val r = Rect().apply { textPaint.getTextBounds("0", 0, 1, this) }
        charX = (width / 2).toFloat()
        charY = height / 2 - r.exactCenterY()
    }

    fun setChar(itemChar: ItemLetter) {
        // Falls back to currentChar when the item holds no input, so emptying a slot never
        // animates.
        val char = itemChar.input?.char ?: currentChar
        if (char != currentChar) {
            // shrink, then grow back after the first step
            animScale(this, 1f, 0.9f, 0, 100)
            animScale(this, 0.9f, 1f, 100, 100)
        }
        currentChar = char
        letter = itemChar
        isEnabled = itemChar.enabled
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A null letter counts as not enabled, so an empty tile gets the helper colour.
        val bg = if (letter?.enabled == true) bgPaint else bgHelperPaint
        canvas.drawRoundRect(rectBackground, outRadius, outRadius, bg)
        canvas.drawRoundRect(rectBorder, outRadius, outRadius, borderPaint)
        // Nothing is drawn when the item has no input, even though currentChar still holds the
        // last character.
        letter?.input?.let { canvas.drawText(it.char.toString().uppercase(Locale.ROOT), charX, charY, textPaint) }
        super.onDraw(canvas)
    }

    companion object {

        private const val colorText = Color.WHITE
        private const val colorBg = Color.BLACK
        private val colorBgHelper = Color.parseColor("#01700c")

        private const val colorBorder = Color.WHITE
    }

}

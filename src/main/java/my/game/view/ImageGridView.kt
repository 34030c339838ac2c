/*
 * Builds a two by two grid of four SquareImageViews, as two weighted rows of two weighted cells,
 * and loads TaskManager.images into them with Coil. notifyData reloads them once the task changes.
 */
package my.game.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import coil.load
import my.game.manager.TaskManager
import my.game.utils.dip

/** The four pictures of the current word, two by two. */
class ImageGridView(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var onClickItemFunction: (String) -> Unit = {}
    private val imageViews = List(4) { index ->
        SquareImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The image is read at the time of the tap, not when the view was made, so the
            // callback gets the picture of the current task.
            setOnClickListener { onClickItemFunction(TaskManager.images[index]) }
        }
    }

    init {
        orientation = VERTICAL
        // Four dp of margin on every side of each cell, so neighbouring cells sit 8 dp apart.
        val margin = dip(4)
        imageViews.chunked(2).forEach { row ->
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER
                row.forEach {
                    addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                        setMargins(margin, margin, margin, margin)
                    })
                }
            }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
        notifyData()
    }

    fun onClickItem(function: (image: String) -> Unit) {
        onClickItemFunction = function
    }

    fun notifyData() {
        // Loads the images by position. If there are fewer than four, the remaining cells keep
        // what they showed before.
        TaskManager.images.forEachIndexed { index, image -> imageViews[index].load(image) }
    }
}

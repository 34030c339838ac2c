/*
 * Shows one image, loaded by Coil from the given string, in a full-screen frame over a dimmed
 * black backdrop, and any tap on the frame dismisses it. onCreateView builds the view tree and
 * starts the entry animations. hide plays the reverse animations and calls the base hide only
 * after 300 ms, so they have time to play. The frame is disabled for its first 300 ms and again
 * once hiding starts, so taps during either transition are ignored.
 */
package my.game.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import coil.load
import my.game.utils.animAlpha
import my.game.utils.animScaleHide
import my.game.utils.animScaleShow
import my.game.utils.dip
import my.game.view.SquareImageView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class FullScreenImage(val activity: Activity, private val image: String) : ModelView(activity) {

    private val frameLayout = FrameLayout(context)
    private val splash = View(context)
    private val imageView = SquareImageView(context)

    override fun onCreateView(): View {
        frameLayout.onClick {
            hide()
        }
        // A disabled view does not fire its click listener, so a tap while the image is still
        // scaling in cannot start hide.
        frameLayout.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed(
            {
                frameLayout.isEnabled = true
            },
            300
        )
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The splash is an opaque black layer whose alpha is animated to 0.7 to dim what lies
        // behind.
        splash.backgroundColor = Color.BLACK
        frameLayout.addView(splash)

        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        // A 24 dp margin on every side keeps a strip of dimmed backdrop visible around the image.
        val margin = dip(24)
        (imageView.layoutParams as FrameLayout.LayoutParams).setMargins(margin, margin, margin, margin)

        // The 4 dp padding over a white background shows as a white border around the picture.
        val padding = dip(4)
        imageView.setPadding(padding, padding, padding, padding)
        imageView.backgroundColor = Color.WHITE
        imageView.load(image)

        //Animation
        splash.animAlpha(0f, 0.7f, 0, 300)
        imageView.animScaleShow(0, 300)
        frameLayout.addView(imageView)
        return frameLayout
    }

    override fun hide() {
        splash.animAlpha(0.7f, 0f, 0, 300)
        imageView.animScaleHide(0, 300)
        // This stops a second tap from queueing another delayed super.hide while the exit
        // animation runs.
        frameLayout.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed(
            {
                super.hide()
            },
            300
        )
    }
}

package my.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import my.game.activity.StartActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in Robolectric, its host here: App, then StartActivity as Android starts them;
 * runs the entrance to its end and draws the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // setup() runs create, start and resume and makes the window visible.
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // setup() makes the window visible, and the entrance runs to its end with it.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The qualifiers give a 360x640 dp window at 2x density, so the bitmap is 720x1280 px.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // A relative path resolves against the working directory, so the absolute path is printed.
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The start screen: $file")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test outside a JUnit runner; the exit code is 1 on any failure.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

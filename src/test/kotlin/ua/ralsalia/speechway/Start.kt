package ua.ralsalia.speechway

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=Start).
 * Starts the manifest's application and MainActivity in Robolectric, lets the screen settle, saves
 * it as target/start.png and prints the texts on it. With -Dstart.finishOnboarding=true it first
 * taps through onboarding (start, then "no" to crash reporting) as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = AppDriver()
        app.settle(3000)
        if (System.getProperty("start.finishOnboarding") == "true") {
            app.click(R.id.btnYes)
            app.click(R.id.btnNo)
            app.settle(3000)
        }
        val root = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as ${file.absolutePath}")
        app.texts().forEach { println("  $it") }
    }
}

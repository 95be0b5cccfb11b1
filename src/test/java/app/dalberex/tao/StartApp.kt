/*
 * Follows the app's real start path. It builds whichever activity the manifest's launch intent
 * names, then waits for the intent that activity starts and builds MainActivity from it. Each
 * bottom-navigation tab is selected in turn, given time to load, drawn into a bitmap and written
 * out as a PNG named after the tab. The server is stopped once all four tabs are saved.
 */
package app.dalberex.tao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the host's part only. Runs the stub server, launches the manifest's launcher
 * activity, lets the splash go on to MainActivity and writes a PNG of each main tab to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        TestServer.server
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var next: android.content.Intent? = null
        // The next activity is started asynchronously, so the looper is pumped until one appears;
        // also keeps it because nextStartedActivity consumes the entry it returns.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val screens = File("target/screens").apply { mkdirs() }
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        for ((name, id) in listOf("home" to R.id.navigation_home, "recommend" to R.id.navigation_recommend,
                "brand" to R.id.navigation_brand, "mine" to R.id.navigation_mine)) {
            navigation.selectedItemId = id
            // Three seconds lets the tab's network answers and image loads arrive before drawing.
            settle(3000)
            val root = main.window.decorView
            // The bitmap takes the decor view's size after layout under the configured screen
            // qualifiers.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))  // starts Glide's cross-fades, which run from their first draw
            settle(600)
            // The second draw, 600 ms after the first, captures the images after their cross-fade
            // has run.
            root.draw(Canvas(bitmap))
            val file = File(screens, "$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${file.absolutePath}")
        }
        TestServer.server.stop()
    }
}

/*
 * Walks the app from the splash screen in the order its activities start one another. Each screen
 * is settled for two seconds, saved as a PNG, and then every intent it started is built into the
 * next activity. The server is stopped in finally, even when a screen fails.
 */
package com.evnevan.superfarm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.evnevan.superfarm.activity.SplashActivity
import com.evnevan.superfarm.db.Province
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.Server
import java.io.File
import java.time.Duration

/**
 * The start command, not a test (its name matches none of surefire's patterns):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server and the launcher, follows every activity the app starts, writes each screen to
 * target/screens/<Activity>.png and prints which activity shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        restartServer()
        try {
            // First in, first out, so screens are handled in the order they were started.
            val queue = ArrayDeque<Activity>()
            val shown = ArrayList<Activity>()
            queue.add(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
            while (queue.isNotEmpty()) {
                val activity = queue.removeFirst()
                shown.add(activity)
                // As on a device: the clock runs, timers fire and the server's answers land.
                settle(2000)
                println("screen: ${activity.javaClass.simpleName} -> ${shoot(activity)}")
                while (true) {
                    // Drains every recorded intent. asSubclass throws if a component is not an
                    // Activity.
                    val intent = shadowOf(activity).nextStartedActivity ?: break
                    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                    queue.add(Robolectric.buildActivity(cls, intent).setup().get())
                }
            }
            println("regions imported: ${LitePal.findAll(Province::class.java).size} provinces")
            // Non-finishing activities, in build order, are taken as the back stack. lastOrNull
            // prints null when all have finished.
            val open = shown.filter { !it.isFinishing }.map { it.javaClass.simpleName }
            println("open, bottom to top: ${open.joinToString(" < ")}")
            println("showing: ${open.lastOrNull()}")
        } finally {
            Server.stop()
        }
    }

    private fun settle(ms: Long) {
        // Each 20 ms step advances the looper and sleeps the same real time, so server answers
        // land while timers keep pace. For example, 2000 gives 100 steps.
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun shoot(activity: Activity): String {
        val root: View = activity.window.decorView
        // An undrawn decor view has zero size, which createBitmap rejects. At w360dp-h640dp-xhdpi
        // (density 2), it is laid out at 720 by 1280 pixels.
        if (root.width == 0) {
            val dm = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, dm.widthPixels, dm.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Named by class only, so a repeated activity overwrites its earlier image.
        val file = File("target/screens/${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}

/*
 * Starts the app as the launcher would and saves a PNG of its first screen. Store.install runs
 * first so the activity's billing bind finds a service. The main looper is then idled before the
 * decor view is drawn into a bitmap.
 */
package com.garvibex.testapp.be

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the manifest's application, then its launcher activity, with the billing
 * stand-in bound; saves the screen as target/start.png. Not a test: run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Store.install()
        val app = RuntimeEnvironment.getApplication()
        // The non-null assertion fails if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume, so the decor view has been
        // laid out.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        // This runs work posted to the main looper, such as ad load callbacks, so the drawn screen
        // includes their effects.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory. If the target directory does not exist,
        // opening the stream fails.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.simpleName}; screen saved as target/start.png")
    }
}

/*
 * Runs the app's launch path under Robolectric with native graphics. Device.setUp must create the
 * recordings folder, and the splash activity must start ConsoleActivity and finish. The console
 * built from that same intent must show the ready text and one camera preview child before its
 * window is drawn to a PNG.
 */
package com.zenrimex.mocorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.ConsoleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as the launcher does: the splash screen, then the console it opens. Saves a
 * screenshot of the console to target/console.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
class StartApp {
    @Test
    fun launcherOpensTheConsole() {
        Device.setUp()
        // The recordings folder lives under the app's external Movies directory.
        assertTrue(File(ApplicationEx.appContext!!.getExternalFilesDir("Movies"), "Zenrimex Car Camcorder").isDirectory)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(ConsoleActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)

        // Building the console from the splash's own intent reproduces the launcher's hand-off.
        val console = Robolectric.buildActivity(ConsoleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = console.binding!!
        assertEquals(console.getString(com.zenrimex.mocorder.core.R.string.ready), binding.recTime.text.toString())
        assertEquals(1, binding.cameraPreview.childCount)

        val root = console.window.decorView
        // The bitmap takes the decor view's laid-out size, set by the w640dp-h360dp landscape
        // qualifiers.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/console.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

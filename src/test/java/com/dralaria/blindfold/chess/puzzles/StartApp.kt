/*
 * Starts the app and renders its first screen to a PNG file. NATIVE graphics mode makes
 * Robolectric draw real pixels, so drawing the window's decor view fills an ARGB bitmap of the
 * window's laid-out size.
 */
package com.dralaria.blindfold.chess.puzzles

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in Robolectric, its host here, and draws its screen into target/start.png.
 * Run by the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // Waiting for the import means the drawn screen is the one shown once the puzzles are
        // stored.
        awaitImport(activity)
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the absolute form is only for the
        // printed message.
        val file = File("target/start.png").absoluteFile
        // PNG is lossless, so the quality argument 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to $file")
    }
}

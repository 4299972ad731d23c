package com.dralaria.blindfold.chess.puzzles

import android.content.Context
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import org.robolectric.shadows.ShadowLooper

/** How many puzzles the shipped raw files m1..m4 hold. */
const val PUZZLES = 12

/** Waits for the background import that the launcher activity starts to store every puzzle. */
fun awaitImport(context: Context) {
    val end = System.currentTimeMillis() + 20000
    while (PuzzleManager(context).count() < PUZZLES && System.currentTimeMillis() < end) {
        Thread.sleep(20)
    }
    ShadowLooper.idleMainLooper()
}

/*
 * Shared helpers for the Robolectric tests. They start the activity, wait for the background
 * puzzle import, and reach the puzzle screen through the home screen's buttons as a user would.
 */
package com.dralaria.blindfold.chess.puzzles

import android.content.Context
import android.view.View
import com.dralaria.blindfold.chess.puzzles.fragment.PuzzleFragment
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** How many puzzles the shipped raw files m1..m4 hold. */
const val PUZZLES = 12

/** Waits for the background import to store every puzzle. */
fun awaitImport(context: Context) {
    // Polls every 20 ms for at most 20 seconds. If the import never completes, the loop just ends
    // and the callers' count assertions fail instead of hanging.
    val end = System.currentTimeMillis() + 20000
    while (PuzzleManager(context).count() < PUZZLES && System.currentTimeMillis() < end) {
        Thread.sleep(20)
    }
    // Runs main-thread work queued while waiting, so views updated after the import show their
    // final state.
    ShadowLooper.idleMainLooper()
}

/** Starts the app and opens the puzzle screen from the home screen, as a user does. */
fun openPuzzleScreen(rated: Boolean, ratedPuzzleId: Int = 1): PuzzleFragment {
    val activity = Robolectric.setupActivity(MainActivity::class.java)
    awaitImport(activity)
    val userManager = UserManager(activity)
    // The rated button opens user 1's currentRatedPuzzleId, so it is written before the click.
    // Values past the last puzzle are allowed, such as PUZZLES + 1.
    val user = userManager.get(1)
    user.currentRatedPuzzleId = ratedPuzzleId
    userManager.update(user)
    activity.findViewById<View>(if (rated) R.id.solve_rated_Btn_ID else R.id.train_random_Btn_ID).performClick()
    // Runs the transaction the click committed, so findFragmentById sees the puzzle screen and the
    // cast holds.
    activity.supportFragmentManager.executePendingTransactions()
    return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PuzzleFragment
}

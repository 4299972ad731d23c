/*
 * Drives the settings and privacy policy screens through the activity's options menu. The settings
 * test stores some progress and a higher rating, then shows that Cancel on either confirmation
 * leaves them. It then shows that OK blanks every puzzle's status and hint status and puts user 1
 * back to rating 1000 and puzzle 1, each with a toast. The privacy test reads what the WebView was
 * handed.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.webkit.WebView
import com.dralaria.blindfold.chess.puzzles.MainActivity
import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.awaitImport
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OptionsScreensTest {

    private fun open(item: Int): MainActivity {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        awaitImport(activity)
        // A bare RoboMenuItem carries only the id, which is all the when in onOptionsItemSelected
        // reads.
        activity.onOptionsItemSelected(RoboMenuItem(item))
        activity.supportFragmentManager.executePendingTransactions()
        return activity
    }

    private fun answer(activity: MainActivity, button: Int, which: Int) {
        activity.findViewById<android.view.View>(button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Lets work posted by the dialog's handler run before the asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun settingsResetProgressAndRatingAfterConfirming() {
        val activity = open(R.id.settings)
        val puzzles = PuzzleManager(activity)
        val users = UserManager(activity)
        val puzzle = puzzles[1]!!
        puzzle.status = "ok"
        puzzles.update(puzzle)
        val user = users[1]
        user.rating = 1200
        user.currentRatedPuzzleId = 5
        users.update(user)

        // Cancelling comes first so the later asserts prove only OK changes stored data.
        answer(activity, R.id.reset_progress_btn_ID, DialogInterface.BUTTON_NEGATIVE)
        answer(activity, R.id.reset_rating_btn_ID, DialogInterface.BUTTON_NEGATIVE)
        assertEquals("ok", puzzles[1]!!.status)
        assertEquals(1200, users[1].rating)

        answer(activity, R.id.reset_progress_btn_ID, DialogInterface.BUTTON_POSITIVE)
        assertEquals("Puzzle progress successfuly reset!", ShadowToast.getTextOfLatestToast())
        // Reset writes empty strings, while a freshly inserted puzzle has a null status.
        assertTrue(puzzles.all.all { it.status == "" && it.hintStatus == "" })

        answer(activity, R.id.reset_rating_btn_ID, DialogInterface.BUTTON_POSITIVE)
        assertEquals("Rating successfuly reset!", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, users[1].rating)
        assertEquals(1, users[1].currentRatedPuzzleId)
    }

    @Test
    fun privacyPolicyShowsTheRawPage() {
        val activity = open(R.id.privacy_policy)
        val web = activity.findViewById<WebView>(R.id.webview)
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("text/html", page.mimeType)
        // The page is given as data, not a URL, so its HTML text can be searched directly.
        assertTrue(page.data.contains("<h2>Privacy policy</h2>"))
    }
}

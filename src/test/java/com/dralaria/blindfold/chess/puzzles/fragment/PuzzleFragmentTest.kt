/*
 * Plays puzzles through the puzzle screen as a user would. Tapping piece, file and rank buttons
 * builds a move, and Check compares it with the stored solution one move at a time. The tests read
 * the result text, alerts, toasts and the stored rating and status. They cover random and rated
 * play, move normalisation, promotion through a list dialog, and rating changes for solving,
 * failing, revealing and hints. They also cover the FEN filter behind the hint boards.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.dralaria.blindfold.chess.puzzles.PUZZLES
import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager
import com.dralaria.blindfold.chess.puzzles.awaitImport
import com.dralaria.blindfold.chess.puzzles.openPuzzleScreen
import com.dralaria.blindfold.chess.puzzles.scrapper.PuzzleScrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PuzzleFragmentTest {

    /**
     * Looks buttons up by resource name, so a move string can form ids such as piece_R, let_d and
     * num_8.
     */
    private fun PuzzleFragment.button(name: String): View =
        view!!.findViewById(resources.getIdentifier(name, "id", context!!.packageName))

    private fun PuzzleFragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** Clicks the grid's piece, file and rank for a move such as "Rd8", then Check. */
    private fun PuzzleFragment.check(move: String) {
        // The move must be three characters, piece letter, file and rank, with pawns written as
        // "P", as in "Pe5".
        button("piece_" + move[0]).performClick()
        button("let_" + move[1]).performClick()
        button("num_" + move[2]).performClick()
        button("check_solution_btn_ID").performClick()
        // Results of Check are posted, so the looper is run before the screen is read.
        ShadowLooper.idleMainLooper()
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * android.R.id.message is the view an AlertDialog puts its message text in.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Reads the rating from the database, not from the screen, so the asserts prove it was stored.
     */
    private fun rating() = UserManager(RuntimeEnvironment.getApplication()).get(1).rating

    @Test
    fun randomTrainingShowsTitlePositionsAndNext() {
        val fragment = openPuzzleScreen(rated = false)
        // The title's number is the character after "m" in the type; for example, type "m2" gives
        // "mate in 2".
        repeat(2) {
            val puzzle = fragment.currPuzzle!!
            val side = if (puzzle.whoMove == "w") "White" else "Black"
            assertEquals("$side to move, mate in ${puzzle.type!![1]}", fragment.text(R.id.main_title_ID))
            assertEquals(puzzle.whitePosition, fragment.text(R.id.white_position_ID))
            assertEquals(puzzle.blackPosition, fragment.text(R.id.black_position_ID))
            // In random training Next is enabled at once, before any move is checked.
            assertTrue(fragment.button("next_puzzle_btn_ID").isEnabled)
            fragment.button("next_puzzle_btn_ID").performClick()
        }
        // Random training hides Previous entirely.
        assertEquals(View.GONE, fragment.button("prev_puzzle_btn_ID").visibility)
    }

    @Test
    fun movesAreCheckedInTurnAndAWrongMoveStartsAgain() {
        // Puzzle 4: 1. Rd8+ Rxd8 2. Rxd8#
        val fragment = openPuzzleScreen(rated = true, ratedPuzzleId = 4)
        fragment.check("Rd8")
        assertEquals("Rd8", fragment.text(R.id.preview_solution_ID))
        // After a correct move the text shows it, the reply, a tick and the next move number.
        assertTrue(fragment.text(R.id.result_check_Txt_ID).startsWith("Rd8+, Rxd8\u2713 2."))
        fragment.check("Rd7")
        // A wrong move is appended with " x".
        assertTrue(fragment.text(R.id.result_check_Txt_ID).endsWith("Rd7 x"))

        // After a wrong move, Rd8 is accepted again as the first move, so the check started over
        // from move 1.
        fragment.check("Rd8")
        assertTrue(fragment.text(R.id.result_check_Txt_ID).startsWith("Rd8+, Rxd8\u2713 2."))
        // In rated play Next stays disabled until the puzzle is solved.
        assertFalse(fragment.button("next_puzzle_btn_ID").isEnabled)
        fragment.check("Rd8")
        assertTrue(fragment.text(R.id.result_check_Txt_ID).endsWith("Rxd8#\u2713"))
        assertTrue(fragment.button("next_puzzle_btn_ID").isEnabled)
        // Check is disabled after mate.
        assertFalse(fragment.button("check_solution_btn_ID").isEnabled)

        // Reset clears the result and the preview and enables Check again.
        fragment.button("reset_btn_ID").performClick()
        assertEquals("", fragment.text(R.id.result_check_Txt_ID))
        assertEquals("", fragment.text(R.id.preview_solution_ID))
        assertTrue(fragment.button("check_solution_btn_ID").isEnabled)
    }

    @Test
    fun blackMovesAreReadAfterWhiteReplies() {
        // Puzzle 11: 1... Nf2+ 2. Kg1 Nh3+ 3. Kh1 Qg1+ 4. Rxg1 Nf2#
        val fragment = openPuzzleScreen(rated = true, ratedPuzzleId = 11)
        // whoMove "b" gives the Black title.
        assertEquals("Black to move, mate in 4", fragment.text(R.id.main_title_ID))
        fragment.check("Nf2")
        // For Black the solution's own White reply follows Black's move, and the tick comes after
        // a space: "Nf2+ Kg1 ✓".
        assertTrue(fragment.text(R.id.result_check_Txt_ID).startsWith("Nf2+ Kg1 \u2713 2."))
        fragment.check("Nh3")
        fragment.check("Qg1")
        fragment.check("Nf2")
        assertTrue(fragment.text(R.id.result_check_Txt_ID).endsWith("Nf2# \u2713"))
        assertFalse(fragment.button("check_solution_btn_ID").isEnabled)
    }

    /** Imports the shipped puzzles and gives puzzle 1 another solution. */
    private fun solveFirstPuzzleWith(solution: String) {
        val app = RuntimeEnvironment.getApplication()
        // Because the table is already full, the later start of MainActivity skips its own import,
        // so the edited solution survives.
        PuzzleScrapper(app).scrapAndSave(app)
        awaitImport(app)
        val puzzleManager = PuzzleManager(app)
        val puzzle = puzzleManager[1]!!
        puzzle.solution = solution
        puzzleManager.update(puzzle)
    }

    @Test
    fun pawnMovesCapturesAndTheDisambiguatingFileAreNormalised() {
        solveFirstPuzzleWith("1. dxe5 Kf8 2. Nbxd7+ Ke8 3. e4#")
        val fragment = openPuzzleScreen(rated = true)
        // "Pe5" matches "dxe5": the pawn letter, the capturing file and the capture sign are not
        // compared.
        fragment.check("Pe5")
        // "Nd7" matches "Nbxd7+", so the disambiguating file, the capture and the check sign are
        // dropped too.
        fragment.check("Nd7")
        fragment.check("Pe4")
        // The result shows the solution's own spelling, "e4#", not the typed "Pe4".
        assertTrue(fragment.text(R.id.result_check_Txt_ID).endsWith("e4#\u2713"))
        assertFalse(fragment.button("check_solution_btn_ID").isEnabled)
    }

    @Test
    fun pawnOnTheLastRankOpensThePromotionChoice() {
        solveFirstPuzzleWith("1. e8=Q#")
        val fragment = openPuzzleScreen(rated = true)
        fragment.button("piece_P").performClick()
        fragment.button("let_e").performClick()
        // A pawn reaching rank 8 opens the promotion list before Check is pressed.
        fragment.button("num_8").performClick()
        val dialog = latestAlert()
        // Item 0 is the queen, the first letter in DialogManager's list.
        dialog.listView.performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()
        // The chosen piece is added to the preview as "=Q".
        assertEquals("Pe8=Q", fragment.text(R.id.preview_solution_ID))
        fragment.button("check_solution_btn_ID").performClick()
        assertTrue(fragment.text(R.id.result_check_Txt_ID).endsWith("e8=Q#\u2713"))
    }

    @Test
    fun ratedSolvingMovesRatingStatusAndCurrentPuzzle() {
        val fragment = openPuzzleScreen(rated = true)
        val puzzleManager = PuzzleManager(fragment.context!!)
        // The label is the current puzzle id over the number of stored puzzles.
        assertEquals("1/12", fragment.text(R.id.current_puzzle_title_ID))
        // Next waits for the current puzzle to be solved, while Previous is shown in rated play.
        assertFalse(fragment.button("next_puzzle_btn_ID").isEnabled)
        assertEquals(View.VISIBLE, fragment.button("prev_puzzle_btn_ID").visibility)

        fragment.check("Rd8")
        // A first solve adds 5: 1000 becomes 1005.
        assertEquals("Congratulations!\nPuzzle solved.\n\nYour new rating is: 1005", latestAlert().message())
        assertEquals("1005", fragment.text(R.id.rating_title_ID))
        assertEquals(1005, rating())
        // Solving the current puzzle moves user 1 on to the next id.
        assertEquals(2, UserManager(fragment.context!!).get(1).currentRatedPuzzleId)
        assertEquals("ok", puzzleManager[1]!!.status)
        val status = fragment.view!!.findViewById<View>(R.id.status_ID)
        // The status view takes this colour for a puzzle marked "ok".
        assertEquals(0xff99cc00.toInt(), (status.background as ColorDrawable).color)

        // A puzzle that has a status moves the rating no more.
        fragment.button("prev_puzzle_btn_ID").performClick()
        // A wrong answer on a puzzle that already has a status marks it "ko" and leaves 1005.
        fragment.check("Rd7")
        assertEquals("Wrong answer!\nPuzzle failed. Please try again...", latestAlert().message())
        assertEquals(1005, rating())
        assertEquals("ko", puzzleManager[1]!!.status)

        fragment.button("next_puzzle_btn_ID").performClick()
        assertEquals("2/12", fragment.text(R.id.current_puzzle_title_ID))
        // A first attempt that fails costs 5, so 1005 becomes 1000, and the current id stays 2.
        fragment.check("Rd2")
        assertEquals(1000, rating())
        assertEquals("ko", puzzleManager[2]!!.status)
        assertEquals(2, UserManager(fragment.context!!).get(1).currentRatedPuzzleId)

        // Solving an earlier puzzle again keeps the saved progress.
        fragment.check("Rd1")
        // Puzzle 2 was failed first, yet the right answer still moves the current id on to 3.
        assertEquals(3, UserManager(fragment.context!!).get(1).currentRatedPuzzleId)
        fragment.button("prev_puzzle_btn_ID").performClick()
        fragment.check("Rd8")
        // Solving puzzle 1 again leaves the id at 3, not 2.
        assertEquals(3, UserManager(fragment.context!!).get(1).currentRatedPuzzleId)
        fragment.button("next_puzzle_btn_ID").performClick()
        // Puzzle 2 now has a status, so Next is enabled on it.
        assertTrue(fragment.button("next_puzzle_btn_ID").isEnabled)
    }

    @Test
    fun nextAfterTheLastRatedPuzzleKeepsIt() {
        // 13 means all twelve are done; the screen caps it to the last puzzle.
        val fragment = openPuzzleScreen(rated = true, ratedPuzzleId = PUZZLES + 1)
        assertEquals("12/12", fragment.text(R.id.current_puzzle_title_ID))
        fragment.button("next_puzzle_btn_ID").performClick()
        // Next on the last puzzle stays put and does not wrap to puzzle 1.
        assertEquals("12/12", fragment.text(R.id.current_puzzle_title_ID))
        fragment.button("prev_puzzle_btn_ID").performClick()
        assertEquals("11/12", fragment.text(R.id.current_puzzle_title_ID))
    }

    @Test
    fun showingTheSolutionCostsOnlyAfterYes() {
        val fragment = openPuzzleScreen(rated = true, ratedPuzzleId = 4)
        fragment.button("show_solution_btn_ID").performClick()
        // The confirmation warns of the cost before anything is spent.
        assertTrue(latestAlert().message().endsWith("This will decrease your rating: -10 !"))
        latestAlert().press(DialogInterface.BUTTON_NEGATIVE)
        // Declining costs nothing and only shows a toast.
        assertEquals("Great! You're on the right way to succeed!", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, rating())

        fragment.button("show_solution_btn_ID").performClick()
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("1. Rd8+ Rxd8 2. Rxd8#", latestAlert().message())
        // Accepting shows the solution text and takes 10: 1000 becomes 990.
        assertEquals(990, rating())
        // Revealing the solution also enables Next.
        assertTrue(fragment.button("next_puzzle_btn_ID").isEnabled)

        fragment.button("show_solution_btn_ID").performClick()
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        // Revealing the same puzzle again takes nothing more.
        assertEquals(990, rating())
    }

    @Test
    fun hintsShowTheBoardAndCostByWhatTheyShow() {
        val fragment = openPuzzleScreen(rated = true)
        // Each entry holds a hint button, its cost and a piece of the board the script must
        // contain.
        val hints = listOf(
            Triple(R.id.show_board_Btn_ID, 1, "{ orientation: 'white'}"),
            Triple(R.id.show_pawns_Btn_ID, 2, "position: '8/5ppp/8/8/8/8/5PPP/"),
            Triple(R.id.show_pieces_Btn_ID, 3, "position: '6k1/8/8/8/8/8/8/3R2K1"),
            Triple(R.id.show_all_pieces_Btn_ID, 5, "position: '6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1'}")
        )
        // The costs add up in turn: 1000 − 1 − 2 − 3 − 5 leaves 989.
        var expected = 1000
        for ((id, cost, board) in hints) {
            // Each round opens a fresh hint dialog.
            fragment.button("hint_btn_ID").performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val web = dialog.findViewById<WebView>(R.id.webview)
            assertEquals("file:///android_asset/chessboard/puzzle_viewer.html", shadowOf(web).lastLoadedUrl)
            val button = dialog.findViewById<Button>(id)
            // Each button's label ends with its cost, as in "(-3)".
            assertTrue(button.text.endsWith("(-$cost)"))
            button.performClick()
            expected -= cost
            assertEquals(expected, rating())
            for (other in hints) {
                // After one hint is used, all four hint buttons are hidden.
                assertEquals(View.GONE, dialog.findViewById<View>(other.first).visibility)
            }
            val script = shadowOf(web).lastEvaluatedJavascript
            assertTrue(script, script.startsWith("(function() { var board = ChessBoard('board', "))
            // The pawn board keeps only pawns, with the other squares folded into counts such as
            // 8.
            assertTrue(script, script.contains(board))
            // Dismissing the dialog lets the next round's getLatestDialog return the new one.
            dialog.dismiss()
        }
    }

    @Test
    fun fenPieceTypeKeepsOneKindAndMergesEmptySquares() {
        // The fragment is never attached, so getFenPieceType needs no view or context.
        val fragment = PuzzleFragment()
        // "pieces" drops the pawn of "4P3": 4 empty + 1 + 3 empty merge to "8".
        assertEquals("4k3/8", fragment.getFenPieceType("4k3/4P3", "pieces"))
        // "pawns" drops the king of "4k3" the same way, giving "8".
        assertEquals("8/4P3", fragment.getFenPieceType("4k3/4P3", "pawns"))
        assertEquals("r3k2r/8/8", fragment.getFenPieceType("r3k2r/pppppppp/8", "pieces"))
        // "r3k2r" drops to 1+3+1+2+1 = 8, while a rank of pawns alone stays as it is.
        assertEquals("8/pp1p1ppp/2p5", fragment.getFenPieceType("r3k2r/pp1p1ppp/2p5", "pawns"))
    }
}

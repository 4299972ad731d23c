/*
 * Runs the raw-file import directly and checks what it stores. That means twelve puzzles across
 * the types m1 to m4, each with a FEN, side to move, solution, and per-side piece lists built from
 * the FEN's board.
 */
package com.dralaria.blindfold.chess.puzzles.scrapper

import com.dralaria.blindfold.chess.puzzles.PUZZLES
import com.dralaria.blindfold.chess.puzzles.awaitImport
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PuzzleScrapperTest {

    @Test
    fun importStoresEveryPuzzleOfTheRawFilesWithItsParts() {
        val app = RuntimeEnvironment.getApplication()
        PuzzleScrapper(app).scrapAndSave(app)
        awaitImport(app)
        val puzzleManager = PuzzleManager(app)

        // Each file's heading line is neither a FEN nor a solution and adds nothing.
        assertEquals(PUZZLES, puzzleManager.count())
        assertEquals(listOf("m1", "m2", "m3", "m4"), puzzleManager.all.map { it.type }.distinct())

        val black = puzzleManager[2]!!
        assertEquals("m1", black.type)
        assertEquals("3r2k1/5ppp/8/8/8/8/5PPP/6K1 b - - 0 1", black.fen)
        // whoMove is taken from the FEN's side field, "b" here.
        assertEquals("b", black.whoMove)
        assertEquals("1. Rd1#", black.solution)
        // Pieces are listed king, queen, rook, bishop, knight, pawn, one line per kind with
        // squares joined by ", ". Kinds a side lacks get no line.
        assertEquals("K: g1\nP: f2, g2, h2", black.whitePosition)
        assertEquals("K: g8\nR: d8\nP: f7, g7, h7", black.blackPosition)

        val scholar = puzzleManager[3]!!
        assertEquals("w", scholar.whoMove)
        // With every kind present, all six lines appear in that order.
        assertEquals("K: e1\nQ: h5\nR: a1, h1\nB: c1, c4\nN: b1, g1\nP: a2, b2, c2, d2, e4, f2, g2, h2",
            scholar.whitePosition)
        assertEquals("K: e8\nQ: d8\nR: a8, h8\nB: c8, f8\nN: c6, g8\nP: a7, b7, c7, d7, e5, f7, g7, h7",
            scholar.blackPosition)
    }
}

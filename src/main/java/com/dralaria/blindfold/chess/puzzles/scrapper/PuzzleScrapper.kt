/*
 * Reads four raw text resources of puzzles on a background thread and turns each FEN line into a
 * Puzzle. The Puzzle is stored through PuzzleManager when a solution line follows it. parseLines
 * keeps the current puzzle between lines, so each solution attaches to the most recent FEN.
 * getAlgebraicPosition maps each FEN piece letter to its squares, and getTextPosition turns one
 * side's pieces into lettered lists.
 */
package com.dralaria.blindfold.chess.puzzles.scrapper

import android.content.Context
import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.model.Puzzle
import kotlin.math.abs
import org.jetbrains.anko.doAsync

class PuzzleScrapper(context: Context) {
    private val puzzleManager = PuzzleManager(context)

    /**
     * Each resource is read whole, split on newlines and parsed in order, and its puzzles take the
     * resource name as their type.
     */
    fun scrapAndSave(context: Context) {
        doAsync {
            var rows = context.resources.openRawResource(R.raw.m1).bufferedReader().use { it.readText() }.split('\n')
            parseLines(rows, "m1")

            rows = context.resources.openRawResource(R.raw.m2).bufferedReader().use { it.readText() }.split('\n')
            parseLines(rows, "m2")

            rows = context.resources.openRawResource(R.raw.m3).bufferedReader().use { it.readText() }.split('\n')
            parseLines(rows, "m3")

            rows = context.resources.openRawResource(R.raw.m4).bufferedReader().use { it.readText() }.split('\n')
            parseLines(rows, "m4")
        }
    }

    private fun parseLines(rows: List<String>, puzzleType: String) {
        // Kept across lines: a solution line before any FEN inserts this empty puzzle, and a
        // second solution line inserts the same puzzle again.
        var puzzle = Puzzle()
        for (line in rows) {
            var slashes = 0
            for (ch in line) {
                if (ch == '/') slashes += 1
            }
            // A FEN line separates its eight ranks with seven slashes
            if (slashes == 7){
                puzzle = Puzzle()
                puzzle.type = puzzleType
                val ranks = line.split('/').toMutableList()
                // The last rank still carries the trailing FEN fields, e.g. "4K3 w - - 0 1"; field
                // 1 is the side to move and field 0 is the bare rank.
                val lastRankFields = ranks[7].split(' ')
                val whoMove = lastRankFields[1]
                ranks[7] = lastRankFields[0]
                val position = getAlgebraicPosition(ranks)

                val whitePosition = getTextPosition(position, "white")
                val blackPosition = getTextPosition(position, "black")

                // Strips the carriage returns that remain when CRLF text is split on '\n' only.
                puzzle.fen = line.replace("\r", "").replace("\n", "")
                puzzle.whoMove = whoMove
                puzzle.whitePosition = whitePosition
                puzzle.blackPosition = blackPosition
            } else if (line.indexOf("1.") > -1) {
                // Any line containing "1." is taken as the solution, so "1...Qh2" becomes "1.Qh2";
                // saving happens here, not at the FEN line.
                puzzle.solution = line.replace("...", ".")
                puzzleManager.insert(puzzle)
            }
        }
    }

    /**
     * Builds e.g. "K: g1\nQ: d1\nP: f2, g2" for one side; piece types missing from the map are
     * skipped, and the king line gets no leading newline.
     */
    private fun getTextPosition(position: Map<String, ArrayList<String>>, color: String): String{
        var textPosition = ""
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "K" else "k"],
                    "K",
                    "")
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "Q" else "q"],
                    "Q")
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "R" else "r"],
                    "R")
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "B" else "b"],
                    "B")
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "N" else "n"],
                    "N")
        textPosition +=
                getSortedPiece(
                    position[if (color == "white") "P" else "p"],
                    "P")
        return textPosition
    }

    private fun getSortedPiece(piece: ArrayList<String>?, letter: String, separator: String = "\n"): String {
        return if (piece != null) {
            // Squares sort as strings, file letter first, e.g. a2, b7, h1.
            separator + letter + ": " +
                    piece.sorted().joinToString(", ")
        } else {
            ""
        }
    }

    private fun getAlgebraicPosition(rows: List<String>):  Map<String, ArrayList<String>>{
        val columns: List<Char> = listOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h')
        val position = HashMap<String, ArrayList<String>>()
        // rows[0] is rank 8 and rows[7] is rank 1, so y=7 gives rankNumber 1 and y=0 gives 8.
        for (y in 7.downTo(0)) {
            val rankNumber = abs(y - 8)
            // Splitting on "" leaves an empty string at each end, and the next two lines remove
            // them, leaving one character per entry.
            val pieces = rows[y].split("").toMutableList()
            pieces.removeAt(0)
            pieces.removeAt(pieces.size - 1)
            // x is the 1-based file, and each digit skips that many empty squares; in "4K3" it
            // becomes 5, so K lands on the e file.
            var x = 1
            for (p in pieces) {
                val pieceOffset = p.toIntOrNull()
                if (pieceOffset != null) {
                    x += pieceOffset
                } else {
                    // The keys are the FEN letters themselves, uppercase for white and lowercase
                    // for black.
                    val piece = position[p] ?: arrayListOf()
                    piece.add("" + columns[x - 1] + rankNumber)
                    position[p] = piece
                    x += 1
                }
            }
        }
        return position
    }

}

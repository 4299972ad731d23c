/*
 * Reads and writes rows of the SQLite puzzle table through a DatabaseHelper built from the given
 * context. Each public member opens the database, runs one query or change, then closes its cursor
 * and the database before returning, so no connection stays open between calls. Every read goes
 * through getFromCursor, which turns the current cursor row into a Puzzle. Progress lives in the
 * status and hint_status columns. update writes both, insert writes only hint_status, and reset
 * blanks both across the whole table.
 */
package com.dralaria.blindfold.chess.puzzles.manager

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.dralaria.blindfold.chess.puzzles.database.DatabaseHelper
import com.dralaria.blindfold.chess.puzzles.model.Puzzle

class PuzzleManager(context: Context) {
    private val dbHelper = DatabaseHelper(context)

    /**
     * Returns the first row whose id matches, or null when none does; the id is bound as a text
     * argument.
     */
    operator fun get(id: Int): Puzzle? {
        val db = dbHelper.writableDatabase
        var puzzle: Puzzle? = null
        val cursor: Cursor = db.rawQuery(
            "SELECT * FROM puzzle WHERE id = ?",
            arrayOf(id.toString())
        )
        if (cursor.moveToNext()) {
            puzzle = getFromCursor(cursor)
        }
        cursor.close()
        db.close()
        return puzzle
    }

    /**
     * Only the first matching row comes back, with no ORDER BY, so which puzzle of a shared type
     * is returned is up to SQLite.
     */
    fun getByType(puzzleType: String): Puzzle? {
        val db = dbHelper.writableDatabase
        var puzzle: Puzzle? = null
        val cursor: Cursor = db.rawQuery(
            "SELECT * FROM puzzle WHERE type = ?",
            arrayOf(puzzleType)
        )
        if (cursor.moveToNext()) {
            puzzle = getFromCursor(cursor)
        }
        cursor.close()
        db.close()
        return puzzle
    }

    /**
     * Builds a fresh list on every access, sorted by type ignoring case, so "Mate" and "mate" sort
     * together; an empty table gives an empty list.
     */
    val all: ArrayList<Puzzle>
        get() {
            val db = dbHelper.readableDatabase
            val puzzles = ArrayList<Puzzle>()
            val cursor = db.rawQuery("SELECT * FROM puzzle ORDER BY type COLLATE NOCASE ASC", null)
            // moveToFirst is false on an empty result, which skips the do-while so getFromCursor
            // never reads a missing row.
            if (cursor.moveToFirst()) {
                do {
                    val puzzle = getFromCursor(cursor)
                    puzzles.add(puzzle)
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            return puzzles
        }

    /**
     * id and status are not written, so they come from the table itself; SQLiteDatabase.insert
     * returns the new row id, or -1 on failure.
     */
    fun insert(puzzle: Puzzle): Long {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("type", puzzle.type)
        values.put("fen", puzzle.fen)
        values.put("white_position", puzzle.whitePosition)
        values.put("black_position", puzzle.blackPosition)
        values.put("who_move", puzzle.whoMove)
        values.put("solution", puzzle.solution)
        values.put("hint_status", puzzle.hintStatus)
        val id = db.insert("puzzle", null, values)
        db.close()
        return id
    }

    /**
     * Overwrites every stored field, status included, on the row matching puzzle.id; the result is
     * true only if some row changed, so an unknown id gives false.
     */
    fun update(puzzle: Puzzle): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("type", puzzle.type)
        values.put("fen", puzzle.fen)
        values.put("white_position", puzzle.whitePosition)
        values.put("black_position", puzzle.blackPosition)
        values.put("who_move", puzzle.whoMove)
        values.put("solution", puzzle.solution)
        values.put("status", puzzle.status)
        values.put("hint_status", puzzle.hintStatus)
        val rows = db.update(
            "puzzle",
            values,
            "id = ?",
            arrayOf(puzzle.id.toString())
        )
        db.close()
        return rows > 0
    }

    /**
     * True when at least one row with this id was removed.
     */
    fun delete(id: Long): Boolean {
        val db = dbHelper.writableDatabase
        val rows = db.delete(
            "puzzle",
            "id = ?",
            arrayOf(id.toString())
        )
        db.close()
        return rows != 0
    }

    /**
     * A null where clause removes every puzzle row.
     */
    fun deleteAll() {
        val db = dbHelper.writableDatabase
        db.delete("puzzle", null, null)
        db.close()
    }

    /**
     * ORDER BY RANDOM() LIMIT 1 picks a new random row on each access; the result is null when the
     * table is empty.
     */
    val randomPuzzle: Puzzle?
        get() {
            val db = dbHelper.writableDatabase
            var puzzle: Puzzle? = null
            val cursor = db.rawQuery("SELECT * FROM puzzle ORDER BY RANDOM() LIMIT 1", null)
            if (cursor.moveToNext()) {
                puzzle = getFromCursor(cursor)
            }
            cursor.close()
            db.close()
            return puzzle
        }

    /**
     * Counts by fetching every row and reading the cursor size, so the cost grows with the table.
     */
    fun count(): Int {
        val db = dbHelper.writableDatabase
        val cursor = db.rawQuery("SELECT * FROM puzzle", null)
        val count = cursor.count
        cursor.close()
        db.close()
        return count
    }

    /**
     * Reads the cursor's current row by column name into a new Puzzle. The caller must have moved
     * the cursor onto a row and remains responsible for closing it. The id column is read as text
     * and parsed to Int.
     */
    private fun getFromCursor(cursor: Cursor): Puzzle {
        val puzzle = Puzzle()
        puzzle.id = cursor.getString(cursor.getColumnIndex("id")).toInt()
        puzzle.type = cursor.getString(cursor.getColumnIndex("type"))
        puzzle.fen = cursor.getString(cursor.getColumnIndex("fen"))
        puzzle.whitePosition =
            cursor.getString(cursor.getColumnIndex("white_position"))
        puzzle.blackPosition =
            cursor.getString(cursor.getColumnIndex("black_position"))
        puzzle.whoMove = cursor.getString(cursor.getColumnIndex("who_move"))
        puzzle.solution =
            cursor.getString(cursor.getColumnIndex("solution"))
        puzzle.status = cursor.getString(cursor.getColumnIndex("status"))
        puzzle.hintStatus =
            cursor.getString(cursor.getColumnIndex("hint_status"))
        return puzzle
    }

    /**
     * Blanks status and hint_status on every puzzle while keeping the puzzle data; the result is
     * true if the table holds at least one row.
     */
    fun reset(): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("status", "")
        values.put("hint_status", "")
        val rows = db.update("puzzle", values, null, null)
        db.close()
        return rows > 0
    }
}

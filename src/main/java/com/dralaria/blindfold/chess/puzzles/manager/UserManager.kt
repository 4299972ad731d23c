/*
 * Reads and writes rows of the SQLite user table, storing a name, a rating and a current rated
 * puzzle id. As with the puzzle table, each member opens the database through DatabaseHelper, runs
 * one statement, and closes the cursor and the database before returning. Lookups never return
 * null. On a miss they hand back a User() left with its defaults. Only get by id fills rating and
 * current_rated_puzzle_id; getByName and all fill just id and name.
 */
package com.dralaria.blindfold.chess.puzzles.manager

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.dralaria.blindfold.chess.puzzles.database.DatabaseHelper
import com.dralaria.blindfold.chess.puzzles.model.User

class UserManager(context: Context) {
    private val dbHelper = DatabaseHelper(context)

    /**
     * If no row has this id, the fresh User() comes back untouched, so callers cannot spot a miss
     * by checking for null.
     */
    operator fun get(id: Long): User {
        val db = dbHelper.writableDatabase
        val user = User()
        val cursor: Cursor = db.rawQuery(
            "SELECT * FROM user WHERE id = ?",
            arrayOf(id.toString())
        )
        if (cursor.moveToNext()) {
            user.id = cursor.getString(cursor.getColumnIndex("id")).toInt()
            user.name = cursor.getString(cursor.getColumnIndex("name"))
            user.rating = cursor.getInt(cursor.getColumnIndex("rating"))
            user.currentRatedPuzzleId =
                cursor.getInt(cursor.getColumnIndex("current_rated_puzzle_id"))
        }
        cursor.close()
        db.close()
        return user
    }

    /**
     * Even on a match, rating and current puzzle keep their User() defaults. The name is copied
     * from the argument rather than read from the row.
     */
    fun getByName(userName: String): User {
        val db = dbHelper.writableDatabase
        val user = User()
        val cursor: Cursor = db.rawQuery(
            "SELECT * FROM user WHERE name = ?",
            arrayOf(userName)
        )
        if (cursor.moveToNext()) {
            user.id = cursor.getString(cursor.getColumnIndex("id")).toInt()
            user.name = userName
        }
        cursor.close()
        db.close()
        return user
    }

    /**
     * Sorted by name ignoring case, with each entry carrying only id and name.
     */
    val all: ArrayList<User>
        get() {
            val db = dbHelper.readableDatabase
            val users = ArrayList<User>()
            val cursor = db.rawQuery("SELECT * FROM user ORDER BY name COLLATE NOCASE ASC", null)
            if (cursor.moveToFirst()) {
                do {
                    val user = User()
                    user.id = cursor.getString(cursor.getColumnIndex("id")).toInt()
                    user.name = cursor.getString(cursor.getColumnIndex("name"))
                    users.add(user)
                } while (cursor.moveToNext())
            }
            cursor.close()
            db.close()
            return users
        }

    /**
     * current_rated_puzzle_id is not written, so it comes from the table; the result is the new
     * row id, or -1 on failure.
     */
    fun insert(user: User): Long {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("name", user.name)
        values.put("rating", user.rating)
        val id = db.insert("user", null, values)
        db.close()
        return id
    }

    /**
     * Matches on user.id, so a User from a missed lookup changes only a row that has its default
     * id.
     */
    fun update(user: User): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("name", user.name)
        values.put("rating", user.rating)
        values.put("current_rated_puzzle_id", user.currentRatedPuzzleId)
        val rows = db.update(
            "user",
            values,
            "id = ?",
            arrayOf(user.id.toString())
        )
        db.close()
        return rows > 0
    }

    fun delete(id: Long): Boolean {
        val db = dbHelper.writableDatabase
        val rows = db.delete(
            "user",
            "id = ?",
            arrayOf(id.toString())
        )
        db.close()
        return rows != 0
    }

    fun deleteAll() {
        val db = dbHelper.writableDatabase
        db.delete("user", null, null)
        db.close()
    }

    /**
     * Sets every user's rating to 1000 and current rated puzzle to 1, keeping names; the result is
     * true if any user row exists.
     */
    fun reset(): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues()
        values.put("rating", 1000)
        values.put("current_rated_puzzle_id", 1)
        val rows = db.update(
            "user",
            values,
            null,
            null
        )
        db.close()
        return rows > 0
    }
}

/*
 * Holds the SQLite table and column names for the user, plus the statement that creates that
 * table.
 */
package com.dralaria.blindfold.chess.puzzles.database.schema

object UserSchema {
    const val TABLE_NAME = "user"
    const val ID = "id"
    const val NAME = "name"
    const val RATING = "rating"
    const val CURRENT_RATED_PUZZLE_ID = "current_rated_puzzle_id"
    const val CREATION_DATE = "creation_date"

    /**
     * An insert that omits current_rated_puzzle_id stores 1, and creation_date defaults to the
     * current date.
     */
    const val CREATE_TABLE = "" +
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$NAME TEXT," +
            "$RATING INTEGER," +
            "$CURRENT_RATED_PUZZLE_ID INTEGER DEFAULT 1," +
            "$CREATION_DATE DATE DEFAULT CURRENT_DATE)"
}

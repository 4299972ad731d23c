/*
 * Holds the SQLite table and column names for stored puzzles, plus the statement that creates that
 * table, so each name is spelled once for any SQL built from it.
 */
package com.dralaria.blindfold.chess.puzzles.database.schema

object PuzzleSchema {
    const val TABLE_NAME = "puzzle"
    const val ID = "id"
    const val TYPE = "type"
    const val FEN = "fen"
    const val WHITE_POSITION = "white_position"
    const val BLACK_POSITION = "black_position"
    const val WHO_MOVE = "who_move"
    const val SOLUTION = "solution"
    const val STATUS = "status"
    const val HINT_STATUS = "hint_status"
    const val CREATION_DATE = "creation_date"

    /**
     * IF NOT EXISTS lets this run on every database open without failing once the table exists; id
     * comes from AUTOINCREMENT, and creation_date takes the current date when an insert omits it.
     */
    const val CREATE_TABLE = "" +
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
            "$ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$TYPE TEXT," +
            "$FEN TEXT," +
            "$WHITE_POSITION TEXT," +
            "$BLACK_POSITION TEXT," +
            "$WHO_MOVE TEXT," +
            "$SOLUTION TEXT," +
            "$STATUS TEXT," +
            "$HINT_STATUS TEXT," +
            "$CREATION_DATE DATE DEFAULT CURRENT_DATE)"
}

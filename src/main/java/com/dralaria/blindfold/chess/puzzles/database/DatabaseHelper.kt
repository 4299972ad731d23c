/*
 * Opens puzzles.db at schema version 1. When the file is first made, it creates the puzzle table
 * and then the user table in one onCreate call.
 */
package com.dralaria.blindfold.chess.puzzles.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dralaria.blindfold.chess.puzzles.database.schema.PuzzleSchema
import com.dralaria.blindfold.chess.puzzles.database.schema.UserSchema

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "puzzles.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(PuzzleSchema.CREATE_TABLE)
        db.execSQL(UserSchema.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

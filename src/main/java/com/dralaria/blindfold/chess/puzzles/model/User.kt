/*
 * Holds a user's id, name, rating and current rated puzzle id, which starts at 1.
 */
package com.dralaria.blindfold.chess.puzzles.model

class User {
    var id: Int = 0
    var name: String? = null
    var rating: Int = 0
    var currentRatedPuzzleId = 1

    override fun toString(): String {
        return "User(id=$id, name=$name, rating=$rating, currentRatedPuzzleId=$currentRatedPuzzleId)"
    }
}

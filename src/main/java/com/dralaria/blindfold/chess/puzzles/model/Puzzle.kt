/*
 * Holds one chess puzzle as mutable fields that the scrapper fills in, with status checks that
 * treat "ok" as completed and "ko" as failed.
 */
package com.dralaria.blindfold.chess.puzzles.model

class Puzzle {
    var id: Int = 0
    var name: String? = null
    var type: String? = null
    var fen: String? = null
    var whitePosition: String? = null
    var blackPosition: String? = null
    var whoMove: String? = null
    var solution: String? = null
    var status: String? = null
    var hintStatus: String? = null

    override fun toString(): String {
        return "Puzzle(id=$id, name=$name, type=$type, " +
                    "fen=$fen, " +
                    "whitePosition=$whitePosition, " +
                    "blackPosition=$blackPosition, " +
                    "whoMove=$whoMove, " +
                    "solution=$solution, " +
                    "status=$status, " +
                    "hintStatus=$hintStatus)"
    }

    /**
     * True only for those two status values; any other status, including null, counts as having
     * none.
     */
    fun hasStatus(): Boolean {
        return isCompleted() || isFailed()
    }

    fun isCompleted(): Boolean {
        return this.status == "ok"
    }

    fun isFailed(): Boolean {
        return this.status == "ko"
    }
}

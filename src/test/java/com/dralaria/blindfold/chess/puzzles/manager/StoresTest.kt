/*
 * Exercises the puzzle and user stores directly, with each test starting from empty tables. For
 * puzzles, missing ids and types give null, and update and delete report whether a row matched.
 * For users, a missing id or name gives a User with id 0 instead of null. In both stores, reset
 * rewrites fields in every row instead of removing rows.
 */
package com.dralaria.blindfold.chess.puzzles.manager

import com.dralaria.blindfold.chess.puzzles.model.Puzzle
import com.dralaria.blindfold.chess.puzzles.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun puzzle(type: String): Puzzle {
        val puzzle = Puzzle()
        puzzle.type = type
        puzzle.fen = "6k1/8/8/8/8/8/8/6K1 w - - 0 1"
        puzzle.whoMove = "w"
        puzzle.solution = "1. Qh7#"
        return puzzle
    }

    @Test
    fun puzzleStoreInsertsFindsUpdatesAndDeletes() {
        val puzzles = PuzzleManager(app)
        assertNull(puzzles.randomPuzzle)
        // Inserting m2 first shows that all's m1-first order does not follow insertion; insert
        // returns the row id as a Long.
        val second = puzzles.insert(puzzle("m2"))
        val first = puzzles.insert(puzzle("m1"))
        assertEquals(2, puzzles.count())
        assertEquals("m2", puzzles[second.toInt()]!!.type)
        assertNull(puzzles[99])
        assertEquals(first.toInt(), puzzles.getByType("m1")!!.id)
        assertNull(puzzles.getByType("m4"))
        assertEquals(listOf("m1", "m2"), puzzles.all.map { it.type })
        assertNotNull(puzzles.randomPuzzle)

        val stored = puzzles[first.toInt()]!!
        // A new puzzle's status is null, while reset later writes empty strings.
        assertNull(stored.status)
        stored.status = "ok"
        assertTrue(puzzles.update(stored))
        // isCompleted holds once the status is "ok".
        assertTrue(puzzles[first.toInt()]!!.isCompleted())
        stored.id = 99
        // Updating an id with no row returns false, not an error.
        assertFalse(puzzles.update(stored))

        assertTrue(puzzles.reset())
        assertEquals(listOf("", ""), puzzles.all.map { it.status })
        assertFalse(puzzles.delete(99))
        assertTrue(puzzles.delete(second))
        puzzles.deleteAll()
        assertEquals(0, puzzles.count())
    }

    @Test
    fun userStoreInsertsFindsUpdatesAndResets() {
        val users = UserManager(app)
        assertEquals(0, users[1].id)
        val user = User()
        user.name = "zoe"
        user.rating = 1200
        val id = users.insert(user)
        user.name = "Adam"
        // The same object inserted again under another name becomes a second row.
        users.insert(user)

        val stored = users[id]
        assertEquals("zoe", stored.name)
        assertEquals(1200, stored.rating)
        // A new user starts on rated puzzle 1 without setting it.
        assertEquals(1, stored.currentRatedPuzzleId)
        assertEquals(id.toInt(), users.getByName("zoe").id)
        assertEquals(0, users.getByName("nobody").id)
        // all returns the users ordered by name, so "Adam" comes before "zoe" though inserted
        // second.
        assertEquals(listOf("Adam", "zoe"), users.all.map { it.name })

        stored.currentRatedPuzzleId = 7
        assertTrue(users.update(stored))
        assertEquals(7, users[id].currentRatedPuzzleId)
        assertTrue(users.reset())
        // Reset puts the rating back to 1000 even for a user inserted at 1200.
        assertEquals(1000, users[id].rating)
        assertEquals(1, users[id].currentRatedPuzzleId)
        assertFalse(users.delete(99))
        users.deleteAll()
        assertTrue(users.all.isEmpty())
    }
}

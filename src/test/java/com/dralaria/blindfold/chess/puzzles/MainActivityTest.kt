/*
 * Checks the activity's start and its menu. After the first launch, the home screen shows the
 * seeded user and the ad text, and all twelve puzzles are stored. Each menu item swaps in its own
 * screen, and two Back presses unwind both back-stack entries to home. A second test opens the
 * puzzle screen from each home button and reads its isRated argument.
 */
package com.dralaria.blindfold.chess.puzzles

import android.widget.TextView
import com.dralaria.blindfold.chess.puzzles.fragment.HomeFragment
import com.dralaria.blindfold.chess.puzzles.fragment.PrivacyPolicyFragment
import com.dralaria.blindfold.chess.puzzles.fragment.SettingsFragment
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstStartMakesUserOneImportsAndOffersTheMenu() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        awaitImport(activity)

        val home = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(home is HomeFragment)
        assertEquals("Player", activity.findViewById<TextView>(R.id.name_Txt_ID).text.toString())
        assertEquals("1000", activity.findViewById<TextView>(R.id.rating_Txt_ID).text.toString())
        // AdView.loadAd is what sets the text "Ad", so this shows the activity asked for an ad.
        assertEquals("Ad", activity.findViewById<TextView>(R.id.adView).text.toString())
        assertEquals(PUZZLES, PuzzleManager(activity).count())

        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        // The main menu holds exactly the settings and privacy policy items.
        assertEquals(2, menu.size())
        activity.onOptionsItemSelected(menu.findItem(R.id.settings))
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)
        activity.onOptionsItemSelected(menu.findItem(R.id.privacy_policy))
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PrivacyPolicyFragment)

        // Each menu choice pushed its own entry, so one press would leave the settings screen
        // showing.
        activity.onBackPressed()
        activity.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is HomeFragment)
    }

    @Test
    fun homeButtonsOpenThePuzzleScreenUnratedAndRated() {
        val random = openPuzzleScreen(rated = false)
        // The unrated screen may carry no arguments at all, so a missing bundle counts as not
        // rated.
        assertFalse(random.arguments?.getBoolean("isRated") ?: false)
        val rated = openPuzzleScreen(rated = true)
        assertTrue(rated.arguments!!.getBoolean("isRated"))
    }
}

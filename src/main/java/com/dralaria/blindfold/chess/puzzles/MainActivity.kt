/*
 * Sets up the app's only activity. It asks for a banner ad, seeds the database on first run with
 * user 1 and the imported puzzles, then places the home screen in fragment_container. The options
 * menu swaps that container for the settings or privacy policy screen. Each swap goes on the back
 * stack, so Back returns to the screen before it.
 */
package com.dralaria.blindfold.chess.puzzles

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.dralaria.blindfold.chess.puzzles.fragment.HomeFragment
import com.dralaria.blindfold.chess.puzzles.fragment.PrivacyPolicyFragment
import com.dralaria.blindfold.chess.puzzles.fragment.SettingsFragment
import com.dralaria.blindfold.chess.puzzles.manager.AdManager
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager
import com.dralaria.blindfold.chess.puzzles.model.User
import com.dralaria.blindfold.chess.puzzles.scrapper.PuzzleScrapper

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AdManager.loadBannerAd(this)

        // First run: the home screen and the puzzle screen read user 1.
        val userManager = UserManager(this)
        // A missing user comes back as a User whose id is 0, not as null, so the id is tested
        // instead of a null check.
        if (userManager.get(1).id == 0) {
            val user = User()
            user.name = "Player"
            user.rating = 1000
            userManager.insert(user)
        }
        // The import runs in the background, so the count can still be short when the home screen
        // appears. The tests wait for it with awaitImport, and a later start that finds rows skips
        // the import.
        if (PuzzleManager(this).count() == 0) {
            PuzzleScrapper(this).scrapAndSave(this)
        }

        // After a recreation the fragment manager restores the shown screen itself. Adding here as
        // well would stack a second HomeFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, HomeFragment())
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items other than these two fall through to the base class and are not handled here.
        val fragment = when (item.itemId) {
            R.id.settings -> SettingsFragment()
            R.id.privacy_policy -> PrivacyPolicyFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
        return true
    }
}

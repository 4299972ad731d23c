/*
 * Shows a settings screen with two reset buttons. Each button opens a confirmation alert through
 * DialogManager, tagged with PROGRESS_RESET or RATING_RESET. In onCreateView this fragment
 * registers itself as DialogManager's alert listener. When onAlertClosed is called with one of
 * those ids, it resets puzzle progress through PuzzleManager, or resets the rating through
 * UserManager, and shows a toast.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.manager.DialogManager
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager

class SettingsFragment : Fragment(), DialogManager.DialogAlertListener {

    /**
     * These ids tag each alert so that onAlertClosed can tell which reset was confirmed. Any other
     * id does nothing.
     */
    val PROGRESS_RESET = 1
    val RATING_RESET = 2

    override fun onAlertClosed(id : Int) {
        if (id == PROGRESS_RESET) {
            PuzzleManager(context!!).reset()
            Toast.makeText(context, "Puzzle progress successfuly reset!", Toast.LENGTH_SHORT)
                .show()
        } else if (id == RATING_RESET) {
            // In this branch the toast is shown before the reset runs, while the progress branch
            // resets first.
            Toast.makeText(context, "Rating successfuly reset!", Toast.LENGTH_SHORT).show()
            UserManager(context!!).reset()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val resetProgressBtn = view.findViewById<Button>(R.id.reset_progress_btn_ID)
        val resetRatingBtn = view.findViewById<Button>(R.id.reset_rating_btn_ID)

        // Registration happens before either button can be clicked, so this fragment receives the
        // callback for both alerts.
        DialogManager.setAlertListener(this)

        resetProgressBtn.setOnClickListener {
            // The alert is built on the host activity, with PROGRESS_RESET as its id.
            DialogManager.buildAlert(activity!!, "Are you sure you want to reset all your puzzle progress ?", PROGRESS_RESET)
        }

        resetRatingBtn.setOnClickListener {
            DialogManager.buildAlert(activity!!, "Are you sure you want to reset your rating ?", RATING_RESET)
        }

        return view
    }


}

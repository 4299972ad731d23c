/*
 * Builds the home screen. It reads the user with id 1 through UserManager, shows that user's name
 * and rating, and wires two buttons. Each button replaces the content of fragment_container with a
 * new PuzzleFragment. The training button passes no arguments, while the rated button passes
 * isRated set to true. Both transactions are added to the back stack, so Back returns to this
 * screen.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.manager.UserManager

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val nameMessageTxt = view.findViewById<TextView>(R.id.name_message_Txt_ID)
        val nameTxt = view.findViewById<TextView>(R.id.name_Txt_ID)
        val ratingMessageTxt = view.findViewById<TextView>(R.id.rating_message_Txt_ID)
        val ratingTxt = view.findViewById<TextView>(R.id.rating_Txt_ID)
        val trainRandomBtn = view.findViewById<Button>(R.id.train_random_Btn_ID)
        val solveRatedBtn = view.findViewById<Button>(R.id.solve_rated_Btn_ID)
        val context = view.context
        // Only the row with id 1 is read, and it is read each time the view is created, so the
        // rating shown is refreshed when Back returns here.
        val user = UserManager(context).get(1)

        nameTxt.text = user.name
        ratingTxt.text = user.rating.toString()

        // The four text views are made visible only after their values are set above.
        nameMessageTxt.visibility = View.VISIBLE
        nameTxt.visibility = View.VISIBLE
        ratingMessageTxt.visibility = View.VISIBLE
        ratingTxt.visibility = View.VISIBLE

        trainRandomBtn.setOnClickListener {
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.fragment_container,
                PuzzleFragment()
            )
            // The null name adds an unnamed back stack entry, so Back undoes this replace.
            transaction.addToBackStack(null)
            transaction.commit()
        }

        solveRatedBtn.setOnClickListener {
            val args = Bundle()
            // This flag is the only difference from the training path, whose PuzzleFragment gets
            // no argument bundle.
            args.putBoolean("isRated", true)
            val fragment = PuzzleFragment()
            fragment.arguments = args

            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.fragment_container,
                fragment
            )
            transaction.addToBackStack(null)
            transaction.commit()
        }

        return view

    }
}

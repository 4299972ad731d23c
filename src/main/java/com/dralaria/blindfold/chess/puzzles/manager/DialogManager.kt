/*
 * Shows the app's two kinds of dialog and routes the user's choice back through one stored
 * listener per kind. The object is process-wide, so each listener stays set until the next set
 * call replaces it. A screen must register before it builds a dialog, and any dialog reports to
 * whichever listener was registered last.
 */
package com.dralaria.blindfold.chess.puzzles.manager

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog

object DialogManager {
    interface DialogAlertListener {
        fun onAlertClosed(id: Int)
    }

    interface DialogPromotionListener {
        fun onPromotionClosed(piece: String)
    }

    /**
     * The id of an alert that only informs: no listener acts on it.
     */
    const val NO_ACTION = 0

    /**
     * Both listeners start null, and the safe calls below then drop the choice silently.
     */
    private var alertListener: DialogAlertListener? = null
    private var promotionListener: DialogPromotionListener? = null

    fun setAlertListener(listener: DialogAlertListener) {
        alertListener = listener
    }

    fun setPromotionListener(listener: DialogPromotionListener) {
        promotionListener = listener
    }

    /**
     * OK hands the id to the alert listener; Cancel only closes the dialog.
     */
    fun buildAlert(activity: Activity, message: String, id: Int = NO_ACTION) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> alertListener?.onAlertClosed(id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Lists queen, rook, bishop, knight in that order, and a tap passes that letter. For example,
     * which = 0 gives "Q". The dialog has no buttons, so it closes only by a choice or by
     * dismissal.
     */
    fun buildPromotion(context: Context) {
        val pieces = arrayOf("Q", "R", "B", "N")
        AlertDialog.Builder(context)
            .setTitle("Promote to")
            .setItems(pieces) { _, which -> promotionListener?.onPromotionClosed(pieces[which]) }
            .show()
    }
}

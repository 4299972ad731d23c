/*
 * Runs a blindfold mate puzzle: it shows each side's position as text, lets the player build one
 * move at a time from a grid of piece, file and rank buttons, and checks that move against the
 * puzzle's parsed solution. onCreateView loads user 1 and a first puzzle, then wires every button.
 * setNewPuzzle parses the solution and clears the input. Each grid click updates the shared
 * last-selection fields and the preview, and each check compares the normalized expected move with
 * that preview. In rated mode, updateRatingAndPuzzle, the solution dialog and the hints change the
 * user's rating and save it through UserManager, and a result also stores the puzzle status
 * through PuzzleManager.
 */
package com.dralaria.blindfold.chess.puzzles.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AlertDialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.dralaria.blindfold.chess.puzzles.R
import com.dralaria.blindfold.chess.puzzles.manager.DialogManager
import com.dralaria.blindfold.chess.puzzles.manager.PuzzleManager
import com.dralaria.blindfold.chess.puzzles.manager.UserManager
import com.dralaria.blindfold.chess.puzzles.model.Puzzle
import com.dralaria.blindfold.chess.puzzles.model.User

/**
 * Acts as the promotion listener, so the dialog opened from the grid can write the promoted move
 * into the preview.
 */
class PuzzleFragment : Fragment(), DialogManager.DialogPromotionListener {

    /**
     * Stays null until a puzzle is loaded; the handlers below assert it non-null with !!.
     */
    var currPuzzle: Puzzle? = null
    /**
     * Holds one inner list per move number, with that number's move tokens in solution order; see
     * getCurrSolution.
     */
    private var currPuzzleSolution: ArrayList<ArrayList<String>>? = null
    private lateinit var ratingTitleText: TextView
    private lateinit var nextPuzzleButton: Button
    private lateinit var titleText: TextView
    private lateinit var prevPuzzleButton: Button
    private lateinit var whitePositionText: TextView
    private lateinit var blackPositionText: TextView
    private lateinit var currentPuzzleText: TextView
    private lateinit var displayedSolution: TextView
    private lateinit var solutionPreview: TextView
    private lateinit var checkButton: Button
    private lateinit var grid: GridLayout
    private lateinit var puzzleStatus: ImageButton
    private lateinit var user: User
    /**
     * Holds the highlighted button of each grid group, so selecting another button in the group
     * can restore the old one's tint.
     */
    private var lastPiece: ImageButton? = null
    private var lastLetter: Button? = null
    private var lastNumber: Button? = null
    /**
     * Each holds the symbol after the first underscore of the selected button's resource name; the
     * three joined form the preview text.
     */
    private var lastPieceText = ""
    private var lastLetterText = ""
    private var lastNumberText = ""
    /**
     * Caps the saved rated id and feeds the "id/total" label.
     */
    private var totalPuzzlesNumber = 0
    /**
     * Read from the "isRated" argument; without arguments it stays false and puzzles are random.
     */
    private var isRated = false

    override fun onPromotionClosed(piece: String) {
        // Keeps the piece and file and sets the last rank for the side to move. For example, white
        // with P and e selected and a queen chosen gives "Pe8=Q".
        solutionPreview.text = lastPieceText + lastLetterText + (if (currPuzzle!!.whoMove == "w") "8" else "1") + "=" + piece
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_puzzle, container, false)
        // Registered before any grid click can open the promotion dialog.
        DialogManager.setPromotionListener(this)
        val context = view.context
        val userManager = UserManager(context)
        user = userManager.get(1)

        checkButton = view.findViewById<Button>(R.id.check_solution_btn_ID)
        nextPuzzleButton = view.findViewById<Button>(R.id.next_puzzle_btn_ID)
        prevPuzzleButton = view.findViewById<Button>(R.id.prev_puzzle_btn_ID)
        val resetButton = view.findViewById<Button>(R.id.reset_btn_ID)
        val solutionButton = view.findViewById<Button>(R.id.show_solution_btn_ID)
        val hintButton = view.findViewById<Button>(R.id.hint_btn_ID)
        whitePositionText = view.findViewById<TextView>(R.id.white_position_ID)
        blackPositionText = view.findViewById<TextView>(R.id.black_position_ID)
        titleText = view.findViewById<TextView>(R.id.main_title_ID)
        ratingTitleText = view.findViewById<TextView>(R.id.rating_title_ID)
        currentPuzzleText = view.findViewById<TextView>(R.id.current_puzzle_title_ID)
        puzzleStatus = view.findViewById<ImageButton>(R.id.status_ID)
        displayedSolution = view.findViewById<TextView>(R.id.result_check_Txt_ID)
        ratingTitleText.text = user.rating.toString()
        solutionPreview = view.findViewById<TextView>(R.id.preview_solution_ID)
        // Used only in rated mode. Without arguments the first puzzle is id 1.
        var currentRatedPuzzleId: Int = 1 // first puzzle
        val bundle = arguments
        if (bundle != null) {
            isRated = bundle.getBoolean("isRated")
            currentRatedPuzzleId = user.currentRatedPuzzleId
        }

        this.grid = view.findViewById<GridLayout>(R.id.gridLayout)
        val childCount = grid.childCount
        // Gives every grid child the same handler, which finds its group from the resource name
        // prefix. A name such as piece_N yields the symbol N.
        for (i in 0..childCount - 1) {
            val child = grid.getChildAt(i)
            child.setOnClickListener {
                // Tints the clicked button first, then restores the previous selection of the same
                // group, so each group keeps one highlight. Clicking the same button again leaves
                // it highlighted because of the equals check.
                setTint(it, Color.parseColor("#ff99cc00"))
                val name = it.context.resources.getResourceEntryName(it.id)
                val symbol = name.substringAfter("_")
                if (name.startsWith("piece")) {
                    if (lastPiece != null && !lastPiece!!.equals(it)) {
                        lastPiece!!.colorFilter = null
                        setTint(lastPiece!!, Color.LTGRAY)
                    }
                    lastPiece = it as ImageButton
                    lastPieceText = symbol
                } else if (name.startsWith("let")) {
                    if (lastLetter != null && !lastLetter!!.equals(it)) {
                        setTint(lastLetter!!, Color.LTGRAY)
                    }
                    lastLetter = it as Button
                    lastLetterText = symbol
                } else if (name.startsWith("num")) {
                    if (lastNumber != null && !lastNumber!!.equals(it)) {
                        setTint(lastNumber!!, Color.LTGRAY)
                    }
                    lastNumber = it as Button
                    lastNumberText = symbol
                }

                // After the preview below is set, the promotion form replaces it through
                // onPromotionClosed.
                if (isPromotionNeeded()) {
                    DialogManager.buildPromotion(this.context!!)
                }
                solutionPreview.text = lastPieceText + lastLetterText + lastNumberText
            }
        }

        totalPuzzlesNumber = PuzzleManager(context).count()
        currPuzzle = if (isRated) {
            // minOf keeps a saved id past the end on the last puzzle. For example, a saved id of
            // 51 with 50 puzzles loads puzzle 50.
            PuzzleManager(context).get(minOf(currentRatedPuzzleId, totalPuzzlesNumber))
        } else {
            PuzzleManager(context).randomPuzzle
        }
        if (currPuzzle != null) {
            setNewPuzzle(currPuzzle!!)
        }

        nextPuzzleButton.setOnClickListener {
            currPuzzle = if (isRated) {
                // Rated puzzles are visited in id order, starting from the user's saved id. Past
                // the last one the current puzzle is shown again.
                PuzzleManager(context).get(currPuzzle!!.id + 1) ?: currPuzzle
            } else {
                PuzzleManager(context).randomPuzzle
            }
            if (currPuzzle != null) {
                setNewPuzzle(currPuzzle!!)
            }
        }

        prevPuzzleButton.setOnClickListener {
            // Steps back only in rated mode and above id 1. Otherwise it reloads the current
            // puzzle, which clears the input.
            if (isRated && currPuzzle!!.id > 1) {
                currPuzzle = PuzzleManager(context).get(currPuzzle!!.id - 1)
            }

            if (currPuzzle != null) {
                setNewPuzzle(currPuzzle!!)
            }
        }

        // Captured by the check handler. After a wrong move, the next check clears the line, so a
        // failed attempt restarts from the first move.
        var wasKo = false

        checkButton.setOnClickListener {
            if (wasKo) {
                displayedSolution.text = ""
                wasKo = false
            }
            val isWhite = currPuzzle!!.whoMove == "w"
            // Each correct, non-final move appends "N. ", so the dot count equals the number of
            // moves done. An empty line splits into one part, giving index 0, and "Qh5 g6 2. "
            // gives index 1.
            val moveIndex = displayedSolution.text.split(".").size - 1
            val rightMoves = currPuzzleSolution!![moveIndex]
            val previewedMove = solutionPreview.text
            // For black to move, later moves take the group's second token and the first move
            // takes its first. White always takes the first token.
            val solutionMove = if (!isWhite && moveIndex != 0) rightMoves[1] else rightMoves[0]
            // Normalize the expected move to the notation built by the input grid
            var rightMove = Regex("[xX#+\\s]").replace(solutionMove, "")

            // A bare pawn push such as "e4" becomes "Pe4".
            if (rightMove.length == 2) {
                rightMove = "P".plus(rightMove)

            } else if (rightMove[0].isLowerCase()) {
                // A capture such as "exd5" drops its starting file; a promotion such as "e8=Q"
                // keeps it.
                rightMove = "P".plus(if (rightMove[1].isLetter()) rightMove.substring(1) else rightMove)
            }

            // The grid offers one file per move, so a file disambiguator is dropped. For example,
            // "Nbd7" becomes "Nd7".
            if (rightMove.contains(Regex("[A-Z][a-h][a-h][0-9]"))) {
                rightMove = rightMove[0].toString() + rightMove.substring(2)
            }

            val isPuzzleSolved = rightMove == previewedMove
            val html = when {
                isPuzzleSolved -> {
                    // True while later move groups remain in the solution.
                    val thereIsNewLine = moveIndex < currPuzzleSolution!!.size - 1
                    val solvedHtml = if (isWhite) {
                        // The group's list text without brackets. For example, [Qh5, g6] shows
                        // "Qh5, g6".
                        rightMoves.toString().replace("[", "").replace("]", "") + "&#10003;"
                    } else {
                        // Black's line shows its own move followed by the first token of the next
                        // group, if there is one.
                        val response = if (thereIsNewLine) " " + currPuzzleSolution!![moveIndex + 1][0] else " "
                        solutionMove + response + " &#10003;"
                    }
                    if (thereIsNewLine) {
                        // Appends the next move number. For example, index 0 adds "2. ", which
                        // also raises the dot count for the next check.
                        solvedHtml + " " + (moveIndex + 2) + ". "
                    } else {
                        // After the final move, Check stays disabled until resetSolution runs, and
                        // Next is freed.
                        nextPuzzleButton.isEnabled = true
                        checkButton.isEnabled = false
                        if (isRated) {
                            updateRatingAndPuzzle(true, context)
                        }
                        solvedHtml
                    }
                }
                else -> {
                    // Shows the attempted move with the failure mark. In rated mode the penalty
                    // applies only while the puzzle has no status.
                    wasKo = true
                    if (isRated) {
                        updateRatingAndPuzzle(false, context)
                    }
                    previewedMove.toString() + " &#120;"
                }
            }
            // fromHtml renders the entity marks, and the result is then appended as plain text.
            displayedSolution.text = displayedSolution.text.toString() + Html.fromHtml(html)
        }

        resetButton.setOnClickListener {
            resetSolution()
        }

        solutionButton.setOnClickListener {
            val alert = AlertDialog.Builder(this.context!!)

            // The first digit of the puzzle type times 5, so a type with 3 gives 15. The type must
            // contain a digit, or !! throws.
            val typePoints = Regex("\\d").find(currPuzzle!!.type!!)!!.value.toInt() * 5
            val message = when {
                isRated -> {
                    // The penalty is mentioned only while it would still apply, before the puzzle
                    // has a status.
                    if (currPuzzle!!.hasStatus()) {
                        "Are you sure you have tried your best? "
                    } else {
                        "Are you sure you have tried your best? \n\n" +
                                "This will decrease your rating: -$typePoints !"
                    }
                }
                else -> {
                    "Are you sure you have tried your best? "
                }
            }
            alert.setTitle("View Solution")
            alert.setMessage(message)

            alert.setPositiveButton("YES") { dialog, _ ->
                DialogManager.buildAlert(this.activity!!, currPuzzle?.solution.toString())
                // The solution penalty also applies only once, before the puzzle has a status, and
                // marks it failed. Next is enabled either way.
                if (isRated && !currPuzzle!!.hasStatus()) {
                    user.rating = user.rating - typePoints
                    ratingTitleText.text = user.rating.toString()
                    val userManager = UserManager(this.context!!)
                    userManager.update(user)
                    currPuzzle!!.status = "ko"
                    PuzzleManager(this.context!!).update(currPuzzle!!)
                    updateStatus()
                }
                nextPuzzleButton.isEnabled = true
            }

            // The dialog closes without any change.
            alert.setNegativeButton("RETRY") { dialog, _ ->
                Toast.makeText(this.context, "Great! You're on the right way to succeed!", Toast.LENGTH_SHORT).show()
            }

            val dialog = alert.create()
            dialog.show()
        }

        hintButton.setOnClickListener {
            // The WebView loads a local board page with JavaScript enabled, so the hint buttons
            // can draw on it through evaluateJavascript.
            val dialog = Dialog(this.activity)
            dialog.setContentView(R.layout.dialog_webview)
            dialog.setTitle("Hint")

            val cancelBtn = dialog.findViewById<Button>(R.id.hint_cancel_Btn_ID)
            val showBoardBtn = dialog.findViewById<Button>(R.id.show_board_Btn_ID)
            val showPawnsBtn = dialog.findViewById<Button>(R.id.show_pawns_Btn_ID)
            val showPiecesBtn = dialog.findViewById<Button>(R.id.show_pieces_Btn_ID)
            val showAllBtn = dialog.findViewById<Button>(R.id.show_all_pieces_Btn_ID)
            val web = dialog.findViewById<WebView>(R.id.webview)
            web.settings.javaScriptEnabled = true
            web.loadUrl("file:///android_asset/chessboard/puzzle_viewer.html")

            fun hideButtons() {
                showBoardBtn.visibility = View.GONE
                showPawnsBtn.visibility = View.GONE
                showPiecesBtn.visibility = View.GONE
                showAllBtn.visibility = View.GONE
            }

            // Hides the hint choices after one is used, charges the given points, and draws a
            // board with the given configuration. Status isn't set here, so each hint on a rated
            // puzzle without a status deducts again.
            fun commonHintOperations(points: Int, strPosition: String?) {
                hideButtons()
                if (isRated && !currPuzzle!!.hasStatus()) {
                    user.rating = user.rating - points
                    val userManager = UserManager(view.context)
                    userManager.update(user)
                    ratingTitleText.text = user.rating.toString()
                }
                web.evaluateJavascript("(function() { var board = ChessBoard('board', " + strPosition + "); })();") {

                }
            }

            // The labels show the same costs that the handlers below pass: 1, 2, 3 and 5.
            if (isRated && !currPuzzle!!.hasStatus()) {
                showBoardBtn.text = showBoardBtn.text.toString() + " (-1)"
                showPawnsBtn.text = showPawnsBtn.text.toString() + " (-2)"
                showPiecesBtn.text = showPiecesBtn.text.toString() + " (-3)"
                showAllBtn.text = showAllBtn.text.toString() + " (-5)"
            }

            showBoardBtn.setOnClickListener {
                // Shows only an empty board, facing the side to move.
                val strPosition = "{ orientation: '${if (currPuzzle!!.whoMove == "w") "white" else "black"}'}"
                commonHintOperations(1, strPosition)
            }

            showPawnsBtn.setOnClickListener {
                // Shows the pawns only, built from the puzzle's FEN.
                val pawnsFen = getFenPieceType(currPuzzle!!.fen, "pawns")
                val strPosition = "{ orientation: '${if (currPuzzle!!.whoMove == "w") "white" else "black"}', position: '${pawnsFen}'}"
                commonHintOperations(2, strPosition)
            }

            showPiecesBtn.setOnClickListener {
                val piecesFen = getFenPieceType(currPuzzle!!.fen, "pieces")
                val strPosition = "{ orientation: '${if (currPuzzle!!.whoMove == "w") "white" else "black"}', position: '${piecesFen}'}"
                commonHintOperations(3, strPosition)
            }

            showAllBtn.setOnClickListener {
                val strPosition = "{ orientation: '${if (currPuzzle!!.whoMove == "w") "white" else "black"}', position: '${currPuzzle!!.fen}'}"
                commonHintOperations(5, strPosition)
            }

            cancelBtn.setOnClickListener {
                dialog.cancel()
            }
            dialog.show()
        }

        return view
    }

    /**
     * Masks a FEN for the hints: "pawns" keeps p, P, '/' and digits, and any other type keeps
     * everything except pawns. The string must be non-null.
     */
    fun getFenPieceType(fen: String?, type: String): String {
        var piecesFen = ""
        var emptySquares = 0
        var modFen = ""
        // Replace every square that doesn't belong to the requested type with an empty square
        for (c in fen!!) {
            val isPuzzleType = if (type == "pawns") {
                c == 'p' || c == 'P' || c == '/' || c.isDigit()
            } else {
                c != 'p' && c != 'P' || c == '/' || c.isDigit()
            }
            // Appends the character 1 in place of every masked character.
            modFen += when {
                isPuzzleType -> c
                else -> 1
            }
        }
        // Merge consecutive empty squares into a single count
        for (c in modFen) {
            when {
                c.isDigit() -> emptySquares += c.toString().toInt()
                else -> {
                    if (emptySquares > 0) {
                        piecesFen += emptySquares
                    }
                    piecesFen += c
                    emptySquares = 0
                }
            }
        }
        // Flushes an empty run at the end of the string.
        return when {
            emptySquares > 0 -> piecesFen + emptySquares
            else -> piecesFen
        }
    }

    /**
     * Runs after onCreateView, so isRated and the views are set. The state set here replaces what
     * setNewPuzzle gave the first puzzle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isRated) {
            nextPuzzleButton.isEnabled = false
            currentPuzzleText.visibility = View.VISIBLE
        } else {
            prevPuzzleButton.visibility = View.GONE
            currentPuzzleText.visibility = View.GONE
        }
    }

    private fun setTint(view: View, color: Int) {
        // The view must have a background, which is wrapped, tinted and set back.
        val wrappedDrawable = DrawableCompat.wrap(view.background)
        DrawableCompat.setTint(wrappedDrawable, color)
        view.background = wrappedDrawable
    }

    /**
     * Awards or deducts 5 per mate-in digit, but only before the puzzle has a status, so each
     * puzzle changes the rating once. For example, a first solve of a mate in 3 at 1500 gives
     * 1515. The status is checked before it is written, so the new-rating line appears only on
     * that first result. Then the user and the puzzle are saved and the status icon is refreshed.
     */
    private fun updateRatingAndPuzzle(isCorrect: Boolean, context: Context) {
        val puzzleManager = PuzzleManager(context)
        val mateIn = Regex("\\d").find(currPuzzle!!.type!!)!!.value.toInt()
        var message: String
        val status: String
        val solvedPoints = 5 * mateIn
        if (isCorrect) {
            if (!currPuzzle!!.hasStatus()) {
                user.rating = user.rating + solvedPoints
            }
            message = "Congratulations!\n" +
                    "Puzzle solved."
            status = "ok"
        } else {
            if (!currPuzzle!!.hasStatus()) {
                user.rating = user.rating - solvedPoints
            }
            message = "Wrong answer!\n" +
                    "Puzzle failed. Please try again..."
            status = "ko"
        }
        if (!currPuzzle!!.hasStatus()) {
            message += "\n\n" + "Your new rating is: ${user.rating}"
        }
        currPuzzle!!.status = status
        ratingTitleText.text = user.rating.toString()
        DialogManager.buildAlert(this.activity!!, message)
        // The rated position advances only on a correct answer, so a failed puzzle stays current,
        // and never moves back when an earlier puzzle is solved again.
        if (isCorrect) {
            user.currentRatedPuzzleId = maxOf(user.currentRatedPuzzleId, currPuzzle!!.id + 1)
        }
        val userManager = UserManager(context)
        userManager.update(user)
        puzzleManager.update(currPuzzle!!)
        updateStatus()
    }

    /**
     * Requires a pawn, a file, and the last rank for the side to move.
     */
    private fun isPromotionNeeded() = if (currPuzzle!!.whoMove == "w") {
        (lastPieceText == "P") && (lastNumberText == "8") && (lastLetterText != "")
    } else {
        (lastPieceText == "P") && (lastNumberText == "1") && (lastLetterText != "")
    }

    private fun resetSolution() {
        // Clears the move line, all three selections and the preview, and re-enables Check.
        // Buttons are restored to LTGRAY before their references are dropped.
        displayedSolution.text = ""
        checkButton.isEnabled = true
        lastLetter?.let { setTint(it, Color.LTGRAY) }
        lastNumber?.let { setTint(it, Color.LTGRAY) }
        lastPiece?.let { setTint(it, Color.LTGRAY) }
        lastNumber = null
        lastLetter = null
        lastPiece = null
        lastLetterText = ""
        lastNumberText = ""
        lastPieceText = ""
        solutionPreview.text = ""
    }

    private fun setNewPuzzle(puzzle: Puzzle) {
        currPuzzle = puzzle
        // Replaces the parsed solution before resetSolution clears the input, so the next check
        // starts at move index 0.
        currPuzzleSolution = getCurrSolution(puzzle.solution!!)
        val puzzleId = puzzle.id
        // split("") yields an empty first element, so index 2 is the type's second character. For
        // example, "#3" gives "3".
        val puzzleType = puzzle.type!!.split("")[2]
        val start = if (puzzle.whoMove == "w") {
            changePiecesColor("w")
            "White to move, mate in $puzzleType"
        } else {
            changePiecesColor("b")
            "Black to move, mate in $puzzleType"
        }
        if (isRated) {
            currentPuzzleText.text = "$puzzleId/$totalPuzzlesNumber"
            val currentRatedPuzzleId = user.currentRatedPuzzleId
            // Next is enabled only when the saved rated id is already past this puzzle.
            nextPuzzleButton.isEnabled = (currentRatedPuzzleId > currPuzzle!!.id)
        } else {
            nextPuzzleButton.isEnabled = true
        }
        titleText.text = start
        whitePositionText.text = puzzle.whitePosition
        blackPositionText.text = puzzle.blackPosition
        updateStatus()
        resetSolution()
    }

    private fun getCurrSolution(sol: String): ArrayList<ArrayList<String>> {
        val moves = ArrayList<ArrayList<String>>()
        // Splits on a digit followed by a dot. For example, "1. Qh5 g6 2. Qxf7#" gives [[Qh5, g6],
        // [Qxf7#]]. Empty leading parts, empty tokens and lone "\r" tokens are skipped.
        for (move in sol.split(Regex("\\d\\."))) {
            if (move.isEmpty()) continue
            val listMoves = ArrayList<String>()
            for (subMove in move.split(" ")) {
                if (subMove.isNotEmpty() && subMove != "\r") {
                    listMoves.add(subMove)
                }
            }
            moves.add(listMoves)
        }
        return moves
    }


    private fun updateStatus() {
        // "ok" and "ko" get their own colour and icon, and any other status shows the pending
        // icon.
        when (currPuzzle!!.status) {
            "ok" -> {
                puzzleStatus.setBackgroundColor(Color.parseColor("#ff99cc00"))
                puzzleStatus.setImageResource(R.drawable.ic_check_white_24dp)
            }
            "ko" -> {
                puzzleStatus.setBackgroundColor(Color.RED)
                puzzleStatus.setImageResource(R.drawable.ic_close_white_24dp)
            }
            else -> {
                puzzleStatus.setBackgroundColor(Color.LTGRAY)
                puzzleStatus.setImageResource(R.drawable.ic_hourglass_empty_black_24dp)
            }
        }
    }

    private fun changePiecesColor(color: String) {
        val whiteImages = intArrayOf(
                R.drawable.wk,
                R.drawable.wq,
                R.drawable.wr,
                R.drawable.wb,
                R.drawable.wn,
                R.drawable.wp
        )
        val blackImages = intArrayOf(
                R.drawable.bk,
                R.drawable.bq,
                R.drawable.br,
                R.drawable.bb,
                R.drawable.bn,
                R.drawable.bp
        )
        // Grid children 1 to 6 take the array entries in order (child i gets entry i-1). Children
        // that aren't ImageButtons are skipped.
        for (i in 1..6) {
            val piece = grid.getChildAt(i)
            if (piece is ImageButton) {
                if (color == "w") {
                    piece.setImageResource(whiteImages[i - 1])
                } else {
                    piece.setImageResource(blackImages[i - 1])
                }
            }
        }
    }


}

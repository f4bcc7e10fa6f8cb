package tasks

import android.view.View
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import com.draridor.bingowin.ui.game.ModalityCardCanvasView

/**
 * [Runnable] that moves the line-pattern animation of a card view one step and posts itself again
 * on the view's handler, where the view removes it to stop the animation.
 *
 * `kind` 8 steps a [BingoCardCanvasView], which works out the lit line from its step when it
 * draws; any other value steps a [ModalityCardCanvasView], whose lit cells are set here.
 */
class PatternTicker(
    private val target: View,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                val card = target as BingoCardCanvasView
                card.dynamicPatternStep++
                card.invalidate()
                card.handler.postDelayed(this, STEP_DELAY_MS)
            }
            else -> {
                val card = target as ModalityCardCanvasView
                card.highlightedCells = lineCells(card.patternType, card.animationStep)
                card.animationStep++
                card.invalidate()
                card.handler.postDelayed(this, STEP_DELAY_MS)
            }
        }
    }

    private companion object {
        const val STEP_DELAY_MS = 1000L

        /**
         * The line lit at [step], in the same order as BingoCardCanvasView draws it: rows top to
         * bottom, columns left to right, the two diagonals, and for "cualquier_linea" the middle
         * row, the middle column and the main diagonal.
         */
        fun lineCells(pattern: String?, step: Int): Set<Int> = when (pattern) {
            "linea_horizontal" -> {
                val r = step % 5
                (r * 5 until (r * 5 + 5)).toSet()
            }
            "linea_vertical" -> {
                val c = step % 5
                (0 until 5).map { it * 5 + c }.toSet()
            }
            "linea_diagonal" -> {
                if (step % 2 == 0) setOf(0, 6, 12, 18, 24)
                else setOf(4, 8, 12, 16, 20)
            }
            "cualquier_linea" -> when (step % 3) {
                0 -> (10 until 15).toSet()
                1 -> (0 until 5).map { it * 5 + 2 }.toSet()
                else -> setOf(0, 6, 12, 18, 24)
            }
            else -> emptySet()
        }
    }
}

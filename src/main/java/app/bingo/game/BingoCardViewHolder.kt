/*
 * Holds one bingo card row for a RecyclerView and reads card numbers from a map keyed by column
 * letter plus row, such as "N3". Cells are indexed 0 to 24 row by row, with index 12 as the free
 * center. updateState sets the card's alpha, clickability and click listener from the claim state.
 * It also starts or stops a pulse that runs on the main-thread handler, and the pulsing flag keeps
 * each post paired with stopPulse. Line patterns come from the adapter's patternFilters.
 */
package app.bingo.game

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.pulse.PulseRunnable
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView

class BingoCardViewHolder(
    itemView: View,
    onBingoCallListener: (String) -> Unit,
    val oneLeftClaimListener: (String, View, String) -> Unit,
    val adapter: BingoCardAdapter
) : RecyclerView.ViewHolder(itemView) {
    val cardCanvas: BingoCardCanvasView = itemView.findViewById(R.id.card_canvas)
    val handler = Handler(Looper.getMainLooper())
    val pulseRunnable = PulseRunnable(
        this,
        9
    )
    var pulseAnimator: ValueAnimator? = null
    var pulsing = false

    companion object {
        fun hasNoCalledCells(card: Map<String, Any?>?, called: Set<Number>): Boolean {
            // A null card or fewer than 12 called numbers gives false. Otherwise the result is
            // true only when none of the card's numbered cells has been called.
            if (card == null || called.size < 12) return false
            val cols = arrayOf("B", "I", "N", "G", "O")
            for (row in 0..4) {
                for (col in 0..4) {
                    // The center cell is the free space.
                    if (row == 2 && col == 2) continue
                    val num = (card[cols[col] + (row + 1)] as? Number)?.toLong() ?: continue
                    if (called.contains(num)) return false
                }
            }
            return true
        }

        fun toCardNumbers(card: Map<String, Any?>?, indices: Set<Number>): Set<Long> {
            if (card == null || indices.isEmpty()) return emptySet()
            val result = LinkedHashSet<Long>()
            val cols = arrayOf("B", "I", "N", "G", "O")
            for (i in indices) {
                val idx = i.toInt()
                // Index 7 maps to column 2, row 1, which is key "N2". The center index is skipped,
                // and indices whose key is absent or not a number add nothing. The result keeps
                // the order of the input set.
                if (idx == 12) continue
                val col = idx % 5
                val row = idx / 5
                (card[cols[col] + (row + 1)] as? Number)?.toLong()?.let { result.add(it) }
            }
            return result
        }
    }

    // Returns the line of the pattern with the fewest uncalled cells.
    fun findClosestLine(
        card: Map<String, Any?>?,
        called: Set<Number>,
        lineIndices: Set<Number>,
        pattern: String
    ): Set<Number> {
        // The given indices come back unchanged for a null card or for any pattern other than the
        // four line patterns. A missing patternFilters entry makes the !! throw.
        if (card == null) return lineIndices
        val allLines: List<Set<Number>> = when (pattern) {
            "linea_horizontal" -> adapter.patternFilters["linea_horizontal"]!!
            "linea_vertical" -> adapter.patternFilters["linea_vertical"]!!
            "linea_diagonal" -> adapter.patternFilters["linea_diagonal"]!!
            "cualquier_linea" -> adapter.patternFilters["cualquier_linea"]!!
            else -> return lineIndices
        }
        var bestLine = emptySet<Number>()
        // Starting above five means the first line with at most five uncalled cells wins, and on
        // ties the earliest line is kept. Example: for the row {0..4} with only B1 and N1 called,
        // the distance is 3.
        var bestDistance = 6
        for (line in allLines) {
            var distance = 0
            for (i in line) {
                val idx = i.toInt()
                if (idx == 12) continue
                val col = idx % 5
                val row = idx / 5
                val colLetter = arrayOf("B", "I", "N", "G", "O")[col]
                val num = (card[colLetter + (row + 1)] as? Number)?.toLong()
                if (num == null || !called.contains(num)) distance++
            }
            if (distance < bestDistance) {
                bestDistance = distance
                bestLine = line
            }
        }
        return bestLine
    }

    fun stopPulse() {
        // The flag makes repeated calls no-ops. When a pulse is stopped, the card eases back to
        // zero horizontal offset over 150 ms.
        if (!pulsing) return
        pulsing = false
        handler.removeCallbacks(pulseRunnable)
        pulseAnimator?.cancel()
        itemView.animate().translationX(0f).setDuration(150L).start()
    }

    fun updateState(
        cellKey: String,
        isPaused: Boolean,
        isRepeated: Boolean,
        isWarned: Boolean,
        isHit: Boolean,
        modality: String
    ) {
        val isPerdedora = modality == "dinamica"
        val adapter = this.adapter
        val isLoading = adapter.loadingCards.contains(cellKey)
        // The "dinamica" modality, a pause or a repeated card suppresses the prompt even when the
        // card is warned or hit.
        val shouldShow = (isWarned || isHit) && !isPaused && !isRepeated && !isPerdedora
        // Loading takes priority over shouldShow for clickability. The pulse decision below is
        // separate, so a loading card that still qualifies keeps pulsing.
        if (isLoading) {
            cardCanvas.alpha = 0.6f
            cardCanvas.isClickable = false
        } else if (shouldShow) {
            cardCanvas.alpha = 1.0f
            cardCanvas.isClickable = true
            // A hit turns the click into a pavosa claim, while a warning alone gives a one_left
            // claim.
            val isPavosaClaim = isHit
            val listener = OneLeftClickListener(
                this,
                cellKey,
                isPavosaClaim
            )
            cardCanvas.setOnClickListener(listener)
        } else {
            cardCanvas.alpha = 1.0f
            cardCanvas.isClickable = false
        }
        if (shouldShow) {
            // The flag prevents the pulse runnable from being posted twice.
            if (!pulsing) {
                pulsing = true
                handler.post(pulseRunnable)
            }
        } else {
            stopPulse()
        }
    }
}

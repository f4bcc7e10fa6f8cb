/*
 * Holds the views of one shop bingo-card row, plus a fixed 5x5 number layout that ShopAdapter
 * passes to the canvas preview, so every skin is shown on the same sample card.
 */
package app.store.data

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView

class BingoCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bingoCard: BingoCardCanvasView = view.findViewById(R.id.bingoCanvasPreview)
    val title: TextView = view.findViewById(R.id.cardTitle)
    val selectedOverlay: View = view.findViewById(R.id.selectedOverlay)
    val icon: ImageView = view.findViewById(R.id.cardIcon)
    val priceText: TextView = view.findViewById(R.id.cardPrice)
    val countText: TextView = view.findViewById(R.id.cardCount)
    /**
     * Keys are a column letter plus a row from 1 to 5. Columns B, I, N, G and O hold 1–5, 16–20,
     * 31–35, 46–50 and 61–65, except N3, which maps to 0.
     */
    val bingoNumbers = mapOf(
        "B1" to 1, "I1" to 16, "N1" to 31, "G1" to 46, "O1" to 61,
        "B2" to 2, "I2" to 17, "N2" to 32, "G2" to 47, "O2" to 62,
        "B3" to 3, "I3" to 18, "N3" to 0,  "G3" to 48, "O3" to 63,
        "B4" to 4, "I4" to 19, "N4" to 34, "G4" to 49, "O4" to 64,
        "B5" to 5, "I5" to 20, "N5" to 35, "G5" to 50, "O5" to 65
    )
}

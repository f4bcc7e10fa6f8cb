/*
 * Holds one card row's canvas, title and close button, each found by id when the holder is built,
 * plus a table from cell labels to numbers.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import androidx.recyclerview.widget.RecyclerView

class BingoCardViewHolder (view:View):RecyclerView.ViewHolder(view){
    // Relaciona cada casilla del cartón con su número
    val bingoNumbers = mapOf(
        "B1" to 1,  "I1" to 16, "N1" to 31, "G1" to 46, "O1" to 61,
        "B2" to 2,  "I2" to 17, "N2" to 32, "G2" to 47, "O2" to 62,
        "B3" to 3,  "I3" to 18, "N3" to 0,  "G3" to 48, "O3" to 63,
        "B4" to 4,  "I4" to 19, "N4" to 34, "G4" to 49, "O4" to 64,
        "B5" to 5,  "I5" to 20, "N5" to 35, "G5" to 50, "O5" to 65
    )

    /**
     * The properties are non-null, so construction throws if the layout lacks any of these ids.
     */
    val cardView:BingoCardCanvasView = view.findViewById(R.id.view_admin_canvas_card)
    val title:TextView = view.findViewById(R.id.title_card)
    val button:ImageButton = view.findViewById(R.id.close_card)
}

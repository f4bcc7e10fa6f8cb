/*
 * Draws one cell of the number grid. bind decides whether the number was claimed by the current
 * user, claimed by someone else, already played, or open, and picks the background, icon and
 * colours in that order of priority. The cell takes clicks only while play is allowed and the
 * number is neither claimed nor played.
 */
package dinamica

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import app.listeners.OnClickAdapter

class NumberViewHolder(view: View, val onNumberClick: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
    val cell: View = view.findViewById(R.id.layoutNumberCell)
    val numberText: TextView = view.findViewById(R.id.txtNumberValue)
    val iconView: ImageView = view.findViewById(R.id.imgIcon)
    /**
     * Holds the number last passed to bind, so a recycled holder carries its current value.
     */
    var number = 0

    init {
        // The listener is attached once per holder. A disabled cell gets no clicks, so bind
        // controls clicking through isEnabled.
        cell.setOnClickListener(OnClickAdapter(this, 5))
    }

    fun bind(number: Int, claimedMap: Map<Int, String>, playedNumbers: LinkedHashSet<Int>, canPlay: Boolean, currentUid: String) {
        this.number = number
        val claimer = claimedMap[number]
        val isClaimed = claimer != null
        // For example, number 7 claimed by "u1" gives isMine when currentUid is "u1"; with "u2" it
        // is only isClaimed.
        val isMine = isClaimed && claimer == currentUid
        val isPlayed = playedNumbers.contains(number)
        
        // Solo se puede tocar si se puede jugar y el número no fue reclamado ni jugado.
        val enabledClick = canPlay && !isClaimed && !isPlayed
        
        cell.isEnabled = enabledClick

        // The order matters: a number that is both claimed by me and played shows the crown, not
        // the check.
        when {
            isMine -> {
                // Número que gané yo
                cell.setBackgroundResource(R.drawable.bg_dinamica_btn_win)
                iconView.setImageResource(R.drawable.ic_crown)
                iconView.setColorFilter(Color.WHITE)
                numberText.setTextColor(Color.WHITE)
            }
            isClaimed -> {
                // Número que ya gano otra persona
                cell.setBackgroundResource(R.drawable.bg_dinamica_btn_lock)
                iconView.setImageResource(R.drawable.ic_lock)
                iconView.setColorFilter(Color.LTGRAY)
                numberText.setTextColor(Color.LTGRAY)
            }
            isPlayed -> {
                // Número que ya jugué
                cell.setBackgroundResource(R.drawable.bg_dinamica_btn_lock)
                iconView.setImageResource(R.drawable.ic_check_perfil)
                iconView.setColorFilter(Color.WHITE)
                numberText.setTextColor(Color.WHITE)
            }
            else -> {
                // Número disponible
                cell.setBackgroundResource(R.drawable.bg_dinamica_btn)
                iconView.setImageResource(R.drawable.ic_lock)
                iconView.setColorFilter(Color.WHITE)
                numberText.setTextColor(Color.WHITE)
            }
        }
    }
}

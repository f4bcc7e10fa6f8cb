/*
 * Binds winning numbers into one-line text rows, each showing whether the number is claimed, and
 * by whom, in the warning color or as available in the success color.
 */
package app.admin

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.draridor.bingowin.R

class CardNumberAdapter(diffCallback: DiffUtil.ItemCallback<WinningNumberStatus>) : ListAdapter<WinningNumberStatus, SkinViewHolder>(diffCallback) {
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): SkinViewHolder {
        val v = android.view.LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return SkinViewHolder(v)
    }
    override fun onBindViewHolder(holder: SkinViewHolder, position: Int) {
        val item = getItem(position)
        // Only the exact status "claimed" counts as claimed, and every other status value is shown
        // as available.
        val isClaimed = item.status == "claimed"
        val num = item.number

        val ctx = holder.itemView.context
        if (isClaimed) {
            // With number 7 and no winner name this reads "N° 7: Reclamado por Usuario".
            val winner = item.winnerName ?: "Usuario"
            holder.text.text = "N° $num: Reclamado por $winner"
            holder.text.setTextColor(ContextCompat.getColor(ctx, R.color.status_warning))
        } else {
            holder.text.text = "N° $num: Disponible"
            holder.text.setTextColor(ContextCompat.getColor(ctx, R.color.status_success))
        }
    }
}

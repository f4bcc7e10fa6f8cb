/*
 * Backs the grid of numbers. The activity replaces numbers and claimedMap and calls notify itself,
 * while played is one set that is filled in place and handed to every bind. setCanPlay rebinds all
 * rows through the UPDATE_STATE payload, which refreshes state without touching the number text.
 */
package dinamica

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class NumberAdapter(
    private val currentUid: String,
    private val onNumberClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var numbers: List<Int> = emptyList()
    /**
     * Maps each claimed number to the id of whoever claimed it.
     */
    var claimedMap: Map<Int, String> = emptyMap()
    val played: LinkedHashSet<Int> = LinkedHashSet()
    
    // Define si el jugador puede interactuar con los números en este momento
    private var canPlay = true

    fun setCanPlay(value: Boolean) {
        if (this.canPlay != value) {
            this.canPlay = value
            // Rows are rebound only when the value really changes, and then all of them at once.
            notifyItemRangeChanged(0, numbers.size, "UPDATE_STATE")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        NumberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dinamica_number, parent, false), onNumberClick)

    override fun getItemCount(): Int = numbers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as NumberViewHolder
        val number = numbers[position]
        h.numberText.text = number.toString()
        h.bind(number, claimedMap, played, canPlay, currentUid)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val h = holder as NumberViewHolder
        // Full binds arrive with an empty payload list and go to the two-argument version, which
        // also sets the text.
        if (payloads.contains("UPDATE_STATE")) {
            h.bind(numbers[position], claimedMap, played, canPlay, currentUid)
        } else {
            onBindViewHolder(h, position)
        }
    }
}

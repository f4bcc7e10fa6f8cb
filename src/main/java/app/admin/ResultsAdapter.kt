/*
 * Backs a RecyclerView with one of four row kinds, fixed by the constructor's type. Type 0 shows
 * roulette winners as text rows. Types 1 and 2 show two winner types in the number-cell layout
 * with masked phones. Any other value shows card statistics. The same type picks both the holder
 * that is created and the cast used when binding, so the items list must hold the matching class.
 */
package app.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dinamica.DinamicaWinner
import dinamica.NumberCellHolder
import app.dinamica.WinnerEntry
import app.stats.CardStats
import app.stats.CardStatsHolder
import com.draridor.bingowin.R
import java.text.SimpleDateFormat
import java.util.Locale

class ResultsAdapter(private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from outside; it must be non-null before the list asks for its count, because the cast
     * to a non-null List throws on null.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    var items: List<Any?>? = null

    override fun getItemCount(): Int {
        return (items as List<Any>).size
    }

    /**
     * The viewType argument is ignored, so every row in one adapter uses the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> TextItemViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))
            1 -> NumberCellHolder(LayoutInflater.from(parent.context).inflate(R.layout.dinamica_number_cell, parent, false))
            2 -> NumberCellHolder(LayoutInflater.from(parent.context).inflate(R.layout.dinamica_number_cell, parent, false))
            else -> CardStatsHolder(LayoutInflater.from(parent.context).inflate(R.layout.stats_card_item, parent, false))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val winner = (items as List<RouletteWinner>)[position]
                val textHolder = holder as TextItemViewHolder
                // A winning time shows as the device-locale clock time, for example 14:05:09;
                // without one the row shows "-".
                val timeStr = if (winner.wonAt != null) {
                    winner.wonAt.toDate().let { SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(it) }
                } else "-"
                
                // Builds lines such as "Ana (5551234)" followed by "Hora: 14:05:09".
                val el = winner.name + " (" + winner.phone + ")"
                textHolder.label.text = "🏆 " + el + "\nHora: " + timeStr
                textHolder.label.setTextColor(ContextCompat.getColor(textHolder.itemView.context, R.color.lightGold))
            }
            1 -> {
                val winner = (items as List<DinamicaWinner>)[position] as DinamicaWinner
                val holderMethod = holder as NumberCellHolder
                holderMethod.firstLabel.text = winner.number
                holderMethod.secondLabel.text = winner.name
                holderMethod.thirdLabel.text = winner.date

                // Only the last digits of the phone number are shown
                val phone = winner.phone
                val fourthLabel = holderMethod.fourthLabel
                // For example "5551234" shows "****1234"; a phone shorter than four characters
                // hides the label.
                if (phone.length >= 4) {
                    val last4 = phone.takeLast(4)
                    fourthLabel.text = "****" + last4
                    fourthLabel.visibility = View.VISIBLE
                } else {
                    fourthLabel.visibility = View.GONE
                }
            }
            2 -> {
                val winner2 = (items as List<WinnerEntry>)[position]
                val cellHolder = holder as NumberCellHolder
                cellHolder.firstLabel.text = winner2.label
                // Only this mode sets the first label's text size to 14.
                cellHolder.firstLabel.textSize = 14f
                cellHolder.secondLabel.text = winner2.name
                cellHolder.thirdLabel.text = winner2.detail
                val phone = winner2.phone
                // Same masking rule as type 1.
                if (phone.length >= 4) {
                    val last4 = phone.takeLast(4)
                    cellHolder.fourthLabel.text = "****" + last4
                    cellHolder.fourthLabel.visibility = View.VISIBLE
                } else {
                    cellHolder.fourthLabel.visibility = View.GONE
                }
            }
            else -> {
                val stats = (items as List<CardStats>)[position]
                val statsHolder = holder as CardStatsHolder
                statsHolder.titleLabel.text = "Carta #" + stats.cardNumber
                statsHolder.countLabel.text = stats.count.toString() + " veces"
                // Progress is passed unscaled, so its meaning depends on the bar's maximum.
                statsHolder.progressBar.progress = stats.progress
                // Cards never drawn are dimmed
                val alpha = if (stats.count == 0) 0.6f else 1.0f
                // Alpha is set on both branches, so a recycled row does not keep the dimmed value.
                statsHolder.itemView.alpha = alpha
            }
        }
    }
}

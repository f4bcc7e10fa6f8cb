/*
 * Shows LoyaltyUser rows with multi-select. A long press enters selection mode and toggles the
 * row, after which plain taps also toggle, and removing the last selected row leaves the mode.
 * Outside selection mode, a row tap and the eight row buttons report an action through
 * onItemAction with a string tag. Every selection change passes the whole selected list to
 * onSelectionChange. Assigning items does not notify the adapter by itself.
 */
package app.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bingo.LoyaltyUser
import com.google.android.material.card.MaterialCardView
import com.draridor.bingowin.R
import java.text.SimpleDateFormat
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone

class CardListAdapter(
    val onItemAction: (Any, Any) -> Unit,
    val onSelectionChange: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<LoyaltyUser> = emptyList()

    // Estado de Selección
    val selectedItems = LinkedHashSet<LoyaltyUser>()
    /**
     * Only a long press sets this to true, and only toggleSelection emptying selectedItems sets it
     * back to false. The LinkedHashSet keeps rows in the order they were picked.
     */
    var inSelectionMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as CardViewHolder2
        val item = items[position]

        val context = vh.itemView.context
        // Selection is matched by item equality, not by position, so a selected user stays
        // highlighted after the list is reordered.
        val isSelected = selectedItems.contains(item)

        // 1. Color del borde de la tarjeta según la selección
        val cardView = vh.itemView as MaterialCardView
        if (isSelected) {
            cardView.strokeColor = ContextCompat.getColor(context, R.color.orange_primary)
        } else {
            cardView.strokeColor = ContextCompat.getColor(context, R.color.gray_200)
        }

        // 2. ASIGNACIÓN DE LISTENERS DE LA TARJETA

        // Click largo para multiselección
        vh.itemView.setOnLongClickListener {
            inSelectionMode = true
            toggleSelection(item)
            // Returning true consumes the long press, so the plain click listener does not fire as
            // well.
            true
        }

        // Click general para la tarjeta o cierre de modo selección
        vh.itemView.setOnClickListener {
            if (inSelectionMode) toggleSelection(item) else onItemAction(item, "EDIT")
        }

        // Binding de Estilo de Nota
        val ratingColor = when (item.adminNoteRating) {
            "good" -> ContextCompat.getColor(context, R.color.status_success)
            "bad" -> ContextCompat.getColor(context, R.color.error_red)
            else -> ContextCompat.getColor(context, R.color.gray_400)
        }
        // good gives the success color, bad gives red, and any other rating, including null, gives
        // gray.
        vh.noteButton.setColorFilter(ratingColor)

        // Bindings de Texto
        vh.titleText.text = item.name
        vh.phoneText.text = item.phone
        vh.balanceText.text = item.balance.toString()

        // --- BINDING DE FECHA SEGÚN CRITERIO ADMIN ---
        item.createdAt?.let { date ->
            val locale = Locale("es", "VE")
            // Dates use a fixed UTC-4 offset and a Spanish (Venezuela) locale, whatever the device
            // zone. For example, 02:30 UTC on the 10th shows as 09 for the day and 10:30 with the
            // locale's PM marker.
            val timeZone = TimeZone.getTimeZone("GMT-04:00")

            // Campo dateText (Pasivo): Muestra la fecha de creación (DD/MM/YY)
            vh.dateText.text = SimpleDateFormat("dd/MM/yy", locale).apply { setTimeZone(timeZone) }.format(date)
            vh.dateText.visibility = View.VISIBLE // Obligamos a que siempre se vea

            // Campo timeText (Pasivo): Queda oculto internamente
            vh.timeText.text = SimpleDateFormat("hh:mm a", locale).apply { setTimeZone(timeZone) }.format(date)
            // The time is hidden again on every bind, so a recycled row that had its time shown
            // starts hidden.
            vh.timeText.visibility = View.GONE

            // Al tocar la fecha se muestra u oculta la hora
            vh.dateText.setOnClickListener {
                vh.timeText.visibility = if (vh.timeText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        } ?: run {
            // INVISIBLE rather than GONE keeps the date's space in the layout when there is no
            // creation date.
            vh.dateText.visibility = View.INVISIBLE
            vh.timeText.visibility = View.GONE
        }

        // Binding de Última Actividad
        item.lastInteraction?.let { date ->
            val locale = Locale("es", "VE")
            val timeZone = TimeZone.getTimeZone("GMT-04:00")
            vh.createdText.text = SimpleDateFormat("dd/MM/yy hh:mm a", locale).apply { setTimeZone(timeZone) }.format(date).toString()
        } ?: run {
            // A null lastInteraction shows a fixed placeholder instead of a date.
            vh.createdText.text = "Sin registro"
        }

        // 3. ASIGNACIÓN DE LISTENERS DE ACCIÓN
        val actionListener = ActionClickListener(this, vh, item, 3)

        // A new listener is built on each bind and captures this row's holder and item, so a
        // recycled view acts on the user it now shows.
        vh.editButton.setOnClickListener(actionListener)
        vh.deleteButton.setOnClickListener(actionListener)
        vh.historyButton.setOnClickListener(actionListener)
        vh.transactionButton.setOnClickListener(actionListener)
        vh.galleryButton.setOnClickListener(actionListener)
        vh.reservationsButton.setOnClickListener(actionListener)
        vh.advancedInfoButton.setOnClickListener(actionListener)
        vh.noteButton.setOnClickListener(actionListener)
    }

    private fun toggleSelection(item: LoyaltyUser) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        // Removing the last selected item ends selection mode. For example, selecting A and B and
        // then toggling both off brings back normal taps.
        if (selectedItems.isEmpty()) inSelectionMode = false
        onSelectionChange(selectedItems.toList())
        // Rebinds every row so each stroke color matches the updated set.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.card_item, parent, false))
}

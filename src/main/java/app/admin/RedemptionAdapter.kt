/*
 * Binds AdminReservationItem rows into views inflated from modality_units_item. Each bind sets the
 * number, the time, a shift icon, a status label chosen by priority, an optional payer line and
 * the selection background. It then attaches an ItemClickListener that carries the item, its
 * position, 0 and this adapter. The adapter itself never calls a notify method, so swapping items
 * does not redraw the list.
 */
package app.admin

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.firebase.Timestamp
import com.draridor.bingowin.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class RedemptionAdapter(val listener: () -> Unit) : RecyclerView.Adapter<AdminItemViewHolder>() {
    /**
     * The setter only stores the new list.
     */
    var items: List<AdminReservationItem> = emptyList()
        set(value) {
            field = value
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.modality_units_item, parent, false)
        return AdminItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdminItemViewHolder, position: Int) {
        val viewHolder = holder
        val item = items[position]
        val context = viewHolder.itemView.context

        // --- 1. VINCULAR DATOS BÁSICOS ---
        viewHolder.titleText.text = item.number.toString()

        // Hora
        item.timestamp?.let { date ->
            val sdf = SimpleDateFormat("dd/MM hh:mm a", Locale.getDefault())
            viewHolder.timeText.text = sdf.format(date)
        } ?: run {
            // Clears the text so a recycled row does not keep the previous item's time.
            viewHolder.timeText.text = ""
        }

        // --- 2. ICONO SEGÚN TURNO ---
        val isAfternoon = item.gameId == "tarde"
        val iconRes = if (isAfternoon) R.drawable.afternoon_24px else R.drawable.night_24px
        val colorRes = if (isAfternoon) R.color.bt_orange_dark else R.color.car_accent
        viewHolder.icon.apply {
            setImageResource(iconRes)
            setColorFilter(ContextCompat.getColor(context, colorRes))
        }

        // --- 3. ESTADO Y COLORES ---
        val isRedeemedBool = item.originalData["isRedeemed"] as? Boolean ?: false
        val status = item.status

        // Prioridad 1: Si ya está canjeado (booleano o texto)
        if (isRedeemedBool || status == "redeemed" || status == "canjeada") {
            viewHolder.nameText.apply {
                text = "CANJEADO"
                setTextColor(ContextCompat.getColor(context, R.color.bt_teal_accent))
            }
        }
        // Prioridad 2: Dinámica
        else if (status == "dinamica") {
            viewHolder.nameText.apply {
                text = "DINÁMICA"
                // Color de alerta para que resalte
                setTextColor(ContextCompat.getColor(context, R.color.bt_orange_light))
            }
        }
        // Prioridad 3: Pagado
        else if (status == "paid") {
            viewHolder.nameText.apply {
                text = "PAGADO"
                setTextColor(ContextCompat.getColor(context, R.color.bt_green_dark))
            }
        }
        // Prioridad 4: Regalado
        else if (status == "gifted") {
            viewHolder.nameText.apply {
                text = "REGALADO"
                setTextColor(ContextCompat.getColor(context, R.color.bt_orange_dark))
            }
        }
        // Prioridad 5: Pendiente (Default)
        else {
            viewHolder.nameText.apply {
                text = "PENDIENTE"
                setTextColor(ContextCompat.getColor(context, R.color.primary_app_red))
            }
        }

        // --- 4. TEXTO DE PAGO ---
        if (status == "paid" && item.paymentInfo != null) {
            // A missing or non-String adminName shows as "Admin".
            val adminName = item.paymentInfo!!["adminName"] as? String ?: "Admin"
            val tsRaw = item.paymentInfo!!["timestamp"]
            // A Timestamp is converted with toDate and a Date is used as it is. Any other type
            // gives null, and the line then reads "Por: Admin" with no time suffix.
            val date = try {
                when (tsRaw) {
                    is Timestamp -> tsRaw.toDate()
                    is Date -> tsRaw
                    else -> null
                }
            } catch (e: Exception) { null }

            val dateStr = date?.let { " - " + SimpleDateFormat("hh:mm a", Locale.getDefault()).format(it) } ?: ""
            viewHolder.detailText.text = "Por: $adminName$dateStr"
            viewHolder.detailText.visibility = View.VISIBLE
        } else {
            // Hiding the line on every other bind stops recycled rows from showing stale payer
            // text.
            viewHolder.detailText.visibility = View.GONE
        }

        // --- 5. SELECCIÓN ---
        if (item.isSelected) {
            // The background is set in both branches, so a recycled row never keeps a stale
            // highlight.
            viewHolder.rowView.setBackgroundResource(R.drawable.bg_row_selected)
        } else {
            viewHolder.rowView.setBackgroundResource(R.drawable.modality_item_background)
        }

        // --- 6. LISTENER ---
        viewHolder.rowView.setOnClickListener(ItemClickListener(item, position, 0, this))
    }
    fun getSelectedItems(): ArrayList<AdminReservationItem> {
        // Keeps only items whose isSelected is true, in list order.
        return items.filter { it.isSelected } as ArrayList<AdminReservationItem>
    }
}

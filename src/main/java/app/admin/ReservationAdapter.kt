/*
 * RecyclerView adapter that shows AppUpdateNote entries as cards with title, version, description
 * and an optional image, filling the views cached by ReservationViewHolder. The first card is
 * styled differently from the rest, and when showActions is set the edit and delete buttons get a
 * CallbackClickListener built from the adapter and the bound item. The adapter never calls onEdit
 * or onDelete itself; it exposes them as fields and passes itself to each listener.
 */
package app.admin

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.draridor.bingowin.R

class ReservationAdapter(
    var items: List<AppUpdateNote>,
    private val showActions: Boolean,
    @JvmField val onEdit: AdminCallback2?,
    @JvmField val onDelete: AdminCallback2?
) : RecyclerView.Adapter<ReservationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reservation, parent, false)
        return ReservationViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReservationViewHolder, position: Int) {
        val item = items[position]
        holder.primaryText.setText(item.title)
        holder.secondaryText.setText(item.version)
        holder.tertiaryText.setText(item.description)

        val cardView = holder.itemView as MaterialCardView
        val context = cardView.context
        val density = context.resources.displayMetrics.density

        // Position 0 gets a primary-color 3dp stroke and 8dp elevation, every other row a 1dp
        // stroke and 4dp elevation; both branches set every value because recycled views would
        // otherwise keep the highlight.
        if (position == 0) {
            cardView.strokeColor = ContextCompat.getColor(context, R.color.color_primary)
            // Sizes are dp multiplied by density, so on a 2.0-density screen the stroke is 6
            // pixels.
            cardView.strokeWidth = (3 * density).toInt()
            cardView.cardElevation = 8 * density

            // Shadow colors are only available from API 28, so older devices keep the default
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val color = ContextCompat.getColor(context, R.color.color_primary)
                cardView.outlineSpotShadowColor = color
                cardView.outlineAmbientShadowColor = color
            }
        } else {
            cardView.strokeColor = ContextCompat.getColor(context, R.color.color_stroke)
            cardView.strokeWidth = (1 * density).toInt()
            cardView.cardElevation = 4 * density

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val color = ContextCompat.getColor(context, android.R.color.black)
                cardView.outlineSpotShadowColor = color
                cardView.outlineAmbientShadowColor = color
            }
        }

        val url = item.imageUrl
        // An empty imageUrl hides the image instead of loading it; visibility is reset on each
        // bind because rows are recycled.
        if (url.isNotEmpty()) {
            holder.imageView.visibility = View.VISIBLE
            Glide.with(context).load(url).into(holder.imageView)
        } else {
            holder.imageView.visibility = View.GONE
        }

        if (showActions) {
            holder.editButton.visibility = View.VISIBLE
            holder.deleteButton.visibility = View.VISIBLE
            // One listener class serves both buttons, told apart only by the last argument.
            holder.editButton.setOnClickListener(CallbackClickListener(this, item, 1))
            holder.deleteButton.setOnClickListener(CallbackClickListener(this, item, 0))
        } else {
            holder.editButton.visibility = View.GONE
            holder.deleteButton.visibility = View.GONE
        }
    }

    override fun getItemCount() = items.size
}

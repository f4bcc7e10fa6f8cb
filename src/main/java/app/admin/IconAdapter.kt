/*
 * Shows a list of icon keys as images and marks the one equal to currentSelected with a selected
 * background. Keys without a drawable in the activity's iconResByKey map show ic_person.
 */
package app.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class IconAdapter(
    val activity: AdminActivity,
    val icons: ArrayList<String>,
    var currentSelected: String,
    val listener: (String) -> Any?
) : RecyclerView.Adapter<IconViewHolder>() {

    override fun getItemCount() = icons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_icon_selector, parent, false)
        return IconViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val iconKey = icons[position]
        val iconRes = activity.iconResByKey[iconKey] ?: R.drawable.ic_person
        holder.iconView.setImageResource(iconRes)
        // Clears any colour filter the reused view may carry.
        holder.iconView.setColorFilter(null)

        // Both branches set a background, so a recycled holder never keeps the highlight of the
        // item it showed before.
        if (iconKey == currentSelected) {
            holder.iconView.setBackgroundResource(R.drawable.bg_selected_circle)
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bg_unselected_icon)
        }
    }
}

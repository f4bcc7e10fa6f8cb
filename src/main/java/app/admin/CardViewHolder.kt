/*
 * Holds a template row's name and title text views and its delete button, looked up once per
 * holder.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.tvTemplateName)
    val subtitle: TextView = view.findViewById(R.id.tvTemplateTitle)
    val actionButton: ImageButton = view.findViewById(R.id.btnDeleteTemplate)
}

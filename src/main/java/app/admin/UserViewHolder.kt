package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Each row view is looked up once, when the holder is created. Every property has a non-null type,
 * so an id missing from the row layout throws NullPointerException at construction.
 */
class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val layoutRow: LinearLayout = itemView.findViewById(2131362650)
    val imageAvatar: ImageView = itemView.findViewById(2131362598)
    val textName: TextView = itemView.findViewById(2131363274)
    val textPhone: TextView = itemView.findViewById(2131363269)
    val textStatus1: TextView = itemView.findViewById(2131363273)
    val textStatus2: TextView = itemView.findViewById(2131363259)
    val textStatus3: TextView = itemView.findViewById(2131363270)
    val textPoints: TextView = itemView.findViewById(2131363272)
    val textBalance: TextView = itemView.findViewById(2131363271)
    @JvmField val imageBadge: ImageView = itemView.findViewById(2131362583)
    val btnPrimary: ImageButton = itemView.findViewById(2131362199)
    @JvmField val btnSecondary: ImageButton = itemView.findViewById(2131362140)
    val btnMore: ImageButton = itemView.findViewById(2131362136)
    @JvmField val layoutActions: LinearLayout = itemView.findViewById(2131362649)
    val btnAction1: ImageButton = itemView.findViewById(2131362138)
    val btnAction2: ImageButton = itemView.findViewById(2131362137)
    val btnAction3: ImageButton = itemView.findViewById(2131362139)
    val btnAction4: ImageButton = itemView.findViewById(2131362030)
}

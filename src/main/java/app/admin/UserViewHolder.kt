/*
 * Holds the views of one user row. Each is looked up by id once, when the holder is built, so the
 * adapter's binding code can reuse them. Property names and ids often differ; each field holds
 * whatever view its id names in the inflated layout.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

/**
 * itemView must contain every id below; a null lookup fails the non-null property and throws while
 * the holder is being built.
 */
class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val layoutRow: LinearLayout = itemView.findViewById(R.id.layoutPaymentRow)
    val imageAvatar: ImageView = itemView.findViewById(R.id.ivDuplicateMarker)
    val textName: TextView = itemView.findViewById(R.id.tvPaymentUserName)
    val textPhone: TextView = itemView.findViewById(R.id.tvPaymentCards)
    val textStatus1: TextView = itemView.findViewById(R.id.tvPaymentDate)
    val textStatus2: TextView = itemView.findViewById(R.id.tv_rejection_reason)
    val textStatus3: TextView = itemView.findViewById(R.id.tvPaymentUserPhone)
    val textPoints: TextView = itemView.findViewById(R.id.tvPaymentAmount)
    val textBalance: TextView = itemView.findViewById(R.id.tvPaymentRejectReason)
    @JvmField val imageBadge: ImageView = itemView.findViewById(R.id.ivPaymentScreenshot)
    val btnPrimary: ImageButton = itemView.findViewById(R.id.btnPaymentViewProfile)
    @JvmField val btnSecondary: ImageButton = itemView.findViewById(R.id.btnPaymentUserNote)
    val btnMore: ImageButton = itemView.findViewById(R.id.btnPaymentEditReference)
    @JvmField val layoutActions: LinearLayout = itemView.findViewById(R.id.layoutPaymentActions)
    val btnAction1: ImageButton = itemView.findViewById(R.id.btnPaymentApprove)
    val btnAction2: ImageButton = itemView.findViewById(R.id.btnPaymentReject)
    val btnAction3: ImageButton = itemView.findViewById(R.id.btnPaymentDelete)
    val btnAction4: ImageButton = itemView.findViewById(R.id.btnPaymentRevert)
}

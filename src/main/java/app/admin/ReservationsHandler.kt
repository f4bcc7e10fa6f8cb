/*
 * Turns a reservation query snapshot into two lists of per-card items and shows them through two
 * adapters held in refs. Each document adds one item per entry in its reserved-items list. Every
 * item copies the document's id, path, payment status, first-payment map and timestamp. Items are
 * split on the game id and sorted by card number. An empty list hides its container. A non-empty
 * list replaces its adapter's items and refreshes its summary text. The selected count is then
 * recomputed, and a toast is shown when neither list has anything.
 */
package app.admin

import android.view.View
import android.widget.TextView
import com.draridor.bingowin.R
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class ReservationsHandler(
    private val listContainer1: View,
    private val adapterRef1: Ref.ObjectRef<*>,
    private val emptyText1: TextView,
    private val listContainer2: View,
    private val adapterRef2: Ref.ObjectRef<*>,
    private val emptyText2: TextView,
    private val activity: AdminActivity,
    private val summaryText: TextView
) : Function1<Any, Any> {

    override fun invoke(o: Any): Any {
        val snapshot = o as QuerySnapshot
        // The dialog is dismissed before parsing, so it is already gone if a cast below throws.
        LoadingDialog.dismiss()
        val listTarde = ArrayList<AdminReservationItem>()
        val listNoche = ArrayList<AdminReservationItem>()

        for (doc in snapshot.documents) {
            // A missing status counts as "pending", and a missing game id sends the document's
            // cards to the second list.
            val paymentStatus = doc.getString("paymentStatus") ?: "pending"
            val gameId = doc.getString("gameId") ?: "noche"
            val items = doc.get("reservedItems")
            // A field that is not a list yields no items; the element cast is unchecked.
            val reservedItems = (items as? List<*>)?.let { it as List<Map<String, Any>> } ?: emptyList<Map<String, Any>>()
            val firstAction = doc.get("primeraAccionPagado") as? Map<String, Any>
            val ts = doc.getTimestamp("timestamp")
            val date = ts?.toDate()

            for (item in reservedItems) {
                // A missing or non-numeric number becomes 0, which sorts first.
                val cardNum = (item["number"] as? Number)?.toLong() ?: 0L
                val redemptionItem = AdminReservationItem(
                    docId = doc.id,
                    path = doc.reference.path,
                    number = cardNum,
                    gameId = gameId,
                    status = paymentStatus,
                    originalData = item,
                    paymentInfo = firstAction,
                    timestamp = date
                )
                // Only the exact value "tarde" goes to the first list; "Tarde", "" or any other
                // value goes to the second.
                if (gameId == "tarde") listTarde.add(redemptionItem) else listNoche.add(redemptionItem)
            }
        }
        // Sorts ascending by number, for example 12, 3, 7 becomes 3, 7, 12.
        if (listTarde.size > 1) listTarde.sortWith(compareBy { it.number })
        if (listNoche.size > 1) listNoche.sortWith(compareBy { it.number })

        // When the list is empty, only the container is hidden; the adapter keeps the items it
        // held before.
        if (listTarde.isEmpty()) { listContainer1.visibility = View.GONE } else { listContainer1.visibility = View.VISIBLE; (adapterRef1.element as RedemptionAdapter).let { it.items = listTarde; it.notifyDataSetChanged() }; AdminActivity.updateRedeemedSummary(activity, emptyText1, listTarde) }
        if (listNoche.isEmpty()) { listContainer2.visibility = View.GONE } else { listContainer2.visibility = View.VISIBLE; (adapterRef2.element as RedemptionAdapter).let { it.items = listNoche; it.notifyDataSetChanged() }; AdminActivity.updateRedeemedSummary(activity, emptyText2, listNoche) }

        // Runs after both adapters have their new items, so the count reflects this snapshot.
        AdminActivity.updateSelectedCount(adapterRef1, adapterRef2, summaryText)
        if (listTarde.isEmpty() && listNoche.isEmpty()) activity.showIconToast(R.color.status_info, "El usuario no tiene cartas.")
        return Unit
    }
}

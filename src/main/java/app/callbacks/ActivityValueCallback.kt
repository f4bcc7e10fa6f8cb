package app.callbacks

import app.admin.AdminFailureListener2
import app.admin.AdminResultHandler
import app.admin.SuccessDispatcher
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.admin.AdminActivity

/**
 * Receives the live rounds (modalidad_live) and locks their modalities for [hours] through the
 * callable "lockSelectedModalities"; cartón lleno is left unlocked. kind 3 is the admin panel's
 * lock, the only one built.
 */
class ActivityValueCallback(
    private val activity: AdminActivity,
    private val hours: Int,
    kind: Int
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(snapshot: QuerySnapshot) {
        val modalityIds = snapshot.documents
            .mapNotNull { it.getString("patternId") }
            .filter { it != "carton_lleno" }
            .distinct()
        val data = hashMapOf(
            "modalityIds" to modalityIds,
            "durationInHours" to hours,
            "gameId" to activity.period
        )
        activity.functions.getHttpsCallable("lockSelectedModalities").call(data)
            .addOnSuccessListener(SuccessDispatcher(AdminResultHandler(activity, 0), 16))
            .addOnFailureListener(AdminFailureListener2(activity, 0))
    }
}

package app.admin

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.draridor.bingowin.ui.admin.AdminActivity

/**
 * classId picks the handler. 0 mirrors a document's boolean field onto the system switch; other
 * values pass the event on with key and target cast as shown.
 */
class SnapshotEventListener(
    val classId: Int,
    val key: Any?,
    val target: Any?
) : EventListener<Any?> {

    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        val target = this.target
        val key = this.key
        when (classId) {
            0 -> {
                val documentSnapshot = value as DocumentSnapshot?
                if (error == null && documentSnapshot != null && documentSnapshot.exists()) {
                    val booleanValue = documentSnapshot.getBoolean(key as String) ?: false
                    val adminActivity = target as AdminActivity
                    // editingFlag is true only while the switch is being set from the snapshot.
                    adminActivity.isEditingFlag = true
                    adminActivity.swSystemStatus.isChecked = booleanValue
                    adminActivity.updateSystemStatus(booleanValue)
                    // Skips the switch's toggle animation so the remote value appears at once.
                    adminActivity.swSystemStatus.jumpDrawablesToCurrentState()
                    adminActivity.isEditingFlag = false
                }
            }
            // Left out: 1 and the default pass Firestore's internal view snapshots on (core), which no registry serves.
            /*
            1 -> DocumentReference.d(key as DocumentReference, target as EventListener<*>, value as ViewSnapshot?, error)
            else -> Query.e(key as Query, target as EventListener<*>, value as ViewSnapshot?, error)
            */
        }
    }
}

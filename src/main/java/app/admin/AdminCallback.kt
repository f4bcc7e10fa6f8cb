/*
 * Applies the result of an asynchronous call to the admin screen. The constructor-supplied kind
 * picks the branch, and the slots host, target, value and extra carry that branch's inputs. Branch
 * 0 copies a saved note onto a user and its list rows, branch 1 publishes an update with a Uri,
 * branch 2 finds an account by phone and uploads a screenshot, and branches 3 and 4 fill a results
 * list. Each slot is cast to the type its branch expects, so wrong constructor arguments fail with
 * ClassCastException only when invoked.
 */
package app.admin

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.CancellationSignal
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
// Left out (kind else, credentials internals): import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import androidx.recyclerview.widget.RecyclerView
/*
import app.callbacks.CredentialCallback
import app.controllers.CredentialController
import app.credentials.CallbackRunnable
import app.credentials.CancellationChecks
import app.intents.HiddenActivityIntents
import app.winners.ClaimedPrize
import app.winners.RouletteWinner
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
*/
import app.bingo.LoyaltyUser
import app.dinamica.WinnerEntry
import dinamica.DinamicaWinner
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

// One callback class for several flows; kind selects which one runs.
class AdminCallback private constructor(
    val kind: Int,
    val host: Any?,
    val target: Any?,
    val value: Any?,
    val extra: Any?
) : (Any?) -> Unit {

    constructor(activity: AdminActivity, user: LoyaltyUser, note: String, rating: Ref.ObjectRef<*>, dialog: Dialog) :
        this(0, activity, user, note, rating)

    /**
     * Maps first to value and second to target, so kind 1 calls publishUpdate with first, second
     * and third in that order followed by the Uri string. second must be a String at invoke time
     * despite its Comparable type.
     */
    constructor(activity: AdminActivity, first: String, second: Comparable<*>, third: String, kind: Int) :
        this(kind, activity, second, first, third)

    constructor(host: Any?, target: Any?, value: Any?, extra: Any?, kind: Int) :
        this(kind, host, target, value, extra)

    /**
     * A kind outside 0 to 4 matches no branch and does nothing.
     */
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                LoadingDialog.dismiss()
                val activity = host as AdminActivity
                activity.showIconToast(R.drawable.ic_code_redeem_f7c600_24, "Nota guardada correctamente.")
                val user = target as LoyaltyUser
                val note = value as String
                user.adminNoteText = note
                val rating = extra as Ref.ObjectRef<*>
                // The rating is read from the holder when the result arrives, not at construction,
                // and must be a String at that time.
                user.adminNoteRating = rating.element as String
                val adapter = activity.userAdapter
                val newRating = rating.element as String
                val userId = user.userId
                // Rows are matched by userId rather than by object identity, so every row for that
                // user is updated and redrawn. For example, matches at positions 2 and 7 give two
                // notifyItemChanged calls, and no match changes nothing.
                val size = adapter.items.size
                for (i in 0 until size) {
                    if ((adapter.items[i] as LoyaltyUser).userId == userId) {
                        val item = adapter.items[i] as LoyaltyUser
                        item.adminNoteText = note
                        item.adminNoteRating = newRating
                        adapter.notifyItemChanged(i)
                    }
                }
            }
            1 -> {
                val uri = result as Uri
                (host as AdminActivity).publishUpdate(value as String, target as String, extra as String, uri.toString())
            }
            2 -> {
                val snapshot = result as QuerySnapshot
                val activity = host as AdminActivity
                val phone = value as String
                // An empty snapshot means no account is linked to the phone. The loading dialog is
                // closed, a toast names the number, and nothing is uploaded.
                if (snapshot.isEmpty) {
                    LoadingDialog.dismiss()
                    activity.showIconToast(R.color.status_error, "El número $phone no está vinculado a ninguna cuenta.")
                } else {
                    // Only the first matching document is used, even if several share the phone.
                    val doc = snapshot.documents[0]
                    val userId = doc.id
                    val userName = doc.getString("userName") ?: "Usuario"
                    LoadingDialog.show(activity, "Subiendo captura a $userId...")
                    // The millisecond time keeps names distinct per user. For example, time 1234
                    // writes payment_reports/<userId>/manual_report_1234.jpg.
                    val fileName = "manual_report_" + System.currentTimeMillis() + ".jpg"
                    val reference = activity.storage.reference.child("payment_reports/$userId/$fileName")
                    val task = reference.putFile(target as Uri)
                    val detail = extra as String
                    // The loading dialog shown above stays open here. The upload outcome goes to
                    // the success and failure listeners, and success carries the reference, user
                    // id, name, phone and extra detail.
                    val onUploaded = MediaActionCallback(reference, userId, userName, phone, detail, activity, 0)
                    task.addOnSuccessListener(SuccessDispatcher(onUploaded, 20))
                        .addOnFailureListener(AdminFailureListener(activity, 0))
                }
            }
            3 -> {
                val snapshot = result as QuerySnapshot
                (host as ProgressBar).visibility = View.GONE
                if (snapshot.isEmpty) {
                    (target as TextView).visibility = View.VISIBLE
                } else {
                    val claims = ArrayList<DinamicaWinner>()
                    for (doc in snapshot.documents) {
                        val date = doc.getTimestamp("claimedAt")?.toDate()
                        val dateText = if (date != null) {
                            // Renders the claim date as day/month/four-digit year in the default
                            // locale. A document without claimedAt gets the unknown-date text.
                            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date) ?: "Fecha desconocida"
                        } else {
                            "Fecha desconocida"
                        }
                        val name = doc.getString("claimedByName") ?: "Ganador"
                        val claimedText = "Reclamado el " + dateText
                        // A missing phone becomes an empty string, so DinamicaWinner never receives
                        // null.
                        val phone = doc.getString("claimedByPhone") ?: ""
                        claims.add(DinamicaWinner(doc.id, name, claimedText, phone))
                    }
                    val adapter = value as ResultsAdapter
                    // The list is replaced wholesale before a full refresh, so rows from an
                    // earlier load are dropped.
                    adapter.items = claims
                    adapter.notifyDataSetChanged()
                    (extra as RecyclerView).visibility = View.VISIBLE
                }
            }
            // Kind 4 mirrors kind 3 but builds WinnerEntry rows from prize, userName, wonAt and
            // userPhone.
            4 -> {
                val snapshot = result as QuerySnapshot
                (host as ProgressBar).visibility = View.GONE
                if (snapshot.isEmpty) {
                    (target as TextView).visibility = View.VISIBLE
                } else {
                    val winners = ArrayList<WinnerEntry>()
                    for (doc in snapshot.documents) {
                        val date = doc.getTimestamp("wonAt")?.toDate()
                        val dateText = if (date != null) {
                            // Shows day/month, then a 12-hour time with an AM/PM marker and no
                            // year. A missing wonAt shows a dash.
                            SimpleDateFormat("dd/MM - hh:mm a", Locale.getDefault()).format(date) ?: "-"
                        } else {
                            "-"
                        }
                        val prize = doc.getString("prize") ?: "Premio"
                        val name = doc.getString("userName") ?: "Ganador"
                        val phone = doc.getString("userPhone") ?: ""
                        winners.add(WinnerEntry(prize, name, dateText, phone))
                    }
                    val adapter = value as ResultsAdapter
                    adapter.items = winners
                    adapter.notifyDataSetChanged()
                    (extra as RecyclerView).visibility = View.VISIBLE
                }
            }
            // Left out: else mirrors the credentials HiddenActivity flow (restricted androidx.credentials and Play services internals).
            /*
            else -> {
                val handle = result as PendingGetCredentialHandle
                val signal = host as CancellationSignal
                // A request cancelled before the handle arrives never starts the hidden activity.
                if (!CancellationChecks.isCancelled(signal)) {
                    val controller = target as CredentialController
                    val intent = Intent(controller.context, HiddenActivity::class.java)
                    HiddenActivityIntents.prepare(controller.resultReceiver, intent, "BEGIN_SIGN_IN")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", handle.pendingIntent)
                    try {
                        controller.context.startActivity(intent)
                    } catch (e: Exception) {
                        // Cancellation is checked again because it may have happened during the
                        // failed start. Only a live request gets the error callback on the given
                        // executor.
                        if (!CancellationChecks.isCancelled(signal)) {
                            (value as Executor).execute(CallbackRunnable(extra as CredentialCallback, 8))
                        }
                    }
                }
            }
            */
        }
    }
}

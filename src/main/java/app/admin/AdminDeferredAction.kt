package app.admin

import android.content.Context
import android.content.Intent
import com.draridor.bingowin.ui.admin.AdminActivity
import androidx.recyclerview.widget.RecyclerView
import app.bingo.LoyaltyUser
import app.store.data.StoreSkinItem
import com.google.firebase.firestore.FieldValue
// For the branch left out below:
/*
import androidx.core.content.ContextCompat
import androidx.work.impl.foreground.SystemForegroundService
import java.util.UUID
*/
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The meaning and type of first to fourth depend on mode. A mismatched argument throws
 * ClassCastException at its cast.
 */
class AdminDeferredAction(first: Any?, second: Any?, third: Any?, fourth: Any?, mode: Int) : () -> Any? {

    val first: Any? = first
    val second: Any? = second
    val third: Any? = third
    val fourth: Any? = fourth
    val mode: Int = mode

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // Removes a skin from the user's wardrobe
                val DEFAULT_MODE = AdminActivity.DEFAULT_MODE
                val user = second as LoyaltyUser
                val skinId = (third as StoreSkinItem).id
                val items = mutableListOf<Any?>(skinId)
                val adapter = (fourth as RecyclerView).adapter as SkinAdapter

                val activity = first as AdminActivity
                LoadingDialog.show(activity, "Eliminando estilo...")
                val task = activity.firestore.collection("user_profiles")
                    .document(user.userId)
                    .update("owned_skins", FieldValue.arrayRemove(*items.toTypedArray()))
                task.addOnSuccessListener(SuccessDispatcher(AdminResultHandler2(activity, adapter, skinId, 3), 18))
                    .addOnFailureListener(AdminFailureListener(activity, 28))
                return Unit
            }
            1 -> {
                // Sends a notification with title, message and action link
                val DEFAULT_MODE = AdminActivity.DEFAULT_MODE
                val activity = first as AdminActivity
                LoadingDialog.show(activity, "Enviando notificación...")
                val title = second as String
                val actionLink = fourth as String
                // The data map carries the keys title, message and actionLink. Title and link are
                // also handed over separately.
                val data = hashMapOf<String, Any>(Pair("title", title), Pair("message", third as String), Pair("actionLink", actionLink))
                // Runs on the main thread in a new scope that is not cancelled with the activity.
                CoroutineScope(Dispatchers.Main).launch { sendBroadcastNotification(activity, data, title, actionLink) }
                return Unit
            }
            // Left out: the default mirrors WorkManager's setForegroundAsync internals (work processor, foreground service), which the app builds none of; it returns null.
            else -> return null
            /*
            else -> {
                // Moves a running work to the foreground and posts its notification
                val updater = first as k1.o_2
                val workId = second as UUID
                val foregroundInfo = third as b1.n_2
                val context = fourth as Context
                val stringWorkId = workId.toString()
                val workSpec = updater.c.b(stringWorkId)
                // Fails when no spec exists for the id or when b.a() holds on it.
                if (workSpec == null || workSpec.b.a()) {
                    throw java.lang.IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                }
                val workProcessor = updater.b as c1.c_2
                // Removal from g and insertion into f happen under lock k, so code holding k never
                // finds the wrapper missing from both.
                synchronized(workProcessor.k) {
                    val TAG = c1.c_2.l
                    b1.w_2.e().f(TAG, "Moving WorkSpec (" + stringWorkId + ") to the foreground")
                    val workerWrapper = workProcessor.g.remove(stringWorkId) as c1.F_2?
                    if (workerWrapper != null) {
                        // The wake lock is created and acquired only once
                        if (workProcessor.a == null) {
                            val wakeLock = k1.k_2.a(workProcessor.b)
                            workProcessor.a = wakeLock
                            wakeLock.acquire()
                        }
                        workProcessor.f[stringWorkId] = workerWrapper
                        val intent = i1.b_2.a(
                            workProcessor.b,
                            S2.a_2.j(workerWrapper.a),
                            foregroundInfo
                        )
                        ContextCompat.startForegroundService(workProcessor.b, intent)
                    }
                }
                // This notify intent is sent even when no running wrapper was found for the id.
                val workSpecId = S2.a_2.j(workSpec)
                val TAG = i1.b_2.p
                val intent = Intent(context, SystemForegroundService::class.java)
                intent.setAction("ACTION_NOTIFY")
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a)
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b)
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c)
                intent.putExtra("KEY_WORKSPEC_ID", workSpecId.a)
                intent.putExtra("KEY_GENERATION", workSpecId.b)
                context.startService(intent)
                // Unlike the other modes, this one returns null.
                return null
            }
            */
        }
    }
}

package app.callbacks

import android.content.Intent
/*
import android.os.CancellationSignal
*/
import android.view.View
import android.widget.Button
import android.widget.CheckBox
// Left out: the kinds that mirror library internals no registry serves (coroutines HandlerContext, Play services
// credentials, the flow and WorkManager/Room stores); the app builds none of them.
/*
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
*/
import androidx.recyclerview.widget.RecyclerView
import app.admin.AdminItemAdapter
import app.admin.AppUpdateNote
import app.admin.LoadingDialog
import app.admin.PaymentReport
import app.admin.ReservationAdapter
import app.bingo.LoyaltyUser
/*
import app.completion.CompletionOwner
import app.completion.CompletionTarget
import app.credentials.callback.CredentialResultCallback
import app.credentials.cancel.CancellationUtils
import app.credentials.controller.CallbackRunnable
import app.credentials.controller.RetryableErrorCodes
import app.credentials.errors.CredentialError
import app.credentials.signin.SignInHelper
import app.dispatch2.ActionRunnable
import app.dispatch3.CancellableJob
import app.flow.ResultChannel
import app.flow.ResultProducer
*/
import app.mainmenu.ItemClickHandler
/*
import app.sqlite.DbConnection
import app.state.StateValue
import app.work.WorkInfoState
import app.work.WorkOutput
import app.work.store.CardCompareCallback
import app.work.store.CardCompareStore
import app.work.store.DeleteClickHandler
import app.work.store.DeleteClickStore
import app.work.store.LinkEntry
import app.work.store.LinkStore
import app.work.store.SettingEntry
import app.work.store.SettingStore
import app.work.store.SlotEntry
import app.work.store.SlotStore
import app.work.util.ResourceCloser
import com.google.android.gms.auth.api.identity.BeginSignInResult
*/
import com.draridor.bingowin.R
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.main.MainActivity
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * Shared callback whose behaviour is chosen by [kind]; [target] and [extra]
 * are the values captured for that kind.
 */
class ResultHandler(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : (Any?) -> Any? {

    // p1 is null for a write's result (kind 2)
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            /*
            0 -> {
                val cause = p1 as Throwable
                (target as BackgroundDispatcher).handler.removeCallbacks(extra as Runnable)
                Unit
            }
            */

            1 -> {
                val result = p1 as HttpsCallableResult
                val activity = target as AdminActivity
                val period = activity.period.uppercase(Locale.ROOT)
                activity.showIconToast(
                    R.color.status_success,
                    "Juego $period reseteado.")
                // The flag is true only while the spinner and bingoMode are reset, and is cleared
                // straight after.
                activity.isProgrammaticSelection = true
                activity.modalitySpinner.setSelection(0)
                activity.bingoMode = ""
                activity.isProgrammaticSelection = false
                // Round inputs are cleared only when the checkbox is ticked; otherwise they are
                // left as they were.
                val resetRounds = (extra as CheckBox).isChecked
                if (resetRounds) {
                    activity.etNumberOfRounds.setText("")
                    activity.llRoundsContainer.removeAllViews()
                    // GONE, so the save button is hidden and takes no space.
                    activity.btnSaveRounds.visibility = View.GONE
                    activity.isLoadedFlag = false
                    activity.updateSaveRoundsButton()
                }
                Unit
            }

            2 -> {
                val result = p1 as Void?
                LoadingDialog.dismiss()
                val activity = target as AdminActivity
                activity.showIconToast(
                    R.color.status_success,
                    "Carta guardada correctamente")
                // The filter is read from the ref when the save completes, so any value assigned
                // to it after the save started is used.
                activity.selectedFilter = (extra as Ref.ObjectRef<*>).element as String
                activity.renderBingoCard()
                Unit
            }

            3 -> {
                val snapshot = p1 as QuerySnapshot
                val documents = snapshot.documents

                val storedDigits = ArrayList<String>()
                for (document in documents) {
                    val key = document.getString("referenceDigits")?.trim()
                    if (key != null) {
                        storedDigits.add(key)
                    }
                }
                // Stored digits are trimmed before the length check, and keys shorter than 4
                // characters never count as registered.
                val validStoredDigits = ArrayList<String>()
                for (digits in storedDigits) {
                    if (digits.length >= 4) {
                        validStoredDigits.add(digits)
                    }
                }
                val registeredDigits = validStoredDigits.toSet()

                @Suppress("UNCHECKED_CAST")
                val reports = target as ArrayList<PaymentReport>

                val reportDigits = reports.map { it.referenceDigits }
                val validReportDigits = ArrayList<String>()
                // Report digits are not trimmed, so "1234 " and "1234" count as different values.
                for (digits in reportDigits) {
                    if (digits.length >= 4) {
                        validReportDigits.add(digits)
                    }
                }
                // For example, reports with digits "1234", "1234" and "99" give counts {1234=2};
                // "99" is skipped by the length check.
                val counts = validReportDigits.groupingBy { it }.eachCount()

                val repeated = LinkedHashMap<String, Int>()
                for (entry in counts) {
                    if (entry.value > 1) repeated.put(entry.key, entry.value)
                }
                val repeatedDigits = repeated.keys

                // A report is a duplicate when its digits are already stored or repeat in this batch.
                for (report in reports) {
                    val digits = report.referenceDigits
                    // Reports with fewer than 4 digits keep whatever isDuplicate value they
                    // already had.
                    if (digits.length >= 4) {
                        report.isDuplicate = registeredDigits.contains(digits) || repeatedDigits.contains(digits)
                    }
                }

                val activity = extra as AdminActivity
                val adapter = activity.paymentReportAdapter
                adapter.list = reports
                adapter.notifyDataSetChanged()
                activity.setPaymentsViewState("list")
                Unit
            }

            4 -> {
                var str = p1 as String

                // Drop the carton_ prefix, also when it follows a label separated by ':'.
                if (str.startsWith("carton_")) {
                    // Every occurrence of the prefix is removed, not only the leading one; for
                    // example "carton_12" becomes "12".
                    str = str.replace("carton_", "")
                } else if (str.contains(":")) {
                    // Only the text after the first ':' is kept, so "Carton: carton_7" becomes
                    // "7"; text after a second ':' is dropped.
                    str = str.split(":")[1].trim().replace("carton_", "")
                }

                val activity = target as AdminActivity
                activity.etCardId.setText(str)
                activity.loadCartonConfig(str, extra as CollectionReference)
                Unit
            }

            5 -> {
                val snapshot = p1 as DocumentSnapshot
                // A missing balance is treated as 0.
                val balance = snapshot.getLong("balance") ?: 0L
                val user = target as LoyaltyUser
                user.balance = balance
                // The loading dialog is closed before the reservation dialog opens.
                LoadingDialog.dismiss()
                AdminActivity.showReservationDialog(extra as AdminActivity, user)
                Unit
            }

            /*
            6 -> {
                val error = p1 as CredentialError
                val callback = extra as CredentialResultCallback
                // The error is passed to the callback on the given executor, not on the calling
                // thread.
                val runnable = CallbackRunnable(callback, error, 1)
                (target as Executor).execute(runnable)
                Unit
            }

            7 -> {
                CredentialProviderPlayServicesImpl.Companion.javaClass

                val result = p1 as BeginSignInResult

                val signal = target as CancellationSignal
                // Nothing is launched once the signal is cancelled.
                if (!CancellationUtils.wasCancelled(signal)) {
                    val helper = extra as SignInHelper
                    val intent = Intent(helper.context, HiddenActivity::class.java)
                    RetryableErrorCodes.prepareHiddenIntent(
                        helper.resultReceiver,
                        intent, "BEGIN_SIGN_IN")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", result.pendingIntent)

                    try {
                        helper.context.startActivity(intent)
                    } catch (e: Exception) {
                        CredentialProviderPlayServicesImpl.Companion.javaClass
                        // Cancellation is checked again because it may have happened while
                        // startActivity ran; the failure is reported only if it has not.
                        if (!CancellationUtils.wasCancelled(signal)) {
                            // The failure is posted to the helper's executor rather than run on
                            // the current thread.
                            helper.executor().execute(ActionRunnable(helper, 18))
                        }
                    }
                }
                Unit
            }
            */

            8 -> {
                val snapshot = p1 as QuerySnapshot
                val documents = snapshot.documents

                val items = documents.map { document ->
                    val title = document.getString("title") ?: ""
                    val titlePair = Pair("title", title)

                    val subtitle = document.getString("subtitle") ?: ""
                    val subtitlePair = Pair("subtitle", subtitle)

                    val videoName = document.getString("video_name") ?: ""
                    val videoPair = Pair("video_name", videoName)

                    // Missing text fields become empty strings, while the icon and colours fall
                    // back to named defaults.
                    val iconName = document.getString("icon_name") ?: "ic_help_question"
                    val iconPair = Pair("icon_name", iconName)

                    val colorButton = document.getString("color_button") ?: "brand_white"
                    val colorButtonPair = Pair("color_button", colorButton)

                    val colorText = document.getString("color_text") ?: "brand_dark"
                    val colorTextPair = Pair("color_text", colorText)

                    mapOf(titlePair, subtitlePair, videoPair, iconPair, colorButtonPair, colorTextPair)
                }

                val clickHandler = ItemClickHandler(extra as MainActivity, 1)
                val adapter = AdminItemAdapter(ArrayList(items), clickHandler)
                (target as RecyclerView).adapter = adapter
                Unit
            }

            9 -> {
                val snapshot = p1 as QuerySnapshot
                val documents = snapshot.documents

                val notes = documents.map { document ->
                    val id = document.id
                    val title = document.getString("title") ?: ""
                    val version = document.getString("version") ?: ""
                    val description = document.getString("description") ?: ""
                    val imageUrl = document.getString("imageUrl") ?: ""
                    AppUpdateNote(id, title, version, description, imageUrl)
                }

                val reservationAdapter = ReservationAdapter(notes, false, null, null)
                (target as RecyclerView).adapter = reservationAdapter
                // The button text is changed only when there are zero or one notes; with more it
                // keeps its current text.
                if (notes.size <= 1) {
                    (extra as Button).text = "ENTENDIDO"
                }
                Unit
            }

            /*
            10 -> {
                val cause = p1 as Throwable
                (extra as CompletionOwner).javaClass
                (target as CompletionTarget).complete(null)
                Unit
            }

            11 -> {
                val value = p1 as StateValue
                (target as CancellableJob).cancel(null)
                ((extra as ResultProducer) as ResultChannel).deliver(value)
                Unit
            }

            12 -> {
                val connection = p1 as DbConnection
                (target as LinkStore).insertAdapter.insert(connection, extra as LinkEntry)
                Unit
            }

            13 -> {
                val connection = p1 as DbConnection
                (target as SettingStore).insertAdapter.insert(connection, extra as SettingEntry)
                Unit
            }

            14 -> {
                val connection = p1 as DbConnection
                (target as SlotStore).insertAdapter.insert(connection, extra as SlotEntry)
                Unit
            }

            15 -> {
                val state = target as WorkInfoState
                val id = extra as String
                val connection = p1 as DbConnection
                // Returns the number of rows changed, taken from the same connection right after
                // the step.
                val statement = connection.prepare("UPDATE workspec SET state=? WHERE id=?")
                try {
                    statement.bindLong(1, ResourceCloser.encodeState(state))
                    statement.bindText(2, id)
                    statement.step()
                    return ResourceCloser.changedRows(connection)
                } finally {
                    // The statement is closed even when binding or stepping throws.
                    statement.close()
                }
            }

            16 -> {
                val output = target as WorkOutput
                val id = extra as String
                val connection = p1 as DbConnection
                // Unlike the state update, this returns Unit and not a changed-row count.
                val statement = connection.prepare("UPDATE workspec SET output=? WHERE id=?")
                try {
                    statement.bindBlob(1, com.bumptech.glide.e_2.N(output))
                    statement.bindText(2, id)
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }

            17 -> {
                val connection = p1 as DbConnection
                (target as CardCompareStore).insertAdapter.insert(connection, extra as CardCompareCallback)
                Unit
            }

            */
            else -> {
                /* val connection = p1 as DbConnection
                (target as DeleteClickStore).insertAdapter.insert(connection, extra as DeleteClickHandler) */
                Unit
            }
        }
    }
}

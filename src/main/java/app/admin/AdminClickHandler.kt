/*
 * Serves one click listener for three different dialogs, where the constructor's untyped host,
 * payload and extra are cast differently per mode, so the caller must pass matching types or the
 * casts throw. Mode 0 turns the checked card checkboxes into a copy of a PaymentReport and
 * launches UpdateReportCoroutine on the main dispatcher. Mode 1 writes new reference digits for a
 * report in the payment_reports collection. Every other mode pages a MainActivity RecyclerView
 * forward one item per tap and closes the dialog at the end.
 */
package app.admin

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import app.dispatch2.SuccessCallback
import app.util.HashUtil
import com.google.android.material.textfield.TextInputEditText
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdminClickHandler(
    host: AppCompatActivity,
    payload: Any,
    extra: Any,
    dialog: Dialog,
    mode: Int,
) : View.OnClickListener {

    private val mode = mode
    private val host = host
    private val dialog = dialog
    private val payload = payload
    private val extra = extra

    override fun onClick(view: View?) {
        // One listener shared by several dialogs; mode selects which one it serves.
        when (mode) {
            0 -> {
                val activity = host as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)
                // Every element must be a CheckBox, or the cast throws.
                val payload = this.payload as ArrayList<*>
                val selected = ArrayList<Any?>()
                for (box in payload) {
                    if ((box as CheckBox).isChecked) {
                        selected.add(box)
                    }
                }

                if (selected.isNotEmpty()) {
                    // Each checkbox carries its card data as its tag.
                    val details: List<Map<String, Any>> = selected.map { (it as CheckBox).tag as Map<String, Any> }
                    val pending = ArrayList<Long>()

                    // Entries without a numeric "number" are skipped, so pending can be shorter
                    // than details; tags with numbers 5, "x" and 7 give pending [5, 7] but three
                    // details.
                    for (box in details) {
                        val value = (box as Map<*, *>)["number"]
                        // Number accepts Int, Long or Double values, and toLong drops any
                        // fraction.
                        val number = (value as? Number)?.toLong()
                        if (number != null) {
                            pending.add(number)
                        }
                    }

                    // The copy keeps every other field of the report and replaces only these two
                    // lists.
                    val updated = (extra as PaymentReport).copy(
                        cardsPending = pending,
                        cardsDetails = details,
                    )
                    // A fresh scope on the main dispatcher is created per tap, and the dialog is
                    // dismissed below without waiting for the update to finish.
                    val scope = CoroutineScope(Dispatchers.Main)
                    scope.launch {
                        UpdateReportCoroutine(
                            host = activity,
                            report = updated,
                        )
                    }
                    dialog.dismiss()
                } else {
                    Toast.makeText(
                        activity,
                        "No se seleccionó ninguna carta.",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            1 -> {
                val activity = host as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)
                val input = payload as TextInputEditText
                val referenceDigits: String = HashUtil.textOf(input)
                // The field shows the error and the dialog stays open for correction.
                if (referenceDigits.isEmpty()) {
                    input.setError("No puede estar vacío")
                } else {
                    val report = extra as PaymentReport
                    // An unchanged value closes the dialog without any write.
                    if (referenceDigits != report.referenceDigits) {
                        LoadingDialog.show(activity, "Actualizando referencia...")
                        // Only the referenceDigits field of the document with the report's docId
                        // is updated, and the success handler receives both the new digits and the
                        // old report.
                        activity.firestore.collection("payment_reports")
                            .document(report.docId)
                            .update("referenceDigits", referenceDigits)
                            .addOnSuccessListener(
                                SuccessCallback(
                                    AdminResultHandler2(activity, referenceDigits, report, 2),
                                    23,
                                ),
                            )
                            .addOnFailureListener(AdminFailureListener(activity, 15))
                        // The dialog closes as soon as the write starts, not when it completes.
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                    }
                }
            }

            else -> {
                val activity = host as MainActivity
                activity.playSound(activity.buttonSoundPath)
                val manager = payload as LinearLayoutManager
                val recycler = extra as RecyclerView
                val adapter = recycler.adapter
                // With 5 items lastIndex is 4, so a first visible position of 2 scrolls to 3 while
                // 4 dismisses; a null or empty adapter gives -1.
                val lastIndex = (adapter?.itemCount ?: 0) - 1
                // The method returns -1 when nothing is visible, which scrolls to item 0 unless
                // the list is empty.
                val current = manager.findFirstVisibleItemPosition()
                if (current < lastIndex) {
                    recycler.smoothScrollToPosition(current + 1)
                } else {
                    dialog.dismiss()
                }
            }
        }
    }
}

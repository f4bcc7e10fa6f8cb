/*
 * Handles one page of results from a Firestore query of point-history documents, as a function
 * object whose argument must be a QuerySnapshot. Paging state lives in Ref boxes shared with
 * whoever builds the loader: isLoading is cleared on each page, isLastPage is raised by an empty
 * page, and lastDocument keeps the final snapshot of the newest non-empty page as the cursor. Each
 * page is mapped to PointTransaction rows and appended to the adapter. The empty view appears only
 * when nothing has been loaded yet. callbackType picks a branch, but all six branches run the same
 * steps and return Unit.
 */
package app.admin

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mycards.PointTransaction
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import kotlin.jvm.internal.Ref

/**
 * Implementing (Any?) -> Any lets the loader be handed over as a plain callback that takes the
 * snapshot. isLastPage is only ever set to true here, never reset, and lastDocument stays
 * unchanged when a page comes back empty.
 */
class PointsHistoryLoader(
    private val progressBar: View,  // Representa el ProgressBar
    private val isLoading: Ref.BooleanRef,
    private val isLastPage: Ref.BooleanRef,
    private val adapter: RecyclerAdapter,
    private val emptyView: TextView,
    private val recyclerView: RecyclerView,
    private val lastDocument: Ref.ObjectRef<DocumentSnapshot?>,
    private val callbackType: Int
) : (Any?) -> Any {
    /**
     * This touches views, so Android requires it to be called on the main thread. Each call
     * handles exactly one delivered page.
     */
    override operator fun invoke(snapshot: Any?): Any {
        when (callbackType) {
            0 -> {
                // The cast throws if anything other than a QuerySnapshot arrives, null included.
                val result = snapshot as QuerySnapshot
                val transactions = AdminActivity.DEFAULT_MODE
                // The progress bar is hidden and isLoading cleared before the empty check, so both
                // happen for empty and non-empty pages alike.
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (result.isEmpty) {
                    // Once set, this stays true for the life of the shared Ref, since nothing in
                    // this class clears it.
                    isLastPage.element = true
                    // Because of the adapter-size check, only an empty first page switches to the
                    // empty view. For example, with 20 rows loaded, an empty page leaves the size
                    // at 20 and the list stays visible.
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    // The page is non-empty here, so size() - 1 is a valid index. A page of 10
                    // documents stores documents[9] as the cursor for the next query.
                    lastDocument.element = result.documents.get(result.size() - 1)
                    // Documentos sin datos se omiten; campos con otro tipo toman el valor por defecto
                    val newTransactions = result.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            // The pattern uses the 12-hour hh with an AM/PM marker and the
                            // device's default time zone, so a 14:05 timestamp shows as 02:05 PM.
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            // Any stored Number is accepted and toLong truncates it, so 2.9
                            // becomes 2 while an integer 50 stays 50.
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    // Rows are appended, never replaced, so pages build up in the order they
                    // arrive. The list is copied into an ArrayList<Any> because appendItems takes
                    // that type.
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                // The function's Any result is always Unit.
                return Unit
            }

            // Branch 1 repeats branch 0 step for step: the same view updates, the same cursor and
            // the same mapping.
            1 -> {
                val dynamicHistoryListener = snapshot as QuerySnapshot
                val listenerType = DinamicaSecretaActivity.INDEX
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (dynamicHistoryListener.isEmpty) {
                    isLastPage.element = true
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    // getDocuments() and the documents property used in other branches read the
                    // same list, so the cursor is the last document here too.
                    lastDocument.element = dynamicHistoryListener.getDocuments().get(dynamicHistoryListener.size() - 1)
                    val newTransactions = dynamicHistoryListener.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                return Unit
            }

            // Branch 2 behaves exactly like branch 0.
            2 -> {
                val result = snapshot as QuerySnapshot
                val transactions = RouletteActivity.INITIAL_INDEX
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (result.isEmpty) {
                    isLastPage.element = true
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    // As in every branch, the cursor moves only on a non-empty page.
                    lastDocument.element = result.documents.get(result.size() - 1)
                    val newTransactions = result.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                return Unit
            }

            // Branch 3 behaves exactly like branch 0.
            3 -> {
                val result = snapshot as QuerySnapshot
                val listenerType = BingoGameActivity.DEFAULT_INDEX
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (result.isEmpty) {
                    isLastPage.element = true
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    lastDocument.element = result.documents.get(result.size() - 1)
                    val newTransactions = result.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            // The same date fallback and format apply, so a missing timestamp
                            // shows "Fecha desconocida".
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                return Unit
            }

            // Branch 4 behaves exactly like branch 0.
            4 -> {
                val result = snapshot as QuerySnapshot
                val transactions = MyCardsActivity.DEFAULT_FLAG
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (result.isEmpty) {
                    isLastPage.element = true
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    lastDocument.element = result.documents.get(result.size() - 1)
                    val newTransactions = result.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            // The same defaults apply: a missing reason becomes "Motivo
                            // desconocido" and a missing pointsChange becomes 0.
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                return Unit
            }

            else -> {
                // Any callbackType outside 0 to 4, negatives included, lands here and behaves like
                // every other branch.
                val result = snapshot as QuerySnapshot
                val listenerType = StoreActivity.placeholderInt
                progressBar.setVisibility(View.GONE)
                isLoading.element = false
                if (result.isEmpty) {
                    isLastPage.element = true
                    if (adapter.items.size == 0) {
                        emptyView.setVisibility(View.VISIBLE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    lastDocument.element = result.documents.get(result.size() - 1)
                    val newTransactions = result.getDocuments().mapNotNull { doc ->
                        doc.data?.let { data ->
                            val timestamp = data["timestamp"] as? Timestamp
                            val date = if (timestamp != null)
                                DateFormat.format("dd/MM/yyyy hh:mm a", timestamp.toDate())
                                    .toString()
                            else
                                "Fecha desconocida"
                            PointTransaction(
                                reason = data["reason"] as? String ?: "Motivo desconocido",
                                pointsChange = (data["pointsChange"] as? Number)?.toLong() ?: 0L,
                                timestamp = date
                            )
                        }
                    }
                    // Appending here also adds to adapter.items, so a later empty page finds a
                    // non-zero size and keeps the list shown.
                    adapter.appendItems(ArrayList<Any>(newTransactions))
                }
                // Unit is returned here as well, so every path gives the same result.
                return Unit
            }
        }
    }
}

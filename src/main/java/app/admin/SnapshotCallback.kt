/*
 * Handles a successful Firestore result for one of three flows, chosen by mode, and casts the host
 * to the activity that flow needs. Mode 0 merges two snapshots of processed payments, sorts them
 * and refreshes the AdminActivity list. Mode 1 only shows a toast with the new game state. Mode 2
 * turns one page of reservation documents into CardInPlay rows, filters them by time slot and by
 * an optional search, appends them to the GameStatsActivity list and updates the paging state. In
 * mode 2, enabled marks an initial load: it controls the initial progress bar and the empty-list
 * messages.
 */
package app.admin

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.dispatch.CardInPlay
import com.draridor.bingowin.R
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity
import comparators.SortComparator

/**
 * Listener combinado, despachado por [mode]:
 * - 0: carga de pagos procesados (AdminActivity)
 * - 1: confirmación del cambio de estado del juego (AdminActivity)
 * - 2 (default): carga de cartas en juego (GameStatsActivity)
 */
internal class SnapshotCallback(
    private val enabled: Boolean,
    private val host: AppCompatActivity,
    private val mode: Int,
) : (Any?) -> Any? {

    /** Carga de cartas en juego (host = GameStatsActivity). */
    constructor(host: GameStatsActivity, enabled: Boolean) : this(enabled, host, mode = 2)

    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> {
                // Carga de procesados (p1 = List<QuerySnapshot>).
                val snaps = p1 as List<com.google.firebase.firestore.QuerySnapshot>
                // The progress dialog is closed only when enabled is false.
                if (!enabled) ProgressDialogs.dismiss()
                val activity = host as AdminActivity
                activity.swipeRefreshPayments.isRefreshing = false
                // snaps needs at least two entries, or these index reads throw. mapReports appends
                // the pagados and the canjeadas entries into the same raw list.
                val pagados = snaps[0]
                val canjeadas = snaps[1]
                val raw = ArrayList<Any>()
                activity.mapReports(raw, pagados)
                activity.mapReports(raw, canjeadas)
                // With no rows, modalities and the adapter list are emptied directly and a toast
                // is shown. Otherwise refreshProcessed redraws from the sorted modalities.
                // isLoading is cleared on both paths.
                if (raw.isEmpty()) {
                    activity.modalities = emptyList()
                    activity.processedAdapter.list = emptyList()
                    activity.processedAdapter.notifyDataSetChanged()
                    activity.showIconToast(R.color.status_info, "No hay pagos procesados.")
                    activity.isLoading = false
                } else {
                    activity.modalities = raw.sortedWith(SortComparator(23))
                    activity.isLoading = false
                    activity.refreshProcessed()
                }
                Unit
            }
            1 -> {
                // Confirmación del cambio de estado del juego.
                p1 as Void?
                val estado = if (enabled) "Habilitado" else "Deshabilitado"
                Toast.makeText(
                    host as AdminActivity,
                    "Juego ${host.period.uppercase()}: $estado",
                    Toast.LENGTH_SHORT,
                ).show()
                Unit
            }
            else -> {
                // Carga de cartas en juego.
                val querySnapshot = p1 as QuerySnapshot
                val activity = host as GameStatsActivity
                activity.isLoading = false
                if (enabled) activity.pbInitialLoad.visibility = View.GONE
                activity.progressBarPagination.visibility = View.GONE

                // An empty snapshot on an initial load shows a message naming the slot: 2 PM for
                // tarde, 8 PM otherwise, or a no-results text while searching. On a later page it
                // only sets reachedEnd.
                if (querySnapshot.isEmpty) {
                    if (enabled) {
                        activity.tvEmptyList.visibility = View.VISIBLE
                        activity.rvCardsInPlay.visibility = View.GONE
                        val periodoNombre = if (activity.timeSlot == "tarde") "2 PM" else "8 PM"
                        activity.tvEmptyList.text = if (activity.searchActive) {
                            "No se encontraron resultados."
                        } else {
                            "No hay cartas en juego ($periodoNombre)."
                        }
                    } else {
                        activity.reachedEnd = true
                    }
                    return Unit
                }

                val pageItems = ArrayList<CardInPlay>()
                for (doc in querySnapshot.documents) {
                    val d = doc.data ?: continue
                    // A document with no gameId counts as noche. The tarde slot keeps only tarde
                    // documents, the noche slot keeps everything except tarde, and any other
                    // timeSlot keeps all documents.
                    val docGameId = d["gameId"] as? String ?: "noche"
                    if (activity.timeSlot == "tarde" && docGameId != "tarde") continue
                    if (activity.timeSlot == "noche" && docGameId == "tarde") continue

                    val uName = d["userName"] as? String ?: "Usuario"
                    val uPhone = d["userPhone"] as? String ?: ""
                    val status = d["paymentStatus"] as? String ?: "pending"
                    // Each document gives one row per reserved item, so three reserved numbers
                    // give three rows, and a document with no reservedItems list gives none.
                    val items = d["reservedItems"] as? List<Map<String, Any>> ?: emptyList()

                    for (ri in items) {
                        val num = ri["number"] as? Long
                        // A missing or non-Long number is shown as "?".
                        val nStr = num?.toString() ?: "?"
                        // The item's own isRedeemed flag wins. If it is missing, the item counts
                        // as redeemed when the document status is redeemed or canjeada.
                        val redeemed = ri["isRedeemed"] as? Boolean
                            ?: (status == "redeemed" || status == "canjeada")
                        pageItems.add(CardInPlay(uName, nStr, uPhone, status, redeemed, docGameId))
                    }
                }

                var finalFiltered = pageItems
                if (activity.searchActive) {
                    // The name is matched after GameStatsActivity.normalize is applied to both
                    // sides, while the phone and card number are compared raw against the
                    // normalized query.
                    val qLower = GameStatsActivity.normalize(activity.searchQuery)
                    finalFiltered = pageItems.filter { card ->
                        GameStatsActivity.normalize(card.userName).contains(qLower) ||
                            card.userPhone.contains(qLower) ||
                            card.cardNumber.contains(qLower)
                    } as ArrayList<CardInPlay>
                }

                // Outside a search, lastDocument moves to the page's last document even when every
                // row was filtered out. A short page sets reachedEnd: with pageSize 20, a page of
                // 12 documents ends paging.
                if (finalFiltered.isEmpty()) {
                    if (!activity.searchActive) {
                        activity.lastDocument = querySnapshot.documents.last()
                        if (querySnapshot.size() < activity.pageSize) activity.reachedEnd = true
                    }
                    if (enabled) {
                        activity.tvEmptyList.visibility = View.VISIBLE
                        activity.rvCardsInPlay.visibility = View.GONE
                        activity.tvEmptyList.text = "No se encontraron resultados en este horario."
                    }
                } else {
                    activity.tvEmptyList.visibility = View.GONE
                    activity.rvCardsInPlay.visibility = View.VISIBLE

                    if (!activity.searchActive) {
                        activity.lastDocument = querySnapshot.documents.last()
                        if (querySnapshot.size() < activity.pageSize) activity.reachedEnd = true
                    } else {
                        // During a search, any page with matches sets reachedEnd, while a search
                        // page with no matches leaves lastDocument and reachedEnd untouched.
                        activity.reachedEnd = true
                    }

                    // Rows build up in cardsList across pages instead of replacing it.
                    activity.cardsList.addAll(finalFiltered)
                    activity.cardsAdapter.notifyDataSetChanged()
                }
                Unit
            }
        }
    }

}

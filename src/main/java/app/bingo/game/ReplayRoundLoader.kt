/*
 * Loads a finished bingo round from Firestore and replays it in a dialog that shows the player's
 * cards against that round's called numbers. load reads the round's history entry for the current
 * shift and its pattern. It then collects the player's card ids from up to three sources, tried in
 * order. After that it fetches the card data in parallel, along with the card skin and processed
 * reward claims, and passes everything to a BingoCardAdapter inside an AlertDialog. The shared
 * LoadingDialog is dismissed on every way out of load: round not found, no cards, success or an
 * exception; the first two and the exception end with a toast instead of the dialog.
 */
package app.bingo.game

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import app.admin.LoadingDialog
import android.view.View
import dinamica.TypefaceSpan2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await
import app.bingo.grid.ItemSizer
import android.text.style.TypefaceSpan

/**
 * rawPhone is normalized before any lookup. round is used both as the history document id and as
 * the claim filter. gameId is only passed to the skin fetch, while claims are filtered by the
 * activity's currentGameId.
 */
class ReplayRoundLoader(
    private val rawPhone: String,
    private val activity: BingoGameActivity,
    private val round: Int,
    private val gameId: String
) {
    companion object {
        /**
         * Appends text to the builder and spans only the newly appended range with the typeface,
         * so earlier segments keep their own fonts. A null typeface leaves the segment in the
         * TextView's default font.
         */
        private fun appendStyled(
            builder: SpannableStringBuilder,
            text: String,
            typeface: Typeface?
        ) {
            val start = builder.length
            builder.append(text)
            typeface?.let {
                // The platform TypefaceSpan constructor that takes a Typeface exists only from API
                // 28, so older devices use TypefaceSpan2 instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    builder.setSpan(
                        TypefaceSpan(it),
                        start,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(
                        TypefaceSpan2(it, 2),
                        start,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // Cierra el diálogo activo si está visible y lo olvida
        private fun dismissActiveDialog() {
            if (LoadingDialog.dialog?.isShowing == true) {
                LoadingDialog.dialog?.dismiss()
            }
            // The reference is cleared even when the dialog was not showing, so a later call never
            // dismisses a dialog left over from this one.
            LoadingDialog.dialog = null
        }
    }

    /**
     * Declared as an extension on CoroutineScope. The card fetches started with async below
     * run in a nested scope, so a failed fetch does not cancel the caller's scope.
     */
    suspend fun CoroutineScope.load() {
        try {
            // Asterisks and spaces are stripped and a plus sign is added only to numbers longer
            // than nine characters: "12 3456 7890" becomes "1234567890", which is 10 characters,
            // and ends as "+1234567890", while "123456789" stays unchanged.
            val cleanPhone = rawPhone.replace("*", "").replace(" ", "").trim().let {
                if (!it.startsWith("+") && it.length > 9) "+$it" else it
            }

            // ✅ Detectar turno
            val isTarde = activity.winnersContext == "tarde"
            // The winnersContext value "tarde" switches every collection to its afternoon variant;
            // any other value, including null, selects the evening set.
            val liveCol = if (isTarde) "live_afternoon" else "live"
            val histCol = if (isTarde) "round_history_afternoon" else "round_history"
            val shiftSuffix = if (isTarde) "tarde" else "noche"
            val cardsCol = if (isTarde) "live_game_cards_afternoon" else "live_game_cards"

            val db = activity.firestore

            // ── Buscar la ronda solicitada en el historial ────────────────────
            var roundDoc = db.collection(histCol).document(round.toString()).get().await()

            if (!roundDoc.exists()) {
                roundDoc = db.collection(histCol).document("round_$round").get().await()
            }

            if (!roundDoc.exists()) {
                dismissActiveDialog()
                activity.showColoredToast(
                    R.color.bg_toast_error,
                    "Ronda no encontrada en el turno de la $shiftSuffix."
                )
                return
            }

            // ── Información de la ronda ───────────────────────────────────────
            val calledNumbers =
                (roundDoc["finalCalledNumbers"] as? List<*>)?.mapNotNull {
                    (it as? Number)?.toLong()
                } ?: emptyList()

            val patternId = roundDoc.getString("patternId") ?: "manual"
            var patternName = "Juego Manual"
            var patternCells: Set<Int> = emptySet()

            // Both a missing id, which defaults to "manual", and an empty string skip the pattern
            // lookup. The replay then runs with the manual name and no pattern cells.
            if (patternId != "manual" && patternId.isNotEmpty()) {
                try {
                    val pDoc =
                        db.collection("bingo_patterns").document(patternId).get().await()
                    if (pDoc.exists()) {
                        patternName = pDoc.getString("name") ?: patternId
                        // The first of indices, config or cells that holds a list supplies the
                        // cells. Duplicates collapse in the set.
                        val cellsObj = (pDoc.get("indices") as? List<*>)
                            ?: (pDoc.get("config") as? List<*>)
                            ?: (pDoc.get("cells") as? List<*>)
                        if (cellsObj != null) {
                            patternCells = cellsObj.mapNotNull {
                                (it as? Number)?.toInt()
                            }.toSet()
                        }
                    }
                } catch (e: Exception) {
                    // A failed pattern read is only logged. The round still replays with whatever
                    // name and cells were set before the failure.
                    Log.w("REPLAY", "Error cargando patrón: $patternId")
                }
            }

            // ── Buscar cartas del jugador ─────────────────────────────────────
            val cardIds = mutableSetOf<String>()

            // The player history document is the first source. A failure here leaves the set
            // empty, so the next source is tried.
            try {
                val phoneDoc =
                    db.collection("daily_winners")
                        .document(liveCol)
                        .collection("player_history")
                        .document(cleanPhone)
                        .get()
                        .await()

                if (phoneDoc.exists()) {
                    (phoneDoc["cardIds"] as? List<String>)?.let { cardIds.addAll(it) }
                }
            } catch (e: Exception) {
            }

            // Live cards for this phone are tried only when the history gave no ids.
            if (cardIds.isEmpty()) {
                try {
                    val snap =
                        db.collection(cardsCol)
                            .whereEqualTo("userPhone", cleanPhone)
                            .get()
                            .await()

                    for (doc in snap.documents) {
                        // Document ids carry a "carton_" prefix that is removed, so these ids
                        // match the bare form used by the other sources and by claims.
                        cardIds.add(doc.id.replace("carton_", ""))
                    }
                } catch (e: Exception) {
                }
            }

            // The last source is paid, gifted or "dinamica" reservations, across every
            // reservations subcollection.
            if (cardIds.isEmpty()) {
                try {
                    val snapRes =
                        db.collectionGroup("reservations")
                            .whereEqualTo("userPhone", cleanPhone)
                            .whereIn("paymentStatus", listOf("paid", "gifted", "dinamica"))
                            .get()
                            .await()

                    for (doc in snapRes.documents) {
                        val docGameId = doc.getString("gameId")
                        // A reservation counts for the afternoon only when its gameId is "tarde".
                        // Any other value, including a missing one, counts for the evening.
                        if (isTarde && docGameId != "tarde") continue
                        if (!isTarde && docGameId == "tarde") continue

                        (doc["reservedItems"] as? List<*>)?.forEach { item ->
                            (item as Map<*, *>)["number"]?.toString()?.let {
                                cardIds.add(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            val targetCartonIds = cardIds.toList()

            if (targetCartonIds.isEmpty()) {
                dismissActiveDialog()
                activity.showColoredToast(
                    R.color.bg_toast_warning,
                    "No tienes cartas registradas para el turno de la $shiftSuffix."
                )
                return
            }

            // ── Cargar datos de las cartas ────────────────────────────────────
            val cartonDataMap = mutableMapOf<String, Map<*, *>?>()
            val deferredCards = mutableListOf<kotlinx.coroutines.Deferred<Pair<String, Map<*, *>?>>>()

            // The cards are fetched on the IO dispatcher in parallel. If any fetch throws,
            // coroutineScope cancels the rest and rethrows, which ends in the outer catch.
            coroutineScope {
                for (cardId in targetCartonIds) {
                    deferredCards.add(
                        async(Dispatchers.IO) {
                            cardId to activity.fetchCartonById(cardId)
                        }
                    )
                }

                // A card whose fetch returned null is still stored under its id with null data.
                deferredCards.awaitAll().forEach { (id, data) -> cartonDataMap[id] = data }
            }

            // ── Skin ──────────────────────────────────────────────────────────
            val cardSkin = activity.fetchCardSkin(gameId, true)

            // ── Construir diálogo ─────────────────────────────────────────────
            val dialogView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_winner_details, null)

            val tvWinnersList =
                dialogView.findViewById<TextView>(R.id.tvWinnersList)

            // The heading reads, for example, "Ronda 5: <pattern>" followed on a new line by
            // "(NOCHE) • 3 cartas", with the pattern name and the count in the bold font.
            tvWinnersList.gravity = Gravity.CENTER

            val totalCards = targetCartonIds.size
            // The singular form is used only for exactly one card.
            val cardsText = if (totalCards == 1) "carta" else "cartas"
            val rowSize = totalCards

            val fontBold =
                ResourcesCompat.getFont(activity, R.font.norwester)

            val fontNormal =
                ResourcesCompat.getFont(activity, R.font.league_gothic)

            val wonSpannable =
                SpannableStringBuilder().apply {

                    appendStyled(
                        this,
                        "Ronda $round: ",
                        fontNormal
                    )

                    appendStyled(
                        this,
                        patternName,
                        fontBold
                    )

                    appendStyled(
                        this,
                        "\n(${shiftSuffix.uppercase()}) • ",
                        fontNormal
                    )

                    appendStyled(
                        this,
                        "$rowSize",
                        fontBold
                    )

                    appendStyled(
                        this,
                        " $cardsText",
                        fontNormal
                    )
                }

            tvWinnersList.text = wonSpannable

            val rvCards = dialogView.findViewById<RecyclerView>(R.id.rvCards)
            val adapter = BingoCardAdapter(
                ItemSizer(8),
                WinAnimationLauncher(activity, round, rvCards) as (String, View, String) -> Unit
            )

            // The skin is set before updateCards so that the first bind already uses it.
            adapter.skin = cardSkin
            adapter.updateCards(targetCartonIds, cartonDataMap as Map<String, Map<String, Any?>?>, emptyMap())

            // ── Reconstruir quiénes ya reclamaron sus premios ─────────────────
            val myUserUid = activity.auth.currentUser?.uid
            val userName = activity.loadedUser?.userEmail ?: activity.loadedUser?.userPhone

            // Claims are looked up only when a user is signed in and has an email or phone.
            // Otherwise no card is marked as claimed.
            if (myUserUid != null && userName != null) {
                // A failed claims query is logged, and the dialog is still shown with no card
                // marked.
                try {
                    val claimsSnap =
                        db.collection("reward_claims")
                            .whereEqualTo("userAuthUID", myUserUid)
                            .whereEqualTo("round", round)
                            .whereEqualTo("gameId", activity.currentGameId)
                            .get()
                            .await()

                    // Claims missing either cardId or status are skipped.
                    for (claimDoc in claimsSnap.documents) {
                        val cardId = claimDoc.getString("cardId") ?: continue
                        val status = claimDoc.getString("status") ?: continue

                        // Only claims with status "processed" mark a card. Claim card ids are
                        // bare, like the ids given to updateCards.
                        if (status == "processed") {
                            claimDoc.getLong("pointsAwarded")
                            adapter.markClaimed(cardId)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("REPLAY", "Error cargando reclamos previos", e)
                }
            }

            // The last called number is passed as the most recent one. It is null when the round
            // has no called numbers.
            adapter.updateCalledNumbers(
                calledNumbers,
                patternCells,
                calledNumbers.lastOrNull(),
                "normal",
                patternId
            )

            adapter.setPaused(false)

            rvCards.layoutManager =
                GridLayoutManager(this@ReplayRoundLoader.activity, if (targetCartonIds.size > 1) 2 else 1)

            rvCards.adapter = adapter

            val dialog =
                AlertDialog.Builder(this@ReplayRoundLoader.activity)
                    .setView(dialogView)
                    .create()

            // A transparent window background lets the inflated layout's own background shape
            // show.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setGravity(Gravity.CENTER)

            val closeDialogListener = GameDialogClickListener2(this@ReplayRoundLoader.activity, dialog, 3)

            dialogView.findViewById<Button>(R.id.btnClose)
                .setOnClickListener(closeDialogListener)

            // The loading dialog stays up through all fetches and is removed just before the
            // replay appears.
            dismissActiveDialog()
            dialog.show()

        } catch (e: Exception) {
            dismissActiveDialog()
            Log.e("REPLAY", "Error crítico: ${e.message}", e)
            activity.showColoredToast(
                R.color.bg_toast_error,
                "Error al cargar la repetición."
            )
        }
    }
}

/*
 * Handles Firestore document snapshots for one of three subscriptions, chosen by the mode given at
 * construction, and writes each result straight into the activity's fields and views. Mode 0
 * animates the user's points balance up from the last shown value. Mode 1 stores the daily
 * winners, counts newly added winners for the badge and then re-runs the step for the current game
 * status. Any other mode fills the chosen game's winner list view. All state lives on the
 * activity, so each listener instance shares it with the rest of the screen.
 */
package app.bingo.game

import android.view.View
import androidx.lifecycle.lifecycleScope
import animation.PointsAnimator
import bingo.game.GameStateManager
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.launch

/**
 * Listener de Firestore compartido por tres suscripciones.
 * Opera según el valor de [mode]:
 *
 *  MODE_PENDING  (0): muestra el saldo de puntos del usuario (tvUserPointsBalance / container).
 *  MODE_WINNERS  (1): actualiza la lista de ganadores, el contador de ganadores nuevos
 *                     y reacciona al estado actual de la partida.
 *  Otro valor:        actualiza la lista de ganadores mostrada en winnerListCanvas.
 */
internal class GameDataListener(
    private val activity: com.draridor.bingowin.ui.game.BingoGameActivity,
    private val mode: Int   // 0 = PENDING, 1 = WINNERS, otro = lista de ganadores
) : EventListener<DocumentSnapshot> {

    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        when (mode) {
            MODE_PENDING -> {
                // On error the points container is hidden and the shown balance is left as it was.
                if (error != null) {
                    activity.loyaltyPointsContainer.visibility = View.GONE
                    return
                }
                // A missing document and a missing balance field both count as zero.
                val newPoints = if (snapshot?.exists() == true) snapshot.getLong("balance") ?: 0L else 0L
                PointsAnimator.animateCount(
                    activity.tvUserPointsBalance,
                    activity.lastEventTime,
                    newPoints
                )
                // The next snapshot animates from this value; for example, 120 followed by 150
                // animates from 120 to 150.
                activity.lastEventTime = newPoints
                activity.loyaltyPointsContainer.visibility = View.VISIBLE
            }

            MODE_WINNERS -> {
                if (error != null) return
                val newList = (if (snapshot?.exists() == true) snapshot.get("winners") as? List<Any> else null) ?: emptyList()
                activity.dailyWinners = newList
                val newTotal = newList.size

                // The first snapshot only sets the baseline, so winners already present are not
                // counted as new. Later, a baseline of 3 and a list of 5 add 2 to winnersCount,
                // while a shrinking list adds nothing.
                if (activity.isFirstLoad) {
                    activity.pendingRound = newTotal
                    activity.isFirstLoad = false
                } else {
                    if (newTotal > activity.pendingRound) {
                        activity.winnersCount += (newTotal - activity.pendingRound)
                        activity.updateWinnersBadge()
                    }
                }
                // The baseline follows the list even when it shrinks, so later growth is measured
                // from the smaller size.
                activity.pendingRound = newTotal

                // The latest shared state is read synchronously to pick which screen step to
                // re-run with the new winners.
                val currentState = GameStateManager.gameStateFlow.value

                if (currentState.gameStatus == "WAITING_FOR_MORE_WINNERS") {
                    activity.lifecycleScope.launch { activity.reportBallCount(currentState) }
                } else if (currentState.gameStatus == "SHOW_WINNERS" &&
                    activity.overlayRoundWinners.visibility == View.VISIBLE
                ) {
                    activity.showRoundWinners(currentState.currentRound)
                } else if (currentState.gameStatus == "GAME_OVER") {
                    activity.lifecycleScope.launch { activity.showControls() }
                }
            }

            else -> {
                if (error != null) return
                val newHistory = (if (snapshot?.exists() == true) snapshot.get("winners") as? List<Any> else null) ?: emptyList()
                activity.chosenGameWinners = newHistory
                activity.winnerListCanvas.setWinners(newHistory, true)
                activity.scrollViewWinners.visibility = View.VISIBLE

                // An empty history shows the message in place of the canvas, while the scroll
                // container stays visible.
                if (newHistory.isEmpty()) {
                    activity.tvNoWinnersMessage.visibility = View.VISIBLE
                    activity.winnerListCanvas.visibility    = View.GONE
                } else {
                    activity.tvNoWinnersMessage.visibility = View.GONE
                    activity.winnerListCanvas.visibility    = View.VISIBLE
                }
            }
        }
    }

    companion object {
        const val MODE_PENDING = 0
        const val MODE_WINNERS = 1
    }
}

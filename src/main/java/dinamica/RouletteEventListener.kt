/*
 * Applies live Firestore updates to the roulette screen. The mode number given at construction
 * decides how each snapshot is read: roulette config, point balance, the user's used attempts, a
 * count that sets hasLoadedConfig, or a query result that sets isSoundReady. Each mode writes
 * fields on RouletteActivity and then refreshes the views that depend on them. For modes 0, 2, 3
 * and the query mode, an error snapshot changes nothing. The config mode sets maxAttempts and
 * timeSlot, which the attempts, count and query modes later depend on, and it starts the user's
 * attempts load.
 */
package dinamica

import app.dispatch2.ActionRunnable
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import animation.PointsAnimator
import com.draridor.bingowin.R
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import kotlinx.coroutines.launch

class RouletteEventListener(
    val activity: RouletteActivity,
    val mode: Int
) : EventListener<Any> {
    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        when(mode) {
            0 -> {
                val snapshot = value as DocumentSnapshot?
                if(error == null && snapshot != null) {
                    // Missing fields fall back to defaults: 1 attempt, 0 card stock, 50 points and
                    // time slot "tarde".
                    activity.maxAttempts = (snapshot.getLong("maxAttempts") ?: 1L).toInt()
                    val cardStock = (snapshot.getLong("cardStock") ?: 0L).toInt()
                    val pointsAmount = (snapshot.getLong("pointsAmount") ?: 50L).toInt()
                    activity.timeSlot = snapshot.getString("targetGameId") ?: "tarde"
                    val cardColor = ContextCompat.getColor(activity, R.color.promo_dinamica)
                    val pointColor = ContextCompat.getColor(activity, R.color.status_warning)
                    val nullColor = ContextCompat.getColor(activity, R.color.status_error)
                    val slots = ArrayList<RouletteSlot>()
                    var index = 0
                    // Twelve slots: 0 and 6 give a card, 3 and 9 give points, the rest are empty
                    while(index < 12) {
                        if(index != 3 && index != 9) {
                            if(index != 0 && index != 6) {
                                slots.add(RouletteSlot(RouletteSlotType.NULL, "", R.drawable.ic_roulette_nothing, nullColor))
                            } else {
                                // A stock of zero or less shows as "0". For example, a stock of -2
                                // shows "0".
                                val label = if(cardStock > 0) cardStock.toString() else "0"
                                slots.add(RouletteSlot(RouletteSlotType.CARD, label, R.drawable.promo_icon_dinamica, cardColor))
                            }
                        } else {
                            slots.add(RouletteSlot(RouletteSlotType.POINT, pointsAmount.toString(), R.drawable.ic_points, pointColor))
                        }

                        ++index
                    }

                    // Replaces the whole sector list, then asks the view to redraw.
                    activity.rouletteView.sectors = slots
                    activity.rouletteView.invalidate()
                    // Refreshes the button after maxAttempts changes, before the user's attempts
                    // are loaded again.
                    activity.updateSpinButton()
                    val currentUser = activity.auth.currentUser
                    if(currentUser != null) {
                        val uid = currentUser.uid
                        if(uid != null) {
                            activity.lifecycleScope.launch {
                                activity.loadUserAttempts(uid)
                            }
                        }
                    }
                }
                return
            }
            1 -> {
                val snapshot = value as DocumentSnapshot?
                var balance = 0L
                // A missing document or balance shows 0. On error the shown balance is kept.
                if(error != null) {
                    return
                }
                if(snapshot != null) {
                    val storedBalance = snapshot.getLong("balance")
                    if(storedBalance != null) {
                        balance = storedBalance
                    }
                }

                // Counts up from the last shown balance to the new one, for example from 120 to
                // 150. The balance is then stored so the next update starts from it.
                PointsAnimator.animateCount(activity.tvUserPoints, activity.lastSpinMillis, balance)
                activity.lastSpinMillis = balance
                return
            }
            2 -> {
                val snapshot = value as DocumentSnapshot?
                if(error == null) {
                    // A missing document means 0 attempts used. The button is refreshed against
                    // the current maxAttempts.
                    activity.usedAttempts = (snapshot?.getLong("attempts") ?: 0L).toInt()
                    activity.updateSpinButton()
                }

                return
            }
            3 -> {
                val snapshot = value as DocumentSnapshot?
                if(error == null) {
                    // The field read depends on the current timeSlot, so its result is only
                    // correct once the config has set timeSlot.
                    val countField = if(activity.timeSlot == "tarde") "roulette_tarde_count" else "count"
                    val count = snapshot?.getLong(countField) ?: 0L
                    // hasLoadedConfig is true only for a count above zero; a missing document or
                    // field counts as 0.
                    activity.hasLoadedConfig = count > 0L
                    activity.runOnUiThread(ActionRunnable(activity, 20))
                }

                return
            }
            else -> {
                val snapshot = value as QuerySnapshot?
                if(error == null) {
                    var found = false
                    val documents = snapshot?.documents
                    if(documents != null) {
                        for (document in documents) {
                            // A document with no gameId is treated as "noche".
                            var gameId = document.getString("gameId")
                            if(gameId == null) {
                                gameId = "noche"
                            }

                            // Stops at the first document whose game matches the current time
                            // slot. An empty result leaves found false.
                            if(gameId == activity.timeSlot) {
                                found = true
                                break
                            }
                        }
                    }

                    activity.isSoundReady = found
                    activity.runOnUiThread(ActionRunnable(activity, 20))
                }
                return
            }
        }
    }
}

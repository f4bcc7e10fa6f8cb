/*
 * Routes two kinds of input for the game screen through one function object chosen by mode. In
 * mode 0 the argument is an event whose concrete type picks the action: opening a historic card
 * dialog, loading a round replay, showing payment data or the called-number board, or loading a
 * player profile. Most of these actions show a loading dialog and then launch a coroutine on the
 * main dispatcher in the activity's lifecycle scope. Any other mode reads a start time from a
 * document snapshot and shows or hides the activity's start-time label.
 */
package app.bingo.game

import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import app.admin.LoadingDialog
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BingoActionHandler(private val activity: BingoGameActivity, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.mode) {
            0 -> {
                // The cast throws if the argument is not a ShiftConfirmListener; the branches
                // below then test its concrete type.
                val listener = p1 as ShiftConfirmListener
                val activity = this.activity
                if (listener is OpenCardEvent) {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        historicCardDialog(activity, listener.winnerData)
                    }
                } else if (listener is ReplayRequestEvent) {
                    val userPhone = activity.userPhoneNumber
                    val profile = activity.loadedUser
                    val email = profile?.userEmail
                    // Replay needs the user's phone, and the email falls back to the phone when
                    // the loaded profile or its email is null.
                    if (userPhone.isNullOrEmpty()) {
                        activity.showColoredToast(
                            R.color.status_error,
                            "Error: No se identificó el usuario."
                        )
                    } else {
                        LoadingDialog.show(activity, "Cargando repetición...")
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            ReplayRoundLoader(userPhone, activity, listener.roundKey, email ?: userPhone).run { load() }
                        }
                    }
                } else if (listener is ReplayBoardEvent) {
                    val profile = activity.loadedUser
                    // Only an admin profile gets payment data, and only when the winner list is
                    // not empty, so an admin with no winners gets nothing. Everyone else,
                    // including when no profile is loaded, sees the board of called numbers.
                    if (profile != null && profile.isAdmin) {
                        val winnerList = listener.winners
                        if (!winnerList.isEmpty()) {
                            LoadingDialog.show(activity, "Cargando datos de pago...")
                            activity.lifecycleScope.launch(Dispatchers.Main) {
                                PaymentInfoCoroutine(activity, winnerList as ArrayList<Pair<String, String>>).load()
                            }
                        }
                    } else {
                        // Entries that are not numbers are dropped, and the rest are widened to
                        // Long before they reach the board view.
                        activity.historicBoardView.setCalledNumbers(listener.calledNumbers.mapNotNull { (it as? Number)?.toLong() })
                        val overlay = activity.overlayHistoricBoard
                        overlay.setVisibility(View.VISIBLE)
                        val btnClose = overlay.findViewById<ImageButton>(R.id.btn_cerrar_tabla)
                        btnClose.setOnClickListener(
                            GameClickListener(
                                activity,
                                23
                            )
                        )
                    }
                } else if (listener is BoardEvent) {
                    // Asterisks and spaces are stripped before the length check. For example "55
                    // ** 1234" becomes "551234", which has six characters and passes, while "**
                    // 12" becomes "12" and is rejected.
                    val robustCleanupPhone =
                        listener.userPhone.replace("*", "").replace(" ", "").trim()
                    if (robustCleanupPhone.length < 5) {
                        activity.showColoredToast(
                            R.color.status_error,
                            "Número inválido."
                        )
                    } else {
                        val winnerData = listener.winnerData
                        // Missing or mistyped fields fall back to round 0, modality "manual" and
                        // an empty called-number list, and non-numeric called numbers are dropped.
                        val round = (winnerData["round"] as? Number)?.toInt() ?: 0
                        val modalityId = winnerData["modality_id"] as? String ?: "manual"
                        val calledNums =
                            (winnerData["calledNumbers"] as? List<*>)?.mapNotNull { n -> (n as? Number)?.toLong() }
                                ?: emptyList()
                        LoadingDialog.show(activity, "Cargando perfil...")
                        activity.lifecycleScope.launch(
                            Dispatchers.Main,
                            block = ProfileDialogCoroutine(
                                robustCleanupPhone,
                                activity,
                                modalityId,
                                listener.userName,
                                round,
                                winnerData,
                                calledNums
                            )
                        )
                    }
                } else {
                    // Any other event subtype ends in this exception rather than being ignored.
                    throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            else -> {
                // A null argument or a missing document hides the label.
                val snapshot = p1 as DocumentSnapshot?
                if (snapshot != null && snapshot.exists()) {
                    val game = activity.currentGameId
                    // Only the game id "tarde" picks the afternoon field; every other id,
                    // including null, reads the night field. A missing per-game field falls back
                    // to the shared start_time field.
                    val fieldName = if (game == "tarde") "start_time_tarde" else "start_time_noche"
                    var startTimeStr = snapshot.getString(fieldName)
                    if (startTimeStr == null) {
                        startTimeStr = snapshot.getString("start_time")
                    }
                    if (startTimeStr != null) {
                        var formattedTime = startTimeStr
                        // An empty string skips conversion and is shown as it is.
                        if (startTimeStr.length != 0) {
                            try {
                                // Converts "HH:mm" (24h) into a 12h time with AM/PM.
                                val parts = startTimeStr.split(":")
                                // Only exactly two parts are converted, so a value such as
                                // "18:45:00" is shown unchanged. A non-numeric hour throws into
                                // the empty catch, which also leaves the raw text.
                                if (parts.size == 2) {
                                    var h = parts[0].toInt()
                                    val m = parts[1]
                                    var amPm = "AM"
                                    // Worked cases: "00:30" gives 12:30 AM, "12:05" gives 12:05
                                    // PM, "18:45" gives 06:45 PM and "9:15" gives 09:15 AM. The
                                    // minutes are copied as text and never parsed.
                                    if (h == 0) {
                                        h = 12
                                    } else if (h == 12) {
                                        amPm = "PM"
                                    } else if (h > 12) {
                                        h -= 12
                                        amPm = "PM"
                                    }
                                    formattedTime = String.format("%02d", h) + ":" + m + " " + amPm
                                }
                            } catch (_: Exception) {
                            }
                        }
                        activity.tvStartTime.text = "Inicia a las $formattedTime"
                        activity.tvStartTime.setVisibility(
                            View.VISIBLE
                        )
                    } else {
                        // A document with neither field hides the label.
                        activity.tvStartTime.setVisibility(View.GONE)
                    }
                } else {
                    activity.tvStartTime.setVisibility(View.GONE)
                }
                return Unit
            }
        }
    }
}

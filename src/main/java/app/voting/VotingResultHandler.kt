/*
 * Reacts to successful results of the voting screen's operations, casting value to the type each
 * kind expects, so a non-null value of another type throws ClassCastException. Kinds 0 and 1
 * finish an unlock or lock call, kind 2 reloads, and kind 3 checks eligibility and records a vote.
 * Kind 4 toggles one modality's selection, and any other kind applies the active game read from a
 * document. Every path returns Unit.
 */
package app.voting

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.bingo.ModalityItem
import app.ui.views.CheckedChangeDispatcher
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity
import kotlinx.coroutines.launch

/**
 * Maneja los resultados de las operaciones de la pantalla de votación según [kind].
 */
public class VotingResultHandler
(private val activity: ModalidadVotingActivity,
 private val kind: Int) : Function1<Any?, Any> {

    public override fun invoke(value: Any?): Any {
        when (kind) {
            0 ->  {
                value as HttpsCallableResult?

                activity.loadingDialog.hideLoading()
                Toast.makeText(activity, "Modalidades desbloqueadas.", Toast.LENGTH_SHORT).show()
                activity.selectedIds.clear()
                activity.loadModalities()
            }
            1 -> {
                value as HttpsCallableResult?

                activity.loadingDialog.hideLoading()
                // The count is read before the clear below; in the reverse order the toast would
                // always report 0.
                val count = activity.selectedIds.size
                Toast.makeText(activity, "¡$count modalidades bloqueadas!", Toast.LENGTH_SHORT).show()
                activity.selectedIds.clear()
                activity.loadModalities()
            }

            2 -> {
                value as Void?

                activity.loadModalities()
            }
            3 -> {
                val modality = value as ModalityItem

                val user = activity.auth.currentUser
                // With no signed-in user the handler returns without voting and without any
                // message.
                val uid = user?.uid ?: return Unit

                // The check runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed. Any exception from the reservation check or the vote
                // update ends in the permissions toast.
                activity.lifecycleScope.launch {
                    try {
                        // Sin acceso de administrador se exige tener cartas activas para votar
                        if (!activity.isAdmin) {
                            val hasCards = ModalidadVotingActivity.hasReservations(activity)
                            if (!hasCards) {
                                // Only "tarde" maps to 2 PM; any other game context, including the
                                // "noche" default, shows 8 PM.
                                val turno = if (activity.gameContext == "tarde") "2 PM" else "8 PM"
                                ModalidadVotingActivity.showWaitDialog(
                                    activity,
                                    "Para votar en el turno de las $turno, necesitas tener cartas activas.",
                                    ActivityActionListener(activity, 2)
                                )
                                return@launch
                            }
                        }
                        ModalidadVotingActivity.updateVote(activity, modality, uid)
                    } catch (e: Exception) {
                        Toast.makeText(activity, "Error verificando permisos.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            4 -> {
                val modalityId = value as String
                // A selected id is removed and an unselected one is added, then every row is
                // redrawn to show the change.
                if (activity.selectedIds.contains(modalityId)) activity.selectedIds.remove(modalityId)
                else activity.selectedIds.add(modalityId)
                activity.adapter.notifyDataSetChanged()
            }
            else -> {
                value as DocumentSnapshot

                // A missing activeGameId field falls back to "noche".
                val loadedGameId = value.getString("activeGameId") ?: "noche"
                activity.gameContext = loadedGameId
                // The listener is detached while isChecked is set so that this programmatic change
                // does not fire it, and it is reattached afterwards.
                activity.adminToggle.setOnCheckedChangeListener(null)
                if (loadedGameId == "tarde") {
                    activity.adminToggle.isChecked = true
                    activity.setContextLabel(true)
                } else {
                    activity.adminToggle.isChecked = false
                    activity.setContextLabel(false)
                }
                activity.adminToggle.setOnCheckedChangeListener(CheckedChangeDispatcher(activity, 1))
                activity.loadModalities()
            }
        }
        return Unit
    }
}

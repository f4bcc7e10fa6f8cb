/*
 * Reacts to the afternoon/night radio group in one of two modes. Kind 0 switches the active game
 * at once: it points the activity's config reference at the matching gameState document, restarts
 * observation and merges activeGameId into app_config/game_context. Any other kind acts only on
 * user presses, asks for confirmation and then reloads rounds for the new period, or restores the
 * previous selection if dismissed.
 */
package app.admin

import android.view.View
import android.widget.RadioGroup
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.Locale

class ShiftChangeListener(val activity: AdminActivity, private val kind: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val targetPeriod: String
        when (kind) {
            0 -> {
                // Any checked id other than rbTarde counts as "noche".
                targetPeriod = if (checkedId == R.id.rbTarde) "tarde" else "noche"
                activity.period = targetPeriod

                // "tarde" maps to live_afternoon and "noche" maps to live.
                val path = "artifacts/bingo-win-draridor/public/bingo/gameState/${
                    if (activity.period == "tarde") "live_afternoon" else "live"
                }"
                activity.configReference = activity.firestore.document(path)
                // The reference is replaced before observeConfig runs, so observation follows the
                // newly selected document.
                activity.observeConfig()

                LoadingDialog.show(activity, "Cambiando juego activo...")
                val period = activity.period
                activity.firestore.collection("app_config")
                    .document("game_context")
                    .set(mapOf("activeGameId" to period), com.google.firebase.firestore.SetOptions.merge())
                    .addOnSuccessListener { LoadingDialog.dismiss() }
                    .addOnFailureListener { LoadingDialog.dismiss() }
            }
            else -> {
                val btn = group.findViewById<View>(checkedId)
                // Only react to changes made by the user, not programmatic ones
                if (btn.isPressed) {
                    val newPeriod = if (checkedId == R.id.rbTarde) "tarde" else "noche"
                    // Pressing the period that is already active does nothing.
                    if (newPeriod != activity.period) {
                        // Locale.ROOT keeps the uppercase title independent of the device
                        // language.
                        val upperTitle = newPeriod.uppercase(Locale.ROOT)
                        activity.showConfirmDialog(
                            title = "CAMBIO DE TURNO",
                            message = "¿Estás seguro de que deseas cambiar al panel de la $upperTitle?",
                            iconRes = R.drawable.stats,
                            iconColor = R.color.gold,
                            isCritical = true,
                            onConfirm = { activity.dataReady = false
                                activity.period = newPeriod
                                activity.realtimeUpdateRounds(true)
                            },
                            onDismiss = { group.check(if (activity.period == "tarde") R.id.rbTarde else R.id.rbNoche) }
                        )
                    }
                }
            }
        }
    }
}

/*
 * Runs a three-second countdown, then sends the guessed number to the jugarDinamica callable
 * function and updates the grid, the attempt count and the prize state from its reply. Reply
 * fields that are missing or of the wrong type default to a loss with a generic message and a
 * consumed attempt. The loading dialog is dismissed before any result dialog or effect is shown.
 */
package dinamica

import android.util.Log
import android.view.View
import app.anim.AnimationEndListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await

suspend fun DinamicaSecretaActivity.PlayGuessAction(guessedNumber: Int) {
    countdownOverlay.visibility = View.VISIBLE
    // Each tick sets the digit, restarts the grow-and-fade-in animation from half scale, plays a
    // sound and waits one second, so the call starts after about three seconds.
    for (i in 3 downTo 1) {
        countdownTextView.apply {
            text = i.toString()
            scaleX = 0.5f
            scaleY = 0.5f
            alpha = 0f
            animate().scaleX(1.1f).scaleY(1.1f).alpha(1f).setDuration(300)
                .setListener(AnimationEndListener(this, 7))
        }
        playSound("sounds/ui/bingo_sound.mp3")
        delay(1000)
    }
    countdownOverlay.visibility = View.GONE

    val progressDialog = showLoadingDialog("Procesando tu jugada...")
    val data = hashMapOf("guessedNumber" to guessedNumber)
    try {
        val result = functions.getHttpsCallable("jugarDinamica").call(data).await()
        val resultMap = result.data as? Map<*, *>
        val isWinner = resultMap?.get("win") as? Boolean ?: false
        val message = resultMap?.get("message") as? String ?: "Error desconocido."
        val noAttemptConsumed = resultMap?.get("noAttemptConsumed") as? Boolean ?: false

        if (!noAttemptConsumed) {
            numberAdapter.apply {
                // played.add returns false for a number already in the set, so only a new number
                // refreshes its cell, at position guessedNumber - 1 with a partial-update payload;
                // attempts grows either way.
                if (played.add(guessedNumber)) notifyItemRangeChanged(guessedNumber - 1, 1, "UPDATE_STATE")
            }
            attempts++
        }
        progressDialog.dismiss()

        if (isWinner) {
            // A winning message that contains guardado or crédito, in any case, is treated as
            // stored credit; any other win counts as applied to a card.
            prizeState =
                if (message.contains("guardado", true) || message.contains(
                        "crédito",
                        true
                    )
                ) {
                    PrizeState.CREDIT_AWARDED
                } else {
                    PrizeState.APPLIED_TO_CARD
                }
            updateUiState()
            playSound("sounds/effects/fireworks.mp3")
            showWinEffects()
        } else {
            playSound("sounds/effects/pausa-reiniciar.mp3")
            showResultDialog(
                "¡Mala suerte!",
                message,
                R.drawable.cactuschistado
            )
            updateUiState()
        }
    } catch (e: Exception) {
        progressDialog.dismiss()
        Log.e("DinamicaSecreta", "Error al llamar a jugarDinamica", e)
        playSound("sounds/effects/pausa-reiniciar.mp3")
        showResultDialog(
            "Error",
            e.message ?: "Ocurrió un error en el servidor.",
            R.drawable.dynamite
        )
    }
}

/*
 * Loads the game configuration, fills the number grid, starts a live points listener for the
 * user's profile and reads the prize state. The activity ends if the profile is missing or any
 * step throws.
 */
package dinamica

import android.util.Log
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import kotlinx.coroutines.tasks.await

suspend fun DinamicaSecretaActivity.LoadInitialDataAction() {
    try {
        val config = firestore.collection("public_site_content").document("dinamica_config").get().await()
        // Missing fields fall back to 10 attempts, 200 numbers and the game id noche; numbers
        // becomes 1..totalNumbers, so number n sits at adapter position n-1.
        maxAttempts = config.getLong("maxAttempts")?.toInt() ?: 10
        totalNumbers = config.getLong("totalNumbers")?.toInt() ?: 200
        numberAdapter.apply {
            numbers = (1..totalNumbers).toList()
            notifyDataSetChanged()
        }
        targetGameId = config.getString("targetGameId") ?: "noche"

        val profileId = fetchProfileId()
        if (profileId != null) {
            // Removing any earlier listener first keeps repeated calls from stacking listeners;
            // null or missing snapshots leave currentPoints unchanged.
            pointsListener?.remove()
            pointsListener = firestore.collection("loyalty_points").document(profileId)
                .addSnapshotListener { snapshot, _ ->
                    if (snapshot != null && snapshot.exists()) {
                        currentPoints = snapshot.getLong("balance") ?: 0L
                        updateUiState()
                    }
                }
            refreshPoints()
        } else {
            showMessage("Error: No se pudo verificar tu perfil.", R.color.error_red)
            finish()
        }

        prizeState = fetchPrizeState()
        if (prizeState != PrizeState.NONE) updateUiState()
    } catch (e: Exception) {
        Log.e("DinamicaSecreta", "Error al cargar datos iniciales", e)
        showMessage("Error al cargar la dinámica.", R.color.error_red)
        finish()
    }
}

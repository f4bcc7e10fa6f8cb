package app.admin

import android.util.Log
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshModalities(adminActivity: AdminActivity) {
    // The repository read runs on the IO dispatcher.
    adminActivity.modalities = withContext(Dispatchers.IO) {
        adminActivity.gameRepository.getAllModalities()
    }
    // Spinners are rebuilt only after modalities has been replaced.
    adminActivity.setupModalitySpinner()
    adminActivity.setupModalitySpinner2()
    Log.d("AdminRefresh", "Modalidades recargadas: ${adminActivity.modalities.size} - Turno: ${adminActivity.currentPeriod}")
}

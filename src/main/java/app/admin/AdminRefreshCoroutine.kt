package app.admin

import android.util.Log
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshModalities(adminActivity: AdminActivity) {
    // The modality read runs on the IO dispatcher.
    adminActivity.modalities2 = withContext(Dispatchers.IO) {
        ModalityLoader(adminActivity).load()
    }
    // Spinners are rebuilt only after modalities2 has been replaced.
    AdminActivity.setupModalitySpinner(adminActivity)
    AdminActivity.setupModalitySpinner2(adminActivity)
    Log.d("AdminRefresh", "Modalidades recargadas: ${adminActivity.modalities2.size} - Turno: ${adminActivity.period}")
}

/*
 * Handles a failed task for one of three screens, chosen by kind, and casts the host to the
 * activity that branch expects. A host of the wrong type throws ClassCastException. Kind 0 ends a
 * processed-payments load and closes LoadingDialog only when enabled is false. Kind 1 reverts the
 * system status switch. Any other kind hides the loading indicators on GameStatsActivity.
 */
package app.admin

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity

/** Callbacks de failure, despachados por [kind]. */
internal class FailureHandler(
    private val host: AppCompatActivity,
    private val enabled: Boolean,
    private val kind: Int,
) : OnFailureListener {

    /** Failure de la carga de procesados (host = AdminActivity). */
    constructor(enabled: Boolean, host: AdminActivity) : this(host, enabled, kind = 0)

    override fun onFailure(p0: Exception) {
        when (kind) {
            0 -> {
                if (!enabled) LoadingDialog.dismiss()
                val activity = host as AdminActivity
                activity.swipeRefreshPayments.isRefreshing = false
                activity.isLoading = false
                Log.e("ProcessedPanel", "Error al cargar procesados", p0)
                Toast.makeText(activity, "Error: ${p0.message}", Toast.LENGTH_LONG).show()
            }
            1 -> {
                // Revierte el toggle si falla la actualización.
                val activity = host as AdminActivity
                // The revert uses !enabled, so a failed attempt to enable (enabled true) puts both
                // the switch and updateSystemStatus back to off. isEditingFlag stays true across
                // both calls and is cleared afterwards.
                activity.isEditingFlag = true
                activity.swSystemStatus.isChecked = !enabled
                activity.updateSystemStatus(!enabled)
                activity.isEditingFlag = false
                Toast.makeText(activity, "Error de conexión al actualizar.", Toast.LENGTH_SHORT)
                    .show()
            }
            else -> {
                val activity = host as GameStatsActivity
                activity.isLoading = false
                // The initial progress bar is hidden only when enabled is true, and the pagination
                // bar is always hidden.
                if (enabled) activity.pbInitialLoad.visibility = View.GONE
                activity.progressBarPagination.visibility = View.GONE
            }
        }
    }
}

package app.ui.dispatch

import com.draridor.bingowin.ui.stats.UserStatsActivity

/**
 * A stats document that could not be fetched: the loading dialog closes and a message says so.
 */
class ConnectionErrorHandler(private val activity: UserStatsActivity) {
    fun invoke() {
        activity.presenter.hideLoading()
        activity.showSnackBar("Error de conexión")
    }
}

package app.ui.dispatch

import com.draridor.bingowin.ui.stats.UserStatsActivity

/**
 * A stats document that could not be read into the lists: the loading dialog closes and a message says so.
 */
class ParseErrorHandler(private val activity: UserStatsActivity) {
    fun invoke() {
        activity.presenter.hideLoading()
        activity.showSnackBar("Error al leer las estadísticas")
    }
}

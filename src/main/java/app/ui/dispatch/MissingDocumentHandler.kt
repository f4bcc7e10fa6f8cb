package app.ui.dispatch

import com.draridor.bingowin.ui.stats.UserStatsActivity

/**
 * A stats document that does not exist: the loading dialog closes and a message says so.
 */
class MissingDocumentHandler(private val activity: UserStatsActivity) {
    fun invoke() {
        activity.presenter.hideLoading()
        activity.showSnackBar("No hay estadísticas para esta fecha")
    }
}

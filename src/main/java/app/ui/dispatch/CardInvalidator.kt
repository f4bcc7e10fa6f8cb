package app.ui.dispatch

import com.draridor.bingowin.ui.stats.UserStatsActivity

/**
 * [Runnable] that invalidates one of the activity's mini stats cards.
 *
 * `kind` 0 selects the suertudas card; any other value selects the
 * modalities card.
 */
class CardInvalidator(
    private val activity: UserStatsActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Any kind other than 0, including negatives, selects the modalities card.
        when (kind) {
            0 -> activity.miniSuertudasCard.invalidate()
            else -> activity.miniModalitiesCard.invalidate()
        }
    }
}

package app.ui.views

import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity

/**
 * Checked-change listener shared by a chip and several screens; [kind] selects which one [target] is.
 */
class CheckedChangeDispatcher(
    val target: KeyEvent.Callback,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    /**
     * kind picks the target's class: 0 Chip, 1 ModalidadVotingActivity, 2 ReserveCardsActivity,
     * anything else GameStatsActivity; a mismatched target throws ClassCastException.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // Left out: the chip's internal checked-change listener, a private field of Chip.
            0 -> {}
            1 -> {
                // checked selects the "tarde" period, unchecked "noche"
                val periodIdentifier = if (isChecked) "tarde" else "noche"
                val activity = target as ModalidadVotingActivity
                activity.gameContext = periodIdentifier
                activity.setContextLabel(isChecked)
                // Selections are cleared before loadModalities so none carry over from the other
                // period.
                activity.selectedIds.clear()
                activity.loadModalities()
            }
            2 -> {
                val activity = target as ReserveCardsActivity
                activity.showReserved = isChecked
                activity.applyFilter()
            }
            else -> {
                // same period toggle for the stats screen; also resets the search and reloads the cards
                val activity = target as GameStatsActivity
                activity.gameId = if (isChecked) "tarde" else "noche"
                activity.updateGameContextLabel(isChecked)
                // Reads gameId right after it is set, so stats load for the new period.
                activity.subscribeLiveStats(activity.gameId)
                // The search is reset and the list emptied and redrawn before fetchCards(true)
                // refills it.
                activity.isSearching = false
                activity.etSearchQuery.setText("")
                activity.cards.clear()
                activity.cardsAdapter.notifyDataSetChanged()
                activity.fetchCards(true)
            }
        }
    }
}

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
            0 -> {
                (target as Chip).o?.onCheckedChanged(buttonView, isChecked)
            }
            1 -> {
                // checked selects the "tarde" period, unchecked "noche"
                val periodIdentifier = if (isChecked) "tarde" else "noche"
                val activity = target as ModalidadVotingActivity
                activity.selectedPeriod = periodIdentifier
                activity.updatePeriodToggle(isChecked)
                // Selections are cleared before loadOptions so none carry over from the other
                // period.
                activity.selectedItems.clear()
                activity.loadOptions()
            }
            2 -> {
                val activity = target as ReserveCardsActivity
                activity.filterChecked = isChecked
                activity.applyFilter()
            }
            else -> {
                // same period toggle for the stats screen; also resets the search and reloads the cards
                val activity = target as GameStatsActivity
                activity.selectedPeriod = if (isChecked) "tarde" else "noche"
                activity.updatePeriodToggle(isChecked)
                // Reads selectedPeriod right after it is set, so stats load for the new period.
                activity.loadStats(activity.selectedPeriod)
                // The search is reset and the list emptied and redrawn before loadCards(true)
                // refills it.
                activity.searchActive = false
                activity.etSearchQuery.setText("")
                activity.cardItems.clear()
                activity.cardsAdapter.notifyDataSetChanged()
                activity.loadCards(true)
            }
        }
    }
}

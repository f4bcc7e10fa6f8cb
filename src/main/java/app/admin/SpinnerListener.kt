package app.admin

import android.view.View
import android.widget.AdapterView
import com.draridor.bingowin.ui.admin.AdminActivity

class SpinnerListener(
    val activity: AdminActivity,
    val mode: Int,
) : AdapterView.OnItemSelectedListener {

    private fun onNothingSelectedFilter(view: AdapterView<*>?) {}
    private fun onNothingSelectedSecondFilter(view: AdapterView<*>?) {}
    private fun onNothingSelectedPattern(view: AdapterView<*>?) {}

    /**
     * Modes 0 and 1 are the two filter spinners: any selection marks the data loaded and
     * re-applies filters.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            // Left out: the filter spinners 0 and 1 call applyFilters, which no section of the host holds; no spinner is given them.
            /*
            0 -> {
                activity.isLoadedFlag = true
                activity.applyFilters()
            }
            1 -> {
                activity.isLoadedFlag = true
                activity.applyFilters()
            }
            */
            else -> {
                // Pattern changes are ignored while isProgrammaticSelection is set. position indexes
                // modalities2, so that list must match the spinner's item order.
                if (!activity.isProgrammaticSelection) {
                    val selectedModality = activity.modalities2[position] as Modality
                    // Writes activePattern only when the selection actually changes, avoiding a
                    // redundant update when the current pattern is re-selected.
                    if (selectedModality.id != activity.bingoMode) {
                        activity.bingoMode = selectedModality.id
                        activity.configReference.update("activePattern", selectedModality.id)
                    }
                }
            }
        }
    }

    override fun onNothingSelected(view: AdapterView<*>?) {
    }
}

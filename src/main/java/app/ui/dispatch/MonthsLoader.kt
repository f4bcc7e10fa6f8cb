/*
 * Fetches the report months from one Firestore metadata document and turns each into a Spanish
 * month label paired with a stats tag. The labels go into the activity's shared option list, after
 * a leading global-history entry. On the main thread the spinner is then built from those labels
 * in the same order, so a spinner position equals an index into itemList. The current calendar
 * month is preselected when it is present. Any failure hides the loading indicator and shows a
 * snackbar.
 */
package app.ui.dispatch

import app.adapter.SpinnerTextAdapter
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.stats.UserStatsActivity
import com.draridor.bingowin.ui.stats.UserStatsActivity.Companion.setSelectedUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Loads the available monthly-report dates from Firestore, builds the month
 * options and populates the activity's month spinner on the main thread.
 */
suspend fun loadMonths(activity: UserStatsActivity) {
    try {
        val ds = activity.firestore.collection("metadata").document("report_meta")
            .get().await()
        @Suppress("UNCHECKED_CAST")
        val months = ds.get("availableMonths") as? List<String> ?: emptyList<String>()

        // The list is cleared first, so repeated loads do not stack duplicate entries.
        val options = activity.itemList
        options.clear()
        options.add("Histórico Global" to "stats_global")

        val monthNames = listOf("Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre")
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        var selection = 0
        for (dateStr in months) {
            try {
                val parts = dateStr.split("-")
                val year = parts[0].toInt()
                // Entries are read as year and month split on a dash. A month part of "03" becomes
                // index 2, so the label is "Marzo" plus the year and the tag is "stats_" plus the
                // raw string.
                val month = parts[1].toInt() - 1
                // A month outside 1–12 makes the name lookup throw, and that entry is skipped. A
                // non-numeric part or a missing dash is caught by the outer catch instead.
                try {
                    val label = monthNames[month] + " " + year
                    val tag = "stats_$dateStr"
                    options.add(label to tag)
                    if (year == currentYear && month == currentMonth) {
                        selection = options.size - 1
                    }
                } catch (inner: Exception) {
                    // ignore unparsable month
                }
            } catch (outer: Exception) {
                // ignore unparsable date
            }
        }

        withContext(Dispatchers.Main) {
            val names = options.map { p -> p.first }
            val adapter = SpinnerTextAdapter(R.layout.item_spinner_layout, activity, names)
            activity.spinner.adapter = adapter
            activity.spinner.onItemSelectedListener = DispatchingItemSelectedListener(activity, 0)
            // Selection stays 0 when no entry matches the current year and month. In that case the
            // global stats are requested directly instead of moving the spinner.
            if (selection == 0 || selection >= options.size) {
                activity.setSelectedUser("stats_global")
            } else {
                activity.spinner.setSelection(selection)
            }
            activity.presenter.hideLoading()
        }
    } catch (e: Exception) {
        // Reached on a fetch failure or a failure while building the spinner; the loading
        // indicator is cleared either way.
        withContext(Dispatchers.Main) {
            activity.presenter.hideLoading()
            activity.showSnackBar("Error cargando lista de fechas")
        }
    }
}

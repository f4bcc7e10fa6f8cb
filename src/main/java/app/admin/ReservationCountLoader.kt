/*
 * Counts how often each number from 1 to 800 appears among reserved items across all
 * performance_reports documents, then expresses each count as a percentage of the highest one. The
 * Firestore read and tallying run in the calling context, the unsorted results are stored on the
 * activity, and only the UI update through StatsHeaderUpdater switches to the main thread. Any
 * exception is instead handed to LoadFailureUpdater on the main thread.
 */
package app.admin

import android.widget.ProgressBar
import android.widget.TextView
import app.stats.CardStats
import com.draridor.bingowin.ui.admin.AdminActivity
import comparators.SortComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ReservationCountLoader(private val activity: AdminActivity, private val progressBar: ProgressBar, private val statusView: TextView, private val callback: ResultsAdapter) {

    suspend fun run() {
        try {
            val counts = HashMap<Int, Int>()
            val numbersRange = 1..800
            // Pre-filling with 0 keeps unreserved numbers in the results and defines the accepted
            // range.
            numbersRange.forEach { counts[it] = 0 }
            
            val snapshot = activity.firestore.collection("performance_reports").get().await()
            val total = snapshot.size()
            
            for (document in snapshot.documents) {
                // A missing or non-list field skips that document or reservation instead of
                // failing the whole load.
                val reservations = document.get("reservations") as? List<Map<String, Any>> ?: continue
                for (res in reservations) {
                    val items = res["reservedItems"] as? List<Map<String, Any>> ?: continue
                    for (item in items) {
                        val number = (item["number"] as? Number)?.toInt()
                        if (number != null) {
                            // Numbers outside 1..800 are ignored because they were never
                            // pre-filled.
                            if (counts.containsKey(number)) {
                                counts[number] = counts[number]!! + 1
                            }
                        }
                    }
                }
            }
            
            // If nothing was reserved maxCount is 0 and every percentage is 0; otherwise integer
            // division applies, e.g. count 3 with max 12 gives 3*100/12 = 25.
            val maxCount = counts.values.maxOrNull() ?: 1
            val results = counts.map { (number, count) ->
                val percentage = if (maxCount > 0) (count * 100 / maxCount) else 0
                CardStats(number, count, percentage)
            }
            
            activity.selectedItem = results
            val sortedResults = results.sortedWith(SortComparator(24))
            
            withContext(Dispatchers.Main) {
                StatsHeaderUpdater(
                    progressBar,
                    statusView,
                    total,
                    800,
                    callback,
                    sortedResults,
                    null
                ).invoke(this, null)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                LoadFailureUpdater(
                    progressBar,
                    statusView,
                    activity,
                    e,
                    null
                ).invoke(this, null)
            }
        }
    }
}

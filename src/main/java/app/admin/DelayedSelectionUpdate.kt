package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.delay

class DelayedSelectionUpdate(
    private val activity: AdminActivity,
    private val query: String
) {
    // Waits briefly so that only the last typed query is applied
    suspend fun invoke() {
        delay(300L)
        // A query equal to the one already applied triggers no refresh.
        if (query != activity.lastSearchQuery) {
            activity.lastSearchQuery = query
            activity.refreshProcessed()
        }
    }
}

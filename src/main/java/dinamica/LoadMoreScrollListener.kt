/*
 * Loads the next page of a history list when the user scrolls down to its last item. The caller
 * builds this listener with the same loading flag, exhausted flag and page cursor that it passes
 * to the first page load. Because these are shared Ref holders, any change the page loader makes
 * to them is seen on the next scroll event. The mode number picks which activity's loader runs,
 * and every loader receives the same arguments.
 */
package dinamica

import app.admin.RecyclerAdapter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import kotlin.jvm.internal.Ref

class LoadMoreScrollListener(
    val layoutManager: LinearLayoutManager,
    val loading: Ref.BooleanRef,
    val exhausted: Ref.BooleanRef,
    val view: View,
    val firestore: Any,
    val gameId: String,
    val page: Ref.ObjectRef<DocumentSnapshot?>,
    val adapter: RecyclerAdapter,
    val emptyText: TextView,
    val list: RecyclerView,
    val mode: Int
) : RecyclerView.OnScrollListener() {
    /**
     * Only downward scrolls (dy > 0) are checked. Scrolling up, or the call made at layout time
     * with dy 0, never starts a load.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if(dy > 0) {
            val visibleCount = layoutManager.childCount
            val totalCount = layoutManager.itemCount
            // At the bottom when visibleCount + firstVisible reaches totalCount. For example, 5
            // visible rows starting at 15 out of 20 gives 20, which is not below 20, so a load
            // starts. Starting at 14 gives 19, so it returns.
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            // Only load the next page when idle, not at the end and scrolled to the bottom
            if(loading.element || exhausted.element || visibleCount + firstVisible < totalCount) {
                return
            }

            // Modes 0 to 4 cast firestore to FirebaseFirestore. Any other mode casts it to
            // AdminActivity, so the caller must pass the matching object or the cast throws.
            when(mode) {
                0 -> {
                    DinamicaSecretaActivity.loadPointsHistory(loading, exhausted, view, firestore as FirebaseFirestore, gameId, page, adapter, emptyText, list)
                }
                1 -> {
                    RouletteActivity.loadPointsHistory(loading, exhausted, view, firestore as FirebaseFirestore, gameId, page, adapter, emptyText, list)
                }
                2 -> {
                    BingoGameActivity.loadPointsHistory(loading, exhausted, view, firestore as FirebaseFirestore, gameId, page, adapter, emptyText, list)
                }
                3 -> {
                    MyCardsActivity.loadHistoryPage(loading, exhausted, view, firestore as FirebaseFirestore, gameId, page, adapter, emptyText, list)
                }
                4 -> {
                    StoreActivity.loadLoyaltyHistory(loading, exhausted, view, firestore as FirebaseFirestore, gameId, page, adapter, emptyText, list)
                }
                else -> {
                    AdminActivity.loadLoyaltyHistory(loading, exhausted, view, firestore as AdminActivity, gameId, page, adapter, emptyText, list)
                }
            }
        }
    }
}

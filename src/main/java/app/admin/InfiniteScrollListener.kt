/*
 * Starts loading more rows for an admin grid when the user scrolls down close to its end. Its
 * state lives in Ref holders shared with the code that created it, so flag changes made elsewhere
 * are seen on the next scroll event. When it triggers, it passes every held reference unchanged to
 * AdminActivity.uploadImage, which does the loading.
 */
package app.admin

import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bingo.LoyaltyUser
import com.google.firebase.storage.StorageReference
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

class InfiniteScrollListener(private val layoutManager: GridLayoutManager,

                             private val isLoading: Ref.BooleanRef, private val isLastPage: Ref.BooleanRef,

                             private val progressBar: ProgressBar, private val isRefreshing: Ref.BooleanRef,

                             private val storageRef: StorageReference, private val pageNumber: Ref.ObjectRef<*>,

                             private val pageFlag: Ref.IntRef, private val activity: AdminActivity,

                             private val items: ArrayList<Any>, private val adapter: AdminItemAdapter,

                             private val footerText: TextView, private val paginator: LoyaltyUser) :

    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls with a positive dy are checked, so upward and purely horizontal
        // scrolls do nothing.
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // This listener only reads these flags, so the code that handles the load must set and
            // clear them to stop repeat requests.
            if (!isLoading.element) {
                if (!isLastPage.element) {
                    // Fires two items before the end: with 6 children, first visible position 12
                    // and 20 items, 18 >= 18 triggers.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 2) {
                        AdminActivity.uploadImage(
                            isLoading,
                            isLastPage,
                            progressBar,
                            isRefreshing,
                            storageRef,
                            pageNumber,
                            pageFlag,
                            activity,
                            items,
                            adapter,
                            footerText,
                            paginator
                        )
                    }
                }
            }
        }
    }
}

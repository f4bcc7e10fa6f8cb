package views

import androidx.recyclerview.widget.RecyclerView
import app.store.data.CategoryViewHolder

/**
 * Scrolling a category's skin list fades its top divider in once the list has left its top, and
 * its bottom divider out once the end is reached.
 */
class CellAnimator(val holder: CategoryViewHolder, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        CategoryViewHolder.fadeVisibility(holder.dividerTop, recyclerView.canScrollVertically(-1), true)
        CategoryViewHolder.fadeVisibility(holder.dividerBottom, recyclerView.canScrollVertically(1), true)
    }
}

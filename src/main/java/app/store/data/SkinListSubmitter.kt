package app.store.data

/**
 * Runs once a category's skin list has been committed: the dividers show whether the list can
 * scroll further up or down, without a fade.
 */
class SkinListSubmitter(val holder: CategoryViewHolder, val kind: Int) : Runnable {
    override fun run() {
        val list = holder.skinList
        CategoryViewHolder.fadeVisibility(holder.dividerTop, list.canScrollVertically(-1), false)
        CategoryViewHolder.fadeVisibility(holder.dividerBottom, list.canScrollVertically(1), false)
    }
}

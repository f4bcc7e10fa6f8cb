/*
 * Applies one loaded batch to the storage list by hiding progress, clearing the loading flag,
 * appending the items and refreshing the title count. The list is marked finished once the index
 * reaches the size of the offset list.
 */
package app.admin

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.bingo.LoyaltyUser
import kotlin.jvm.internal.Ref

suspend fun LoadFilesUpdateCoroutine(
    progressBar: ProgressBar,
    isLoading: Ref.BooleanRef,
    batch: List<Any>,
    items: ArrayList<Any>,
    adapter: AdminItemAdapter,
    titleText: TextView,
    currentPath: LoyaltyUser,
    offset: Ref.ObjectRef<out List<*>>,
    index: Ref.IntRef,
    isFinished: Ref.BooleanRef,
) {
    progressBar.setVisibility(View.GONE)
    isLoading.element = false

    if (batch.isNotEmpty()) {
        // The start is captured before addAll, so with 10 items and a batch of 5 the range
        // inserted is 10 to 14 and the title reads 15 over the total.
        val insertedAt = items.size
        items.addAll(batch)
        adapter.notifyItemRangeInserted(
            insertedAt,
            batch.size,
        )

        titleText.setText(
            "Storage: " +
                    currentPath.name +
                    " (" +
                    items.size +
                    "/" +
                    offset.element.size +
                    ")",
        )
    }

    // This check also runs for an empty batch, so a load that adds nothing can still finish the
    // list.
    if (index.element >= offset.element.size) {
        isFinished.element = true
    }
}

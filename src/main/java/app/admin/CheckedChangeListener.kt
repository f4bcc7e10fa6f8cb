/*
 * Copies a checkbox's checked state into the SkinSelectionItem at the holder's current adapter
 * position, whatever classId is.
 */
package app.admin

import android.widget.CompoundButton

class CheckedChangeListener(
    val adapter: RecyclerAdapter,
    val holder: CheckableViewHolder,
    val classId: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (classId) {
            // bindingAdapterPosition is read when the event fires, so the row's current position
            // is used rather than the one at bind time.
            0 -> (adapter.items[holder.bindingAdapterPosition] as SkinSelectionItem).selected = isChecked
            else -> (adapter.items[holder.bindingAdapterPosition] as SkinSelectionItem).selected = isChecked
        }
    }
}

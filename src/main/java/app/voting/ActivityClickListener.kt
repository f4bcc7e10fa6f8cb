package app.voting

import android.view.View
import app.bingo.ModalityItem

/**
 * Click on a modality card. Built as (adapter, item) it toggles the card's selection; built as
 * (item, adapter) it casts or removes the vote.
 */
public class ActivityClickListener private constructor(
    private val adapter: ModalityAdapter,
    private val item: ModalityItem,
    private val kind: Int) : View.OnClickListener {

    constructor(adapter: ModalityAdapter, item: ModalityItem) : this(adapter, item, 0)
    constructor(item: ModalityItem, adapter: ModalityAdapter) : this(adapter, item, 1)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> adapter.lockHandler.invoke(item.id)
            else -> adapter.unlockHandler.invoke(item)
        }
    }
}

/*
 * Tells the card grid how many columns each row spans. It reads the item count and view type from
 * the activity's cards adapter, and the full-row width from the layout manager it was built with.
 */
package app.mycards;

import androidx.recyclerview.widget.GridLayoutManager;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import java.util.List;

public final class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MyCardsActivity activity;
    public final GridLayoutManager layoutManager;

    public CardSpanSizeLookup(MyCardsActivity myCardsActivity, GridLayoutManager gridLayoutManager) {
        super();
        this.activity = myCardsActivity;
        this.layoutManager = gridLayoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        int flag = MyCardsActivity.DEFAULT_FLAG;
        // A position outside the adapter's item list gets a single span without asking for a view
        // type, and so does any position while the list is empty.
        if (position < 0 || position >= ((List) this.activity.getCardsAdapter().getItems()).size()) {
            return 1;
        }
        int viewType = this.activity.getCardsAdapter().getItemViewType(position);
        // View types 0, 2 and any unknown type fill the whole row; 1, 3 and 4 take a single span
        if (viewType == 0 || viewType == 2) {
            return this.layoutManager.getSpanCount();
        }
        if (viewType == 1 || viewType == 3 || viewType == 4) {
            return 1;
        }
        return this.layoutManager.getSpanCount();
    }
}

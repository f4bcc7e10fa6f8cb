/*
 * Click handler for a card's purchase action. When enabled, it passes the card item to the confirm
 * handler; otherwise it shows a short toast saying 120 points are needed, using the view holder's
 * item view as context.
 */
package app.mycards;

import android.view.View;
import android.widget.Toast;

import app.bingo.BingoCardItem;

public final class PurchaseClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final BingoCardViewHolder host;
    public final CardActionHandler onConfirm;
    public final BingoCardItem purchaseItem;

    public PurchaseClickListener(boolean enabled, CardActionHandler myCardsCallback, BingoCardItem bingoCardItem, BingoCardViewHolder bingoCardViewHolder) {
        // enabled is fixed when the listener is built, so a change in eligibility needs a new
        // listener bound to the view.
        this.enabled = enabled;
        this.onConfirm = myCardsCallback;
        this.purchaseItem = bingoCardItem;
        this.host = bingoCardViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.enabled) {
            this.onConfirm.invoke(this.purchaseItem);
        } else {
            Toast.makeText(this.host.itemView.getContext(), "Necesitas 120 puntos.", Toast.LENGTH_SHORT).show();
        }
    }
}

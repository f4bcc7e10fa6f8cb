package app.mycards;

import com.google.android.gms.tasks.OnSuccessListener;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;

import app.admin.PointsHistoryLoader;
/*
import app.admin.SnapshotCallback;
import app.ui.dispatch.BingoCardColors;
import app.ui.dispatch.RoundSummaryCallback;
*/

/**
 * Adapts a task success to a typed callback. The type and the callback's class must agree, or the
 * cast throws ClassCastException.
 */
public final class SuccessDispatcher implements OnSuccessListener {
    public final int type;
    public final kotlin.jvm.functions.Function1 callback;

    public SuccessDispatcher(kotlin.jvm.functions.Function1 callback, int i) {
        this.type = i;
        this.callback = callback;
    }

    // Forwards the result to the callback whose concrete class matches the type
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Type 0 expects CardActionHandler, and types 1 and 2 expect PaymentReportClearCallback.
        // Types 3, 4 and 6 expect BingoCardColors, type 5 expects SnapshotCallback and type 7
        // expects RoundSummaryCallback. Any other type expects PointsHistoryLoader.
        switch (this.type) {
            case 0: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                ((CardActionHandler) this.callback).invoke(obj);
                return;
            }
            case 1: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                ((PaymentReportClearCallback) this.callback).invoke(obj);
                return;
            }
            case 2: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                ((PaymentReportClearCallback) this.callback).invoke(obj);
                return;
            }
            // Left out: cases 3 to 7 call BingoCardColors (no file holds it), SnapshotCallback and RoundSummaryCallback (left out, see README); nothing builds them.
            /*
            case 3: {
                int flag = GameStatsActivity.DEFAULT_VALUE;
                ((BingoCardColors) this.callback).invoke(obj);
                return;
            }
            case 4: {
                int flag = GameStatsActivity.DEFAULT_VALUE;
                ((BingoCardColors) this.callback).invoke(obj);
                return;
            }
            case 5: {
                int flag = GameStatsActivity.DEFAULT_VALUE;
                ((SnapshotCallback) this.callback).invoke(obj);
                return;
            }
            case 6: {
                int flag = GameStatsActivity.DEFAULT_VALUE;
                ((BingoCardColors) this.callback).invoke(obj);
                return;
            }
            case 7: {
                int flag = GameStatsActivity.DEFAULT_VALUE;
                ((RoundSummaryCallback) this.callback).invoke(obj);
                return;
            }
            */
            default: {
                int flag = StoreActivity.placeholderInt;
                ((PointsHistoryLoader) this.callback).invoke(obj);
                return;
            }
        }
    }
}

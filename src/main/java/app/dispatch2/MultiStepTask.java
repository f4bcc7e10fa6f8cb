/*
 * Packs up to four untyped values and a kind code, and in run() casts them to the types that kind
 * expects to perform one deferred step. Kind 0 forwards a Firestore client, query, list and
 * completion source to a static helper. Kind 1 cancels a list of listeners for one work id and
 * then schedules them. Any other kind reports a rejected bingo card on screen. The field names fit
 * only some kinds, so the casts in run() decide what each slot must hold.
 */
package app.dispatch2;

import androidx.work.impl.WorkDatabase;

import app.bingo.game.BingoCardAdapter;

import com.draridor.bingowin.R;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;

import work.WorkConfig;

import workmodel.WorkId;

public final class MultiStepTask implements Runnable {

    public final int kind;
    public final Object info;
    public final Object executor;
    public final Object items;
    public final Object database;

    /**
     * The argument order differs from the field names: p1 goes to info, p2 to executor, p3 to
     * items and p4 to database. Any kind other than 0 or 1 reaches the default branch.
     */
    public MultiStepTask(Object p1, Object p2, Object p3, Object p4, int kind) {
        this.kind = kind;
        this.info = p1;
        this.executor = p2;
        this.items = p3;
        this.database = p4;
    }

    /**
     * Always kind 1, so the list must hold ExecutionListener objects or the loop in run() fails
     * with ClassCastException.
     */
    public MultiStepTask(List list, WorkId workId, WorkConfig config, WorkDatabase workDatabase) {
        this.kind = 1;
        this.items = list;
        this.info = workId;
        this.executor = config;
        this.database = workDatabase;
    }

    @Override
    public final void run() {
        Object items = this.items;
        Object database = this.database;
        Object executor = this.executor;
        Object info = this.info;
        switch (this.kind) {
            case 0:
                FirestoreClient firestoreClient = (FirestoreClient) info;
                Query query = (Query) executor;
                List list = (List) items;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) database;
                FirestoreClient.h(firestoreClient, query, list, taskCompletionSource);
                break;
            case 1:
                List list2 = (List) items;
                for (workimpl.ExecutionListener executionListener : (List<workimpl.ExecutionListener>) list2) {
                    // Every listener is cancelled for the same workSpecId before the whole list is
                    // handed to the scheduler below.
                    executionListener.cancel(((WorkId) info).workSpecId);
                }
                workimpl.WorkSchedulers.schedule((WorkConfig) executor, (WorkDatabase) database, list2);
                break;
            default:
                BingoCardAdapter cardAdapter = (BingoCardAdapter) info;
                // A null adapter only skips clearing the card's loading flag; the toast below
                // still shows.
                if (cardAdapter != null) {
                    cardAdapter.setCardLoading((String) executor, false);
                }
                String string = ((DocumentSnapshot) database).getString("reason");
                // A snapshot without a reason field falls back to a fixed message, so the toast
                // never gets null text.
                if (string == null) {
                    string = "Rechazado";
                }
                int i = BingoGameActivity.DEFAULT_INDEX;
                ((BingoGameActivity) items).showColoredToast(R.color.status_error, string);
                break;
        }
    }
}

/*
 * Walks the given payment documents. For each entry in a document's reservedItems list, it
 * launches a child coroutine in the current scope that loads that entry through
 * LoadCartonCoroutine. Each launch gets the item map, the document's paymentStatus ("unknown" when
 * absent), the activity, the document and the shared cardsPending list. The body does not wait for
 * the children and returns Unit once all are started. create stores the scope in L$0 for the body
 * to launch into.
 */
package app.mycards;

import kotlin.ResultKt;
import com.google.firebase.firestore.DocumentSnapshot;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bingo.BingoCardItem;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadReservedItems extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList<BingoCardItem> $cardsPending;
    public final MyCardsActivity this$0;
    /**
     * Holds the CoroutineScope passed to create; invokeSuspend uses it as the parent of every
     * launch.
     */
    public Object L$0;
    public final List<DocumentSnapshot> $pendingDocs;

    public LoadReservedItems(List<DocumentSnapshot> $captured_local_variable$1, MyCardsActivity $receiver, ArrayList<BingoCardItem> $captured_local_variable$2, Continuation $completion) {
        super(2, $completion);
        this.$pendingDocs = $captured_local_variable$1;
        this.this$0 = $receiver;
        this.$cardsPending = $captured_local_variable$2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope $this$launch = (CoroutineScope) this.L$0;
        Iterable $this$forEach$iv = $pendingDocs;

        for (Object element$iv : $this$forEach$iv) {
            DocumentSnapshot doc = (DocumentSnapshot) element$iv;
            String statusValue = doc.getString("paymentStatus");
            if (statusValue == null) {
                statusValue = "unknown";
            }

            String paymentStatus = statusValue;
            Object reservedRaw = doc.get("reservedItems");
            Object reservedList = null;
            // A reservedItems value that is missing or not a list is treated as empty, so that
            // document starts no loads.
            if (reservedRaw instanceof List) {
                reservedList = reservedRaw;
            }

            List items = (List) reservedList;
            if (items == null) {
                items = EmptyList.INSTANCE;
            }

            Iterable $this$forEach$iv$iv = (Iterable) items;
            // The same list instance is handed to every launched load, so all of them share it.
            ArrayList<BingoCardItem> cardsPending = $cardsPending;
            MyCardsActivity activity = this.this$0;

            for (Object element$iv$iv : $this$forEach$iv$iv) {
                // Each entry is cast to Map. For example, two documents with three and two
                // reserved items start five loads.
                Map item = (Map) element$iv$iv;
                kotlinx.coroutines.BuildersKt.launch($this$launch, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, cont) -> new LoadCartonCoroutine(item, paymentStatus, activity, doc, cardsPending).load((Continuation) cont));
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        LoadReservedItems lambda = new LoadReservedItems(this.$pendingDocs, this.this$0, this.$cardsPending, $completion);
        lambda.L$0 = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((LoadReservedItems) (Object) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}

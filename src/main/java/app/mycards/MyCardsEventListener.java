/*
 * Firestore snapshot listener shared by several subscriptions, chosen by eventType. Type 0 watches
 * a gift document and shows either the floating gift or the gifts manager. Type 1 watches the
 * reservations query, and its snapshots feed the activity's card list through a coroutine. Any
 * other type handles a document snapshot.
 */
package app.mycards;

import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class MyCardsEventListener implements EventListener {
    public final int eventType;
    public final MyCardsActivity activity;

    /**
     * eventType decides how obj is cast: DocumentSnapshot for 0 and the default, QuerySnapshot for
     * 1. It must match the kind of listener this object is registered on.
     */
    public MyCardsEventListener(MyCardsActivity myCardsActivity, int i) {
        this.eventType = i;
        this.activity = myCardsActivity;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        switch (this.eventType) {
            case 0: {
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
                int flag = MyCardsActivity.DEFAULT_FLAG;
                MyCardsActivity myCardsActivity = this.activity;
                // On an error, case 0 only logs and returns, so the gift UI keeps its current
                // state.
                if (firebaseFirestoreException != null) {
                    Log.e("MyCardsActivity", "Error escuchando regalos", firebaseFirestoreException);
                    return;
                }
                int unclaimed = 0;
                // A null or absent gift document is handled the same as a claimed gift.
                if (documentSnapshot == null || !documentSnapshot.exists()) {
                    myCardsActivity.openGiftsManager();
                    return;
                }
                // Only an explicit false shows the floating gift. For example, {claimed: false}
                // calls showFloatingGift, while {}, a null field or {claimed: true} calls
                // openGiftsManager.
                Boolean claimed = documentSnapshot.getBoolean("claimed");
                if (claimed != null) {
                    if (!claimed.booleanValue()) {
                        unclaimed = 1;
                    }
                }
                if (unclaimed != 0) {
                    myCardsActivity.showFloatingGift();
                    return;
                } else {
                    myCardsActivity.openGiftsManager();
                    return;
                }
            }
            case 1: {
                QuerySnapshot querySnapshot = (QuerySnapshot) obj;
                int flag = MyCardsActivity.DEFAULT_FLAG;
                MyCardsActivity myCardsActivity2 = this.activity;
                // On a listener error, the card list is replaced with kotlin.collections.EmptyList.INSTANCE instead of keeping
                // stale cards.
                if (firebaseFirestoreException != null) {
                    Log.w("MyCardsActivity", "Error en listener de reservaciones", firebaseFirestoreException);
                    myCardsActivity2.applyCards(kotlin.collections.EmptyList.INSTANCE);
                    return;
                } else {
                    // A null snapshot with no error is ignored, and the current cards stay.
                    if (querySnapshot != null) {
                        // The documents are processed in a coroutine on the activity's lifecycle
                        // scope, so the work is cancelled when the activity is destroyed.
                        // EmptyCoroutineContext keeps that scope's own dispatcher.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(myCardsActivity2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, cont) -> new DocumentsLoader(myCardsActivity2, querySnapshot).load((kotlin.coroutines.Continuation) cont));
                        return;
                    }
                    return;
                }
            }
            default: {
                DocumentSnapshot documentSnapshot2 = (DocumentSnapshot) obj;
                int flag = MyCardsActivity.DEFAULT_FLAG;
                MyCardsActivity myCardsActivity3 = this.activity;
                if (documentSnapshot2 != null && documentSnapshot2.exists()) {
                    documentSnapshot2.getBoolean("use_secondary_admin");
                    myCardsActivity3.getClass();
                    return;
                }
                return;
            }
        }
    }
}

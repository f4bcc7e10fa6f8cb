/*
 * Zero-argument action for one card, with the path chosen by an action code. Both paths first show
 * the points manager with the activity's loyalty rules. Action 0 launches ActiveUserCardLoader on
 * the IO dispatcher in the activity's lifecycle scope. Any other action calls the
 * redeemCardWithPoints cloud function with the card's reservation path and original item map, and
 * AuthCompleteListener with code 4 handles the result. Both paths return Unit.
 */
package app.mycards;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.ktx.FunctionsKt;
import com.google.firebase.ktx.Firebase;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import app.admin.AuthCompleteListener;
import app.bingo.BingoCardItem;
import java.util.HashMap;

public final class RedeemActionProvider implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final MyCardsActivity activity;
    public final BingoCardItem payload;

    public RedeemActionProvider(MyCardsActivity myCardsActivity, BingoCardItem bingoCardItem, int i) {
        this.action = i;
        this.activity = myCardsActivity;
        this.payload = bingoCardItem;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        BingoCardItem bingoCardItem = this.payload;
        MyCardsActivity myCardsActivity = this.activity;
        switch (this.action) {
            case 0: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                myCardsActivity.getPointsManager().show(myCardsActivity.loyaltyRules);
                androidx.lifecycle.LifecycleCoroutineScope scope = androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(myCardsActivity);
                kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getIO();
                // Running on the IO dispatcher keeps the loader's work off the main thread, and
                // the lifecycle scope cancels it when the activity is destroyed.
                kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, cont) -> new ActiveUserCardLoader(myCardsActivity, bingoCardItem).load((kotlin.coroutines.Continuation) cont));
                return unit;
            }
            default: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                myCardsActivity.getPointsManager().show(myCardsActivity.loyaltyRules);
                kotlin.Pair[] pairs = new kotlin.Pair[2];
                pairs[0] = new kotlin.Pair("reservationPath", bingoCardItem.getReservationPath());
                pairs[1] = new kotlin.Pair("cardToRedeem", bingoCardItem.getOriginalItemMap());
                // These two entries are the whole request data sent to the callable function.
                HashMap params = kotlin.collections.MapsKt.hashMapOf(pairs);
                Firebase firebase = Firebase.INSTANCE;
                // The region set here must match where the function is deployed, or the callable
                // is not found.
                FirebaseFunctions firebaseFunctions = FunctionsKt.functions(firebase, "southamerica-east1");
                HttpsCallableReference httpsCallable = firebaseFunctions.getHttpsCallable("redeemCardWithPoints");
                httpsCallable.call(params).addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener) new AuthCompleteListener(myCardsActivity, 4));
                return unit;
            }
        }
    }
}

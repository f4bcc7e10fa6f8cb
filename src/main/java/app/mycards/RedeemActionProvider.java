package app.mycards;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.ktx.FunctionsKt;
import com.google.firebase.ktx.Firebase;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import app.admin.AuthCompleteListener;
import app.bingo.BingoCardItem;
import java.util.HashMap;

/**
 * Both actions first show the points manager with the loyalty rules. Action 0 loads the card in a
 * coroutine, and other actions call "redeemCardWithPoints".
 */
public final class RedeemActionProvider implements M4.a_2 {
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
        y4.m_2 unit = y4.m_2.a;
        BingoCardItem bingoCardItem = this.payload;
        MyCardsActivity myCardsActivity = this.activity;
        switch (this.action) {
            case 0: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                myCardsActivity.getPointsManager().show(myCardsActivity.loyaltyRules);
                androidx.lifecycle.q scope = androidx.lifecycle.W_2.e(myCardsActivity);
                c5.e_2 dispatcher = V4.M_2.a;
                // The loader runs on the dispatcher given here rather than on the scope's default.
                V4.D_2.u(scope, c5.d_2.c, null, new ActiveUserCardLoader(myCardsActivity, bingoCardItem, null), 2);
                return unit;
            }
            default: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                myCardsActivity.getPointsManager().show(myCardsActivity.loyaltyRules);
                y4.g_2[] pairs = new y4.g_2[2];
                // The function receives the reservation path and the card's original map. The
                // region passed to functions() must match the one the function is called in.
                pairs[0] = new y4.g_2("reservationPath", bingoCardItem.reservationPath);
                pairs[1] = new y4.g_2("cardToRedeem", bingoCardItem.originalItemMap);
                HashMap params = z4.v_2.t(pairs);
                Firebase firebase = Firebase.INSTANCE;
                FirebaseFunctions firebaseFunctions = FunctionsKt.functions(firebase, "southamerica-east1");
                HttpsCallableReference httpsCallable = firebaseFunctions.getHttpsCallable("redeemCardWithPoints");
                // Completion, whether success or failure, goes to AuthCompleteListener in mode 4.
                httpsCallable.call(params).addOnCompleteListener(new AuthCompleteListener(myCardsActivity, 4));
                return unit;
            }
        }
    }
}

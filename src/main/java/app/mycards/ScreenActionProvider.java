/*
 * Returns objects and runs navigation for the cards screen, with the path chosen by actionType.
 * The default branch wires a BingoCardAdapter to this class's own navigation providers 1 and 2 and
 * to CardActionHandlers 0 and 1, so the adapter's callbacks return to the activity through these
 * same classes. Builder branches return the new object, and navigation branches return Unit.
 */
package app.mycards;

import android.app.ActivityOptions;
import android.content.Intent;

import app.bingo2.PointsManager;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

/**
 * Zero-argument factory. 0 builds the PointsManager, 1 and 2 open ReserveCardsActivity for the
 * "tarde" and "noche" games, and any other value builds the BingoCardAdapter.
 */
public final class ScreenActionProvider implements kotlin.jvm.functions.Function0 {
    public final int actionType;
    public final MyCardsActivity activity;

    public ScreenActionProvider(MyCardsActivity myCardsActivity, int i) {
        this.actionType = i;
        this.activity = myCardsActivity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MyCardsActivity myCardsActivity = this.activity;
        switch (this.actionType) {
            case 0: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                return new PointsManager(myCardsActivity);
            }
            case 1: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                // The game is passed to ReserveCardsActivity only through the GAME_ID extra.
                Intent intent = new Intent(myCardsActivity, (Class<?>) ReserveCardsActivity.class);
                intent.putExtra("GAME_ID", "tarde");
                // The two resource ids are passed as the enter and exit animations. Calling
                // finish() after startActivity removes this screen from the back stack, so Back
                // does not return to it.
                myCardsActivity.startActivity(intent, ActivityOptions.makeCustomAnimation(myCardsActivity, 2130772014, 2130772017).toBundle());
                myCardsActivity.finish();
                return unit;
            }
            case 2: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                Intent intent2 = new Intent(myCardsActivity, (Class<?>) ReserveCardsActivity.class);
                intent2.putExtra("GAME_ID", "noche");
                myCardsActivity.startActivity(intent2, ActivityOptions.makeCustomAnimation(myCardsActivity, 2130772014, 2130772017).toBundle());
                myCardsActivity.finish();
                return unit;
            }
            default: {
                int flag = MyCardsActivity.DEFAULT_FLAG;
                // Each adapter gets new handler and provider instances, all bound to the same
                // activity.
                return new BingoCardAdapter(new CardActionHandler(myCardsActivity, 0), new CardActionHandler(myCardsActivity, 1), new ScreenActionProvider(myCardsActivity, 1), new ScreenActionProvider(myCardsActivity, 2));
            }
        }
    }
}

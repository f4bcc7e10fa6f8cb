/*
 * Holds the suspended state of the activity's loadCards call: the saved activity, the pending-card
 * list, the last result, and a label recording where to resume.
 */
package app.mycards;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadCardsContinuation extends ContinuationImpl {

    public final MyCardsActivity hostActivity;

    public MyCardsActivity activity;
    public ArrayList pendingCards;
    public Object result;

    public int label;

    public LoadCardsContinuation(MyCardsActivity hostActivity, ContinuationImpl completion) {
        super(completion);
        this.hostActivity = hostActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the label's sign bit before re-entering loadCards with this object, which coroutine
        // state machines use to tell a resume from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.hostActivity.loadCards(null, this);
    }
}

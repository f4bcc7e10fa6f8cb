/*
 * Holds the resume state for AdminActivity.loadPromoConfig. When resumed it records the incoming
 * value, flags the call as a resumption and re-enters that method with itself as the continuation.
 */
package app.admin;

import app.continuation.ContinuationBase;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class AdminTaskContinuation extends ContinuationBase {
    public AdminActivity activity;
    public int labelBits;
    public Object result;
    public final AdminActivity activity2;

    public AdminTaskContinuation(AdminActivity activity, ContinuationBase completion) {
        super(completion);
        this.activity2 = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this call as a resumption of loadPromoConfig
        this.labelBits |= Integer.MIN_VALUE;
        int constant = AdminActivity.DEFAULT_MODE;
        // Whatever loadPromoConfig returns is passed straight up to the caller.
        return activity2.loadPromoConfig(this);
    }
}

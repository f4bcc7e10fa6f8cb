/*
 * Continuation object for AdminActivity.saveTasks. On resumption it records the incoming value,
 * sets the sign bit of labelBits and re-enters saveTasks with itself.
 */
package app.admin;

import app.continuation.ContinuationBase;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class SaveTasksContinuation extends ContinuationBase {
    public final AdminActivity activity;
    public String text;
    public Object errorMessage;
    public String title;
    public int labelBits;
    public Object result;

    public SaveTasksContinuation(AdminActivity activity, ContinuationBase completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this call as a resumption of saveTasks
        this.labelBits |= Integer.MIN_VALUE;
        int constant = AdminActivity.DEFAULT_MODE;
        // The three leading arguments are null here, so only this object carries state back. The
        // call's return value is passed straight up.
        return activity.saveTasks(null, null, null, this);
    }
}

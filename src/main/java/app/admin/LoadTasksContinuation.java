/*
 * Continuation object for AdminActivity.loadTasks. On resumption it records the incoming value,
 * flags the call with the sign bit and re-enters loadTasks with itself, so every field set on it
 * travels back into that method.
 */
package app.admin;

import app.continuation.ContinuationBase;
import com.draridor.bingowin.ui.admin.AdminActivity;

import java.util.Iterator;
import java.util.List;

public final class LoadTasksContinuation extends ContinuationBase {
    public final AdminActivity activity;
    public List items;
    public List entries;
    public List tasks;
    public AdminActivity host;
    public PaymentReport item;
    public Iterator iterator;
    public String text;
    public int index;
    public int count;
    public int total;
    public String error;
    public String title;
    public String message;
    public Object data;
    public Object pending;
    public Object result;
    public int labelBits;
    public Object flag;
    public Object input;
    public Object response;

    public LoadTasksContinuation(AdminActivity activity, ContinuationBase completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value is kept in input; the result field is not written here.
        this.input = result;
        // sign bit marks this call as a resumption of loadTasks
        this.labelBits |= Integer.MIN_VALUE;
        return activity.loadTasks(null, this);
    }
}

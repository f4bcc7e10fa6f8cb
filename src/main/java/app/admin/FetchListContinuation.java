/*
 * Resume state for AdminActivity.callWithRetry. On resumption it stores the incoming value, sets
 * the sign bit of labelBits and calls back into that method.
 */
package app.admin;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.google.firebase.functions.HttpsCallableReference;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class FetchListContinuation extends ContinuationImpl {
    public final AdminActivity activity;
    public HttpsCallableReference callable;
    public Object optimized;
    public int perPage;
    public int offset;
    public long oldestTimestamp;
    public Object result;
    public int labelBits;

    public FetchListContinuation(AdminActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this call as a resumption of callWithRetry
        this.labelBits |= Integer.MIN_VALUE;
        // Only this continuation carries state on this path; the other arguments are passed as
        // null, null and 0. The call's return value goes straight back to the caller.
        return activity.callWithRetry(null, null, 0, this);
    }
}

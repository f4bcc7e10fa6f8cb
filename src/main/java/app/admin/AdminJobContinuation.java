/*
 * Continuation state for AdminActivity.revertPayment, following the usual Kotlin suspend pattern.
 * Its fields keep the activity, a PaymentReport, the reason text and the resume label. When it is
 * resumed, invokeSuspend calls revertPayment again with this object as the continuation.
 */
package app.admin;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class AdminJobContinuation extends ContinuationImpl {

    public Object result;
    public AdminActivity adminActivity;

    public PaymentReport k2;
    public String reason;

    public String text;
    public int label;

    public final AdminActivity activity;

    public AdminJobContinuation(AdminActivity adminActivity, Continuation continuationBase) {
        super(continuationBase);
        this.activity = adminActivity;
    }

    @Override
    public final Object invokeSuspend(Object object) {


        // The resumed value is saved here, so the suspend function can read it when it picks up
        // again.
        this.result = object;

        int n = 0x80000000;

        // Marks the continuation as resumed before re-entering the suspend function
        this.label |= n;

        AdminActivity adminActivity = this.activity;
        PaymentReport k2 = null;
        String reason = null;
        return AdminActivity.revertPayment(adminActivity, k2, reason, this);
    }
}

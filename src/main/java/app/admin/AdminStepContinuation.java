/*
 * Continuation state for AdminActivity.rejectPayment, following the usual Kotlin suspend pattern.
 * It keeps the activity, a PaymentReport, a text and the resume label. invokeSuspend stores the
 * resumed value and calls rejectPayment again with this object.
 */
package app.admin;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class AdminStepContinuation extends ContinuationImpl {

    public AdminActivity adminActivity2;
    public PaymentReport k2;
    public String text2;
    public Object result;

    public int label;


    public final AdminActivity adminActivity;

    public AdminStepContinuation(AdminActivity adminActivity, Continuation continuationBase) {
        super(continuationBase);
        this.adminActivity = adminActivity;
    }

    @Override
    public final Object invokeSuspend(Object object) {

        this.result = object;
        int n = 0x80000000;

        // Marks the continuation as resumed before re-entering the suspend function
        this.label |= n;

        AdminActivity adminActivity = this.adminActivity;
        PaymentReport k2 = null;
        String text2 = null;

        // Only the last argument carries state; the report and text arguments are null.
        return AdminActivity.rejectPayment(adminActivity, k2, text2, this);

    }
}

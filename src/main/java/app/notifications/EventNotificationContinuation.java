/*
 * Keeps a suspended EventNotificationWorker.doWork call's saved string, context and step label,
 * and resumes by re-entering doWork with itself as the continuation.
 */
package app.notifications;

import android.content.Context;

import com.draridor.bingowin.core.notifications.EventNotificationWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EventNotificationContinuation extends ContinuationImpl {

    public Object result;
    /**
     * Saved across a suspension. Only doWork fills and reads these, not this class.
     */
    public String str;
    public Context ctx;
    public int label;

    public final EventNotificationWorker worker;

    public EventNotificationContinuation(EventNotificationWorker worker, ContinuationImpl continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits, the stored step, unchanged.
        this.label |= Integer.MIN_VALUE;
        return worker.doWork(this);
    }
}

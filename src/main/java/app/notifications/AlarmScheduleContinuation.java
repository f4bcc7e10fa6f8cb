/*
 * Keeps the state of a suspended scheduleNotifications call between resumptions: the payload
 * strings, scheduler, alarm manager and context, plus a step label. On resume it re-enters that
 * method with itself as the continuation.
 */
package app.notifications;

import android.app.AlarmManager;
import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AlarmScheduleContinuation extends ContinuationImpl {

    /**
     * Value delivered on resume. The scheduler reads it after re-entry.
     */
    public Object result;
    /**
     * These fields are locals saved across a suspension. Only the scheduler method writes and
     * reads them; this class never does.
     */
    public String payloadId;
    public String payloadTag;
    public String payloadTitle;
    public String payloadBody;
    public String payloadExtra;
    public String payloadUrl;
    public NotificationScheduler scheduler;
    public AlarmManager alarmManager;
    public Context context;
    public int label;

    public final NotificationScheduler worker;

    public AlarmScheduleContinuation(NotificationScheduler scheduler, ContinuationImpl continuation) {
        super(continuation);
        this.worker = scheduler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit of label, so the lower bits still hold the step value stored
        // before suspending.
        this.label |= Integer.MIN_VALUE;
        return worker.scheduleNotifications(null, this);
    }
}

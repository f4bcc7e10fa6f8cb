/*
 * Keeps a suspended GameStartedWorker.doWork call's saved preferences, key, context and step
 * label, and resumes by re-entering doWork with itself as the continuation.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.draridor.bingowin.core.notifications.GameStartedWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GameStartedContinuation extends ContinuationImpl {

    public Object result;
    /**
     * Saved across a suspension. Only doWork fills and reads these, not this class.
     */
    public SharedPreferences prefs;
    public String key;
    public Context context;
    public int label;

    public final GameStartedWorker worker;

    public GameStartedContinuation(GameStartedWorker worker, ContinuationImpl continuation) {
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

/*
 * Resumption state for the static SharedSource.collect, keeping the source, handle, collector and
 * TicketSlot. Resuming stores the value, sets label's sign bit and calls collect with the owner
 * and itself, then returns the COROUTINE_SUSPENDED constant.
 */
package app.flow.internal;

import V4.e0;

public final class UpdateContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final SharedSource owner;

    public SharedSource source;

    public e0 handle;

    public Collector collector;

    public TicketSlot slot;

    public UpdateContinuation(SharedSource sharedSource, C4.d_2 completion) {
        super(completion);
        this.owner = sharedSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        SharedSource.collect(this.owner, null, this);
        return D4.a_2.COROUTINE_SUSPENDED;
    }
}

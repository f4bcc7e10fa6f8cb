/*
 * Resumption state for FlowInternals.emitAll, holding the consume flag, channel, iterator and
 * collector; resuming stores the value, sets label's sign bit and calls emitAll with itself.
 */
package app.flow.internal;

public final class StateContinuation extends E4.c_2 {

    public boolean consume;

    public Object result;

    public int label;

    public X4.u_2 channel;

    public X4.b_2 iterator;

    public Collector collector;

    public StateContinuation(C4.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowInternals.emitAll(null, null, false, this);
    }
}

/*
 * Resumption state for the owner's d method: resuming stores the value in result, sets label's
 * sign bit and calls d again with this.
 */
package app.flow.internal;

public final class ReceiveContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final I0.l_2 owner;

    public ReceiveContinuation(I0.l_2 source, C4.d_2 completion) {
        super(completion);
        this.owner = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.d(null, this);
    }
}

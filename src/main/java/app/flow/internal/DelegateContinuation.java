/*
 * Resumption state for the owner's d method, with one saved reference of the same type; resuming
 * stores the value, sets label's sign bit and calls d with this.
 */
package app.flow.internal;

public final class DelegateContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final G0.m_2 owner;

    public G0.m_2 saved;

    public DelegateContinuation(G0.m_2 source, C4.d_2 completion) {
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

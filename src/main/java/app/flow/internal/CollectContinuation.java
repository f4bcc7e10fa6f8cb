/*
 * Holds a value and a collector alongside result and label; resuming stores the value in result,
 * sets label's sign bit and calls the owner's d with this.
 */
package app.flow.internal;

public final class CollectContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final G0.m_2 owner;

    public Object value;

    public Collector collector;

    public CollectContinuation(G0.m_2 source, C4.d_2 completion) {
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

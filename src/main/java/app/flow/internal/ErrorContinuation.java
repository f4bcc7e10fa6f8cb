/*
 * Resumption state for the owner's b method, keeping a source, a throwable, a collector and a long
 * counter; resuming stores the value, sets label's sign bit and re-enters b with this.
 */
package app.flow.internal;

public final class ErrorContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final G0.n_2 owner;

    public G0.n_2 source;

    public Throwable error;

    public Collector collector;

    public long counter;

    public ErrorContinuation(G0.n_2 flow, C4.d_2 completion) {
        super(completion);
        this.owner = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.b(null, this);
    }
}

/*
 * Resumption state for ConnectionErrorHandler.collect with one saved field; resuming stores the
 * incoming value in result, sets label's sign bit and calls collect again, passing itself.
 */
package app.flow.internal;

public final class FlowCollectContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final ConnectionErrorHandler owner;

    public Z4.z_2 saved;

    public FlowCollectContinuation(ConnectionErrorHandler connectionErrorHandler, C4.d_2 completion) {
        super(completion);
        this.owner = connectionErrorHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}

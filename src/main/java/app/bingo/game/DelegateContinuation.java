/*
 * Holds a paused ChipFlowOwner.emit call. Resuming stores the value in result, sets the sign bit
 * of suspendFlags and calls emit again with a null item and this object.
 */
package app.bingo.game;

public final class DelegateContinuation extends E4.c_2 {
    public Object result;
    public int suspendFlags;
    public final ChipFlowOwner owner;

    public DelegateContinuation(ChipFlowOwner owner, C4.d_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}

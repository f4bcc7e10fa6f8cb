/*
 * Holds a paused PatternSyncHandler.syncModality call. Resuming stores the value in result, sets
 * the sign bit of suspendFlags and calls syncModality again with null and this object. delegate is
 * fixed, while owner and key are open slots.
 */
package app.bingo.game;

public final class PrizeClaimContinuation extends E4.c_2 {
    public final PatternSyncHandler delegate;
    public String key;
    public PatternSyncHandler owner;
    public Object result;
    public int suspendFlags;

    public PrizeClaimContinuation(PatternSyncHandler patternSyncHandler, C4.d_2 continuation) {
        super(continuation);
        this.delegate = patternSyncHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.delegate.syncModality(null, this);
    }
}

/*
 * Saves the state of one suspended StatusFilterFlow.d call; on resumption it records the result,
 * sets the sign bit of label and re-enters d, passing null and itself.
 */
package app.bingo.game;

// Continuation that resumes a suspended StatusFilterFlow emission.
public final class ChipStateContinuation extends E4.c_2 {

    public Object result;
    public int label;
    public final StatusFilterFlow this$0;

    public ChipStateContinuation(StatusFilterFlow statusFilterFlow, C4.d_2 continuation) {
        super(continuation);
        this.this$0 = statusFilterFlow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.d(null, this);
    }
}

/*
 * Saved state for resuming ChannelBackedFlow.collectInto: on resume it stores the value in result,
 * sets the sign bit of label and calls collectInto again with itself.
 */
package app.flow.internal;

public final class ChannelCollectContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final ChannelBackedFlow owner;

    public X4.s_2 channel;

    public ChannelCollectContinuation(ChannelBackedFlow channelBackedFlow, E4.c_2 completion) {
        super(completion);
        this.owner = channelBackedFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectInto(null, this);
    }
}

/*
 * Slot whose index is -1 while free. The method a claims it at the source's replayIndex and lowers
 * minCollectorIndex to match; b frees it and hands the old index to releaseIndex.
 */
package app.flow.internal;

public final class TicketSlot extends Z4.c_2 {

    public long index = -1L;

    public V4.n_2 continuation;

    @Override // Z4.c_2
    public final boolean a(Z4.a_2 owner) {
        SharedSource source = (SharedSource) owner;
        // a non-negative index means the slot is already taken
        if (this.index >= 0) {
            return false;
        }
        long replayIndex = source.replayIndex;
        // Example: replayIndex 5 with minCollectorIndex 8 sets the minimum to 5 and the slot's
        // index to 5.
        if (replayIndex < source.minCollectorIndex) {
            source.minCollectorIndex = replayIndex;
        }
        this.index = replayIndex;
        return true;
    }

    @Override // Z4.c_2
    public final C4.d_2[] b(Z4.a_2 owner) {
        SharedSource source = (SharedSource) owner;
        long oldIndex = this.index;
        this.index = -1L;
        this.continuation = null;
        return source.releaseIndex(oldIndex);
    }
}

/*
 * Slot tied to a StateSource that counts as free while state is null. The method a claims it by
 * storing ALLOCATED and fails if state is already set; b frees it and returns Z4.b_2.a.
 */
package app.flow.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class SlotReservation extends Z4.c_2 {

    public final AtomicReference state = new AtomicReference(null);

    @Override // Z4.c_2
    public final boolean a(Z4.a_2 owner) {
        StateSource stateSource = (StateSource) owner;
        if (this.state.get() != null) {
            return false;
        }
        this.state.set(FlowInternals.ALLOCATED);
        return true;
    }

    @Override // Z4.c_2
    public final C4.d_2[] b(Z4.a_2 owner) {
        StateSource stateSource = (StateSource) owner;
        this.state.set(null);
        return Z4.b_2.a;
    }
}

/*
 * Covers several constraints in one class, chosen by an integer mode. matches reads the flag for
 * that mode from a spec's constraints. matchesValue reads a tracker state and returns true when
 * the constraint is not met. The constructor used fixes the limit that getLimit returns.
 */
package app.flow

import app.spec.CardCompareCallback
import app.state.ConstraintState
import app.trackers.ConnectivityTracker
import app.trackers.PowerStateTracker
import app.trackers.Tracker
import app.work.NetworkType

class TypedConstraintController private constructor(tracker: Tracker, val mode: Int, limit: Int) :
    ConstraintController(tracker) {
    val limit: Int

    /**
     * @param [tracker] the tracker that reports current state
     */
    constructor(tracker: Tracker, mode: Int) : this(tracker, mode, if (mode == 4) 9 else 6)

    /**
     * @param [tracker] the power state tracker; always uses mode 1
     */
    constructor(tracker: PowerStateTracker) : this(tracker, 1, 5) {}

    /**
     * @param [tracker] the tracker that reports connectivity state
     */
    constructor(tracker: ConnectivityTracker, mode: Int) : this(tracker as Tracker, mode, 7) {}

    override fun matches(workSpec: CardCompareCallback): Boolean {
        return when (mode) {
            0 -> workSpec.constraints.batteryNotLow
            1 -> workSpec.constraints.storageNotLow
            2 -> workSpec.constraints.networkType == NetworkType.CONNECTED
            3 -> workSpec.constraints.networkType == NetworkType.UNMETERED
            else -> workSpec.constraints.charging
        }
    }

    override fun getLimit(): Int {
        return limit
    }

    override fun matchesValue(state: Any?): Boolean {
        return when (mode) {
            // The state must be a Boolean here; a null or other type makes the cast throw.
            0 -> !(state as Boolean)
            1 -> !(state as Boolean)
            2 -> {
                val state2 = state as ConstraintState
                // The constraint is unmet if the network is restricted, disconnected or not
                // validated, so a connected, validated but restricted state still counts as unmet.
                state2.restricted || !state2.connected || !state2.validated
            }
            3 -> {
                val state3 = state as ConstraintState
                // For mode 3, a metered, disconnected or restricted network counts as unmet.
                state3.metered || !state3.connected || state3.restricted
            }
            else -> !(state as Boolean)
        }
    }

    init {
        this.limit = limit
    }
}

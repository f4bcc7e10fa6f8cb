/*
 * Turns a tracker's state changes into a flow for each collector, with all collectors sharing one
 * tracker. Each call registers a new EventDispatcher in the tracker's listener set under the
 * tracker's lock. When collection ends, that dispatcher is passed to observeProxy.
 */
package app.flow

import app.trackers.Tracker
import app.trackers.TrackerLog
import app.work.Constraints
import app.work.Logger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

abstract class ConstraintController(val tracker: Tracker) : Matcher {
    abstract fun getLimit(): Int

    abstract fun matchesValue(state: Any?): Boolean

    override fun resolve(spec: Constraints) = callbackFlow {
        val cdn = EventDispatcher(this@ConstraintController, this)
        // The first listener starts tracking; every new listener gets the current state
        synchronized(tracker.lock) {
            // Only a dispatcher that add accepts as new gets set up. The first one in the set
            // reads the system state and starts tracking, and each one is sent the current state
            // at once.
            if (tracker.listeners.add(cdn)) {
                if (tracker.listeners.size == 1) {
                    tracker.currentState = tracker.readSystemState()
                    Logger.get().debug(
                        TrackerLog.TAG,
                        "${tracker.javaClass.simpleName}: initial state = ${tracker.currentState}"
                    )
                    tracker.startTracking()
                }
                cdn.dispatch(tracker.currentState)
            }
        }
        awaitClose { tracker.observeProxy(cdn) }
    }
}

/*
 * Turns each event into a match result, Matched carrying the cache's limit when cache.matchesValue
 * accepts it and Unmatched.NONE otherwise, and passes it to the sink.
 */
package app.flow;

import app.events.ConnectionErrorHandler;
import app.events.EventSink;
import app.match.DispatchResult;
import app.match.Matched;
import app.match.Unmatched;

public final class EventDispatcher {

    public final ConstraintController cache;
    public final EventSink sink;

    public EventDispatcher(ConstraintController cache, EventSink sink) {
        this.cache = cache;
        this.sink = sink;
    }

    public final void dispatch(Object event) {
        // The sink must be a ConnectionErrorHandler at runtime, or the cast below throws
        // ClassCastException.
        DispatchResult m = this.cache.matchesValue(event) ? new Matched(this.cache.getLimit()) : Unmatched.NONE;
        ((ConnectionErrorHandler) this.sink).accept(m);
    }
}

/*
 * For each collection, b builds a new StatusFilterFlow around the downstream collector and starts
 * the upstream with it, so every collection gets its own filter.
 */
package app.bingo.game;

// Flow that collects the upstream through a StatusFilterFlow of the given kind.
public final class SuspendFlowCollector implements Y4.f_2 {

    public final int kind;
    public final Y4.x_2 upstream;

    public SuspendFlowCollector(Y4.x_2 flow, int flowKind) {
        this.kind = flowKind;
        this.upstream = flow;
    }

    @Override
    public Object b(Y4.g_2 collector, C4.d_2 continuation) {
        // Kinds 0 and 1 pass through unchanged, and any other kind becomes 2; for example, kind 7
        // collects through a kind 2 filter.
        switch (kind) {
            case 0: {
                StatusFilterFlow filter = new StatusFilterFlow(collector, 0);
                Object result = this.upstream.b(filter, continuation);
                // A suspension marker from upstream is returned as is, so the caller suspends too;
                // any other result is replaced by y4.m_2.a.
                return result == D4.a_2.COROUTINE_SUSPENDED ? result : y4.m_2.a;
            }
            case 1: {
                StatusFilterFlow filter = new StatusFilterFlow(collector, 1);
                Object result = this.upstream.b(filter, continuation);
                return result == D4.a_2.COROUTINE_SUSPENDED ? result : y4.m_2.a;
            }
            default: {
                StatusFilterFlow filter = new StatusFilterFlow(collector, 2);
                Object result = this.upstream.b(filter, continuation);
                return result == D4.a_2.COROUTINE_SUSPENDED ? result : y4.m_2.a;
            }
        }
    }
}

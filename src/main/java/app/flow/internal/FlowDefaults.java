package app.flow.internal;

public abstract class FlowDefaults {
    /**
     * Always 0, whatever the system property holds.
     */
    public static final int DEFAULT_CONCURRENCY;

    static {
        DEFAULT_CONCURRENCY = 0;
        // the result of the property lookup is not stored
        a5.a_2.i(16, 1, Integer.MAX_VALUE, "kotlinx.coroutines.flow.defaultConcurrency");
    }
}

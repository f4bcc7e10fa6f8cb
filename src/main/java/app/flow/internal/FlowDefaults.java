package app.flow.internal;

public abstract class FlowDefaults {
    /**
     * Taken from the system property (default 16, minimum 1).
     */
    public static final int DEFAULT_CONCURRENCY;

    static {
        // the result of the property lookup is stored
        DEFAULT_CONCURRENCY = a5.a_2.i(16, 1, Integer.MAX_VALUE, "kotlinx.coroutines.flow.defaultConcurrency");
    }
}

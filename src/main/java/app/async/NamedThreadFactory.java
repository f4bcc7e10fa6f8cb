/*
 * Wraps another ThreadFactory so that each thread it hands out may be renamed and may have its
 * daemon flag set. The delegate creates the thread. A non-null nameFormat is then filled with the
 * next value of a counter that can be shared across factories, and a non-null daemon flag
 * overrides the delegate's setting.
 */
package app.async;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final String nameFormat;
    /**
     * Shared sequence for thread names. It is only read when nameFormat is set, and it then must
     * not be null.
     */
    public final AtomicLong threadCounter;
    public final Boolean daemon;

    public NamedThreadFactory(ThreadFactory delegate, String nameFormat, AtomicLong threadCounter, Boolean daemon) {
        this.delegate = delegate;
        this.nameFormat = nameFormat;
        this.threadCounter = threadCounter;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = this.delegate.newThread(runnable);
        // Fails fast with NullPointerException if the delegate declines to create a thread.
        Objects.requireNonNull(thread);
        String str = this.nameFormat;
        if (str != null) {
            // Locale.ROOT keeps digits independent of the device locale. For example, the format
            // "worker-%d" with the counter at 3 gives "worker-3" and leaves the counter at 4.
            thread.setName(String.format(Locale.ROOT, str, Objects.requireNonNull(this.threadCounter).getAndIncrement()));
        }
        Boolean bool = this.daemon;
        // A null flag keeps whatever daemon setting the delegate chose.
        if (bool != null) {
            thread.setDaemon(bool.booleanValue());
        }
        return thread;
    }
}

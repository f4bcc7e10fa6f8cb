// Stand-in for Cloud Functions (each call recorded, answered by the run's handler); not the real service.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFunctions {
    private static final Map<String, FirebaseFunctions> instances = new HashMap<>();
    private static final List<Call> calls = new CopyOnWriteArrayList<>();
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private final String region;

    private FirebaseFunctions(String region) {
        this.region = region;
    }

    public static synchronized FirebaseFunctions getInstance(String region) {
        FirebaseFunctions functions = instances.get(region);
        if (functions == null) {
            functions = new FirebaseFunctions(region);
            instances.put(region, functions);
        }
        return functions;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    // Records the call, then answers it with the handler for its name, on the caller's thread.
    Task<HttpsCallableResult> call(String name, Object data) {
        calls.add(new Call(name, region, data));
        Handler handler = handlers.get(name);
        if (handler == null) {
            return Tasks.forException(new FirebaseFunctionsException("no handler for " + name,
                    FirebaseFunctionsException.Code.NOT_FOUND));
        }
        try {
            return Tasks.forResult(new HttpsCallableResult(handler.handle(data)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // The run's hook, not an app API: every call made so far, in order (the run may clear it).
    public static List<Call> getCalls() {
        return calls;
    }

    // The run's hook, not an app API: plays the server's part for calls to name (null removes
    // it). What the handler returns is the call's data; what it throws fails the call.
    public static void setHandler(String name, Handler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    // The run's hook, not an app API.
    public interface Handler {
        Object handle(Object data) throws Exception;
    }

    // The run's hook, not an app API: one recorded call.
    public static final class Call {
        public final String name;
        public final String region;
        public final Object data;

        Call(String name, String region, Object data) {
            this.name = name;
            this.region = region;
            this.data = data;
        }
    }
}

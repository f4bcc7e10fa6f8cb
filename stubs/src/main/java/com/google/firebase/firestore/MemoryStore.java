// Stand-in for Firebase Firestore (in-memory): the documents, atomic commits and snapshot listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Every read, commit and listener check holds one lock, so a commit is seen whole or not at all.
 * Listeners hear the current state when they register and again after each commit that changes
 * what they watch, on the main thread, until removed.
 */
final class MemoryStore {
    final Object lock = new Object();
    /** Document path to fields, in document key order. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>(DataValues::comparePaths);
    private final List<Registration> registrations = new ArrayList<>();

    private final class Registration implements ListenerRegistration {
        final Supplier<Object> snapshotter;
        final EventListener<Object> listener;
        Object lastState;
        volatile boolean removed;

        Registration(Supplier<Object> snapshotter, EventListener<Object> listener) {
            this.snapshotter = snapshotter;
            this.listener = listener;
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (lock) {
                registrations.remove(this);
            }
        }
    }

    DocumentSnapshot snapshot(DocumentReference ref) {
        synchronized (lock) {
            Map<String, Object> data = documents.get(ref.getPath());
            return new DocumentSnapshot(ref.firestore, ref.getPath(), data == null ? null : DataValues.copyMap(data));
        }
    }

    List<DocumentSnapshot> run(Query query) {
        synchronized (lock) {
            return query.evaluate(documents);
        }
    }

    /** Applies all writes or, if one fails, none. */
    void commit(List<Write> writes) throws FirebaseFirestoreException {
        synchronized (lock) {
            Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
            for (Write write : writes) {
                Map<String, Object> current = staged.containsKey(write.path) ? staged.get(write.path)
                        : documents.get(write.path);
                staged.put(write.path, write.applyTo(current));
            }
            for (Map.Entry<String, Map<String, Object>> entry : staged.entrySet()) {
                if (entry.getValue() == null) {
                    documents.remove(entry.getKey());
                } else {
                    documents.put(entry.getKey(), entry.getValue());
                }
            }
            for (Registration registration : new ArrayList<>(registrations)) {
                deliverIfChanged(registration);
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> ListenerRegistration listen(Supplier<Object> snapshotter, EventListener<T> listener) {
        Registration registration = new Registration(snapshotter, (EventListener<Object>) listener);
        synchronized (lock) {
            registrations.add(registration);
            deliverIfChanged(registration);
        }
        return registration;
    }

    /** Stops every listener, including events already on their way. */
    void close() {
        synchronized (lock) {
            for (Registration registration : registrations) {
                registration.removed = true;
            }
            registrations.clear();
        }
    }

    private void deliverIfChanged(Registration registration) {
        Object snapshot = registration.snapshotter.get();
        Object state = stateOf(snapshot);
        if (registration.lastState != null && registration.lastState.equals(state)) {
            return;
        }
        registration.lastState = state;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registration.removed) {
                // Listeners here are always passed a null error. Firebase can call them with a
                // FirebaseFirestoreException, such as a permission failure, and a null value.
                registration.listener.onEvent(snapshot, null);
            }
        });
    }

    private static Object stateOf(Object snapshot) {
        if (snapshot instanceof DocumentSnapshot) {
            DocumentSnapshot document = (DocumentSnapshot) snapshot;
            return Arrays.asList(document.getReference().getPath(), document.data);
        }
        List<Object> state = new ArrayList<>();
        for (DocumentSnapshot document : ((QuerySnapshot) snapshot).documents) {
            state.add(stateOf(document));
        }
        return state;
    }

    /**
     * Loads documents from a JSON file: {"path/of/doc": {fields}}. Whole JSON numbers become Long;
     * {"_timestamp": "2026-12-16T10:00:00Z"} or {"_timestamp": epochMillis} becomes a Timestamp.
     */
    @SuppressWarnings("unchecked")
    void load(String file) {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            synchronized (lock) {
                for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                    String path = keys.next();
                    Object fields = fromJson(seed.getJSONObject(path));
                    documents.put(DataValues.checkPath(path, true), (Map<String, Object>) fields);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not load the Firestore seed " + file, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 1 && object.has("_timestamp")) {
                Object time = object.get("_timestamp");
                if (time instanceof Number) {
                    return new Timestamp(new Date(((Number) time).longValue()));
                }
                Instant instant = Instant.parse((String) time);
                return new Timestamp(instant.getEpochSecond(), instant.getNano());
            }
            Map<String, Object> out = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, fromJson(object.get(key)));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                out.add(fromJson(array.get(i)));
            }
            return out;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}

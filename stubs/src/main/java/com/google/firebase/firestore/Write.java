// Stand-in for Firebase Firestore (in-memory): one pending write to one document.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** A set, merge, update or delete, checked and copied when made, applied when committed. */
final class Write {
    enum Kind {
        SET,
        MERGE,
        UPDATE,
        DELETE
    }

    final String path;
    private final Kind kind;
    private final Map<String, Object> data;

    private Write(String path, Kind kind, Map<String, Object> data) {
        this.path = path;
        this.kind = kind;
        this.data = data;
    }

    static Write set(DocumentReference ref, Object data, SetOptions options) {
        Map<String, Object> fields = DataValues.normalizeData(data);
        if (options == null && containsDelete(fields)) {
            throw new IllegalArgumentException(
                    "FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        }
        return new Write(ref.getPath(), options == null ? Kind.SET : Kind.MERGE, fields);
    }

    static Write update(DocumentReference ref, Map<String, Object> fields) {
        return new Write(ref.getPath(), Kind.UPDATE, DataValues.normalizeData(fields));
    }

    static Write update(DocumentReference ref, String field, Object value, Object[] moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(): fields and values must alternate");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            // Each field name must be a String here, and any other object throws
            // ClassCastException. Firebase also takes a FieldPath in these places and throws
            // IllegalArgumentException for anything else.
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(ref, fields);
    }

    static Write delete(DocumentReference ref) {
        return new Write(ref.getPath(), Kind.DELETE, null);
    }

    /** The document's data after this write (null: no document), given its data before. */
    Map<String, Object> applyTo(Map<String, Object> current) throws FirebaseFirestoreException {
        switch (kind) {
            case SET:
                return DataValues.resolveNew(data);
            case MERGE: {
                Map<String, Object> out = current == null ? new HashMap<>() : DataValues.copyMap(current);
                DataValues.merge(out, data);
                return out;
            }
            case UPDATE: {
                if (current == null) {
                    throw new FirebaseFirestoreException("No document to update: " + path,
                            FirebaseFirestoreException.Code.NOT_FOUND);
                }
                Map<String, Object> out = DataValues.copyMap(current);
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    DataValues.updateField(out, entry.getKey(), entry.getValue());
                }
                return out;
            }
            default:
                return null;
        }
    }

    private static boolean containsDelete(Map<?, ?> fields) {
        for (Object value : fields.values()) {
            if (DataValues.isDelete(value) || (value instanceof Map && containsDelete((Map<?, ?>) value))) {
                return true;
            }
        }
        return false;
    }
}

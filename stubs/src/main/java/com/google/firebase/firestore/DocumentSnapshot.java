// Stand-in for Firebase Firestore (in-memory): a document's data as read at one moment.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

/** Field names may be dotted paths into nested maps ("admins.uid"). */
public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final String path;
    /** The document's fields, or null when it doesn't exist; never shared with the store. */
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public Map<String, Object> getData() {
        return data == null ? null : DataValues.copyMap(data);
    }

    public boolean contains(String field) {
        return data != null && DataValues.lookup(data, field) != DataValues.MISSING;
    }

    public Object get(String field) {
        Object value = data == null ? DataValues.MISSING : DataValues.lookup(data, field);
        return value == DataValues.MISSING ? null : DataValues.copy(value);
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.doubleValue();
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Timestamp getTimestamp(String field) {
        return typed(field, Timestamp.class);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.toObject(data, valueType);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}

// Stand-in for Firebase Firestore (in-memory): writes gathered and applied together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(Write.set(documentRef, data, null));
        return this;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(Write.set(documentRef, data, options));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(Write.update(documentRef, data));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        writes.add(Write.update(documentRef, field, value, moreFieldsAndValues));
        return this;
    }

    public WriteBatch delete(DocumentReference documentRef) {
        writes.add(Write.delete(documentRef));
        return this;
    }

    /**
     * commit() gives the firestore a copy of the writes and leaves this batch open for more calls,
     * whereas the real WriteBatch throws IllegalStateException on any use after commit().
     */
    public Task<Void> commit() {
        return firestore.commit(new ArrayList<>(writes));
    }
}

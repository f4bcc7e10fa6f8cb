// Stand-in for Firebase Firestore (in-memory): a reference to one document by its path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = DataValues.checkPath(path, true);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // The returned task is already complete, whereas the real get() finishes later, after a
        // cache or network read.
        return Tasks.forResult(firestore.store.snapshot(this));
    }

    /**
     * The source is ignored here, whereas the real client honors it and reads only the cache for
     * CACHE.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return get();
    }

    public Task<Void> set(Object data) {
        return firestore.commit(Collections.singletonList(Write.set(this, data, null)));
    }

    public Task<Void> set(Object data, SetOptions options) {
        return firestore.commit(Collections.singletonList(Write.set(this, data, options)));
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.commit(Collections.singletonList(Write.update(this, data)));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return firestore.commit(Collections.singletonList(Write.update(this, field, value, moreFieldsAndValues)));
    }

    public Task<Void> delete() {
        return firestore.commit(Collections.singletonList(Write.delete(this)));
    }

    /** Also takes listeners typed for a supertype (the app has some for Any, or raw). */
    public ListenerRegistration addSnapshotListener(EventListener<? super DocumentSnapshot> listener) {
        return firestore.store.listen(() -> firestore.store.snapshot(this), listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).firestore == firestore
                && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}

// Stand-in for Firebase Firestore (in-memory): reads and writes of one atomic transaction.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** Reads see the store as committed; the writes apply together when the function returns. */
public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * A read after a write is allowed here. In Firebase, a transaction read that follows a write
     * fails with INVALID_ARGUMENT.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return firestore.store.snapshot(documentRef);
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.add(Write.set(documentRef, data, null));
        return this;
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(Write.set(documentRef, data, options));
        return this;
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        writes.add(Write.update(documentRef, field, value, moreFieldsAndValues));
        return this;
    }

    public Transaction delete(DocumentReference documentRef) {
        writes.add(Write.delete(documentRef));
        return this;
    }
}

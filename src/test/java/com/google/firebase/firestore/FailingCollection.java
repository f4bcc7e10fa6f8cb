package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A collection whose reads fail, as a read does when the network fails. */
public class FailingCollection extends CollectionReference {
    public FailingCollection(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    @Override
    public Task<QuerySnapshot> get() {
        return Tasks.forException(new FirebaseFirestoreException("offline", FirebaseFirestoreException.Code.ABORTED));
    }
}

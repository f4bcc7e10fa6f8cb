// Stand-in for Firebase Firestore (in-memory): the entry point, holding one in-memory document store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;

/**
 * Reads and writes complete at once against the store; their Tasks are already done when returned.
 * A run may seed the store: the system property bingo.firestore.seed names a JSON file that the
 * first getInstance() loads (format in MemoryStore.load).
 */
public class FirebaseFirestore {
    static final String SEED_PROPERTY = "bingo.firestore.seed";

    private static FirebaseFirestore instance;

    final MemoryStore store = new MemoryStore();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String seed = System.getProperty(SEED_PROPERTY);
            if (seed != null) {
                instance.store.load(seed);
            }
        }
        return instance;
    }

    /**
     * A run setting, not an app API: drops the store and stops its listeners, so that the next
     * getInstance() starts again, empty or from the seed file.
     */
    public static synchronized void resetForRun() {
        if (instance != null) {
            instance.store.close();
            instance = null;
        }
    }

    public FirebaseApp getApp() {
        return FirebaseApp.getInstance();
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    public Query collectionGroup(String collectionId) {
        if (collectionId.contains("/")) {
            throw new IllegalArgumentException("Invalid collectionId '" + collectionId + "'. Collection IDs must not contain '/'.");
        }
        return new Query(this, null, collectionId);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** The function runs at once under the store's lock; its writes apply together if it returns. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        synchronized (store.lock) {
            Transaction transaction = new Transaction(this);
            try {
                TResult result = updateFunction.apply(transaction);
                store.commit(transaction.writes);
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    Task<Void> commit(List<Write> writes) {
        try {
            store.commit(writes);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}

/*
 * Holds a Firestore client and a query listener and, when run, passes both to one of two static
 * FirestoreClient helpers: kind 0 picks one, every other kind the other.
 */
package app.dispatch2;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.QueryListener;

public final class QueryListenerTask implements Runnable {

    public final int kind;
    public final FirestoreClient context;
    public final QueryListener target;

    public QueryListenerTask(FirestoreClient firestoreClient, QueryListener query, int i) {
        this.kind = i;
        this.context = firestoreClient;
        this.target = query;
    }

    @Override
    public final void run() {
        // Only 0 is matched; any other value, negative included, takes the default branch.
        switch (this.kind) {
            case 0:
                FirestoreClient.k((FirestoreClient) this.context, (QueryListener) this.target);
                break;
            default:
                FirestoreClient.j((FirestoreClient) this.context, (QueryListener) this.target);
                break;
        }
    }
}

package app.dispatch2;

// Left out: import sizing.ItemSizer;

import app.admin.AdminCallback;
import app.admin.AdminCallback2;
import app.admin.AdminResultHandler2;
import app.admin.FirestoreCallback;
import app.admin.PaymentCallbackHandler;
import app.admin.PointsHistoryLoader;
import app.admin.ReportsQueryCallback;
// Left out: import app.admin.SnapshotCallback;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
// Left out: import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.draridor.bingowin.ui.admin.AdminActivity;

import java.util.Map;

/**
 * A success listener whose kind chooses the callback type. Many kinds share one handler type and
 * differ only in the callback instance passed in, so kind and callback must be set as a pair.
 */
public final class SuccessCallback implements OnSuccessListener {

    public final int kind;
    public final Object callback;

    public SuccessCallback(Object callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object object) {
        Object callback = this.callback;
        switch (this.kind) {
            // Kinds 0 and 1 hand the result to library static helpers. All other kinds go to app
            // callbacks.
            // Left out: 0 and 1 call Firestore's client core and a private member of Firebase Messaging,
            // library internals that no registry serves.
            /*
            case 0:
                FirestoreClient.c((TaskCompletionSource) callback, (Map) object);
                break;
            case 1:
                FirebaseMessaging.g((FirebaseMessaging) callback, (CloudMessage) object);
                break;
            */
            // Kinds 2 and 6 both cast to PaymentCallbackHandler; kinds 17 and 23 both cast to
            // AdminResultHandler2.
            case 2:
                int i = AdminActivity.DEFAULT_MODE;
                ((PaymentCallbackHandler) callback).invoke(object);
                break;
            case 3:
                int i2 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            // Left out: SnapshotCallback is left out of the build (see README); nothing builds kind 4.
            /*
            case 4:
                int i3 = AdminActivity.DEFAULT_MODE;
                ((SnapshotCallback) callback).invoke(object);
                break;
            */
            case 5:
                int i4 = AdminActivity.DEFAULT_MODE;
                ((FirestoreCallback) callback).invoke(object);
                break;
            case 6:
                int i5 = AdminActivity.DEFAULT_MODE;
                ((PaymentCallbackHandler) callback).invoke(object);
                break;
            case 7:
                int i6 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 8:
                int i7 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 9:
                int i8 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 10:
                int i9 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 11:
                int i10 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 12:
                int i11 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 13:
                int i12 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 14:
                int i13 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 15:
                int i14 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 16:
                int i15 = AdminActivity.DEFAULT_MODE;
                ((ReportsQueryCallback) callback).invoke((com.google.firebase.firestore.QuerySnapshot) object);
                break;
            case 17:
                int i16 = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler2) callback).invoke(object);
                break;
            case 18:
                int i17 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 19:
                int i18 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 20:
                int i19 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            // Left out: workmodel.PendingAction, a WorkManager model class that no file holds; nothing builds kind 21.
            /*
            case 21:
                int i20 = AdminActivity.DEFAULT_MODE;
                ((workmodel.PendingAction) callback).invoke(object);
                break;
            */
            case 22:
                int i21 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 23:
                int i22 = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler2) callback).invoke(object);
                break;
            case 24:
                int i23 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 25:
                int i24 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            // Left out: sizing.ItemSizer is a class no file holds; nothing builds kind 26.
            /*
            case 26:
                int i25 = AdminActivity.DEFAULT_MODE;
                ((ItemSizer) callback).invoke(object);
                break;
            */
            case 27:
                int i26 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) callback).invoke(object);
                break;
            case 28:
                int i27 = AdminActivity.DEFAULT_MODE;
                ((PointsHistoryLoader) callback).invoke(object);
                break;
            default:
                int i28 = AdminActivity.DEFAULT_MODE;
                ((AdminCallback) callback).invoke(object);
        }
    }
}

/*
 * A single OnSuccessListener that forwards a task's success value to one of many callback types,
 * chosen by the kind given at construction. The listener is stored as a plain Function1 and cast
 * only when a result arrives. The kind must therefore match the callback's real type, or onSuccess
 * throws ClassCastException. Each branch invokes the listener once and returns; nothing is kept
 * between calls.
 */
package app.admin;

import app.callbacks.ResultHandler;
import com.google.android.gms.tasks.OnSuccessListener;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class SuccessDispatcher implements OnSuccessListener {
    public final kotlin.jvm.functions.Function1 listener;
    /**
     * Fixed at construction, it selects both the branch and the cast applied in onSuccess.
     */
    public final int kind;

    public SuccessDispatcher(kotlin.jvm.functions.Function1 listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * obj is whatever the completed task produced. Apart from kinds 1 and 12, it is passed on as
     * an Object without any check.
     */
    @Override
    public final void onSuccess(Object obj) {
        kotlin.jvm.functions.Function1 listener = this.listener;
        // Several kinds share a callback type. 0, 9 and 24 go to FirestoreCallback. 2, 4, 7, 8, 10
        // and 13 go to AdminCallback2. 3, 15, 17 and 28 go to ResultHandler. 5 and 11 go to
        // AdminCallback. 16, 19, 21, 23, 25 and 26 go to AdminResultHandler.
        switch (kind) {
            case 0: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((FirestoreCallback) listener).invoke(obj);
                return;
            }
            case 1: {
                // The value is cast to Void, which only null passes, so this kind expects a null
                // result; any other object fails the cast.
                int constant = AdminActivity.DEFAULT_MODE;
                ((GiftNotificationCallback) listener).invoke((Void) obj);
                return;
            }
            case 2: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            case 3: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((ResultHandler) listener).invoke(obj);
                return;
            }
            case 4: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            case 5: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback) listener).invoke(obj);
                return;
            }
            case 6: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((ReservationsHandler) listener).invoke(obj);
                return;
            }
            case 7: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            case 8: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            case 9: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((FirestoreCallback) listener).invoke(obj);
                return;
            }
            case 10: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            case 11: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback) listener).invoke(obj);
                return;
            }
            case 12: {
                // The value must be an HttpsCallableResult, or null, for the cast to succeed.
                int constant = AdminActivity.DEFAULT_MODE;
                ((BalanceUpdateCallback) listener).invoke((com.google.firebase.functions.HttpsCallableResult) obj);
                return;
            }
            case 13: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminCallback2) listener).invoke(obj);
                return;
            }
            // Left out: 14 needs SnapshotCallback, which stays out of the build (README).
            /*
            case 14: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((SnapshotCallback) listener).invoke(obj);
                return;
            }
            */
            case 15: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((ResultHandler) listener).invoke(obj);
                return;
            }
            case 16: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 17: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((ResultHandler) listener).invoke(obj);
                return;
            }
            case 18: {
                // Kind 18 is the only kind using AdminResultHandler2. Kinds 1, 6, 12, 20, 22 and
                // 27 likewise each have a handler type of their own.
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler2) listener).invoke(obj);
                return;
            }
            case 19: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 20: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((MediaActionCallback) listener).invoke(obj);
                return;
            }
            case 21: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 22: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((PaymentCallbackHandler) listener).invoke(obj);
                return;
            }
            case 23: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 24: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((FirestoreCallback) listener).invoke(obj);
                return;
            }
            case 25: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 26: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((AdminResultHandler) listener).invoke(obj);
                return;
            }
            case 27: {
                int constant = AdminActivity.DEFAULT_MODE;
                ((ProfileLookupHandler) listener).invoke(obj);
                return;
            }
            case 28: {
                ((ResultHandler) listener).invoke(obj);
                return;
            }
            default:
                ((RatingColorCallback) listener).invoke(obj);
                return;
        }
    }
}

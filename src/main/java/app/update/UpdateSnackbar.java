/*
 * Builds and shows a snackbar saying a new version is ready to install. create finds a host view
 * group above a given view, inflates one of two content layouts chosen from theme attributes, sets
 * the message and marks the bar indefinite. setAction adds the install button and records
 * hasAction. show adjusts the duration for accessibility and, under the shared BarManager's lock,
 * either queues this bar's callback or restarts its timeout. Call setAction before show so the
 * action can affect the timeout.
 */
package app.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import bars.BarManager;

public final class UpdateSnackbar extends BaseSnackbar {

    /**
     * Two theme attributes read in create. If either does not resolve, the other layout is used.
     */
    public static final int[] styleAttrs = {
            2130969658, 2130969660
    };

    /**
     * Taken from the parent's context. It is used only in show to adjust the timeout.
     */
    public final AccessibilityManager accessibilityManager;
    /**
     * Set by setAction and read by show. It adds the controls flag and keeps bars indefinite under
     * touch exploration.
     */
    public boolean hasAction;

    public UpdateSnackbar(
            Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout content2) {
        super(context, parent, content, content2);
        accessibilityManager = (AccessibilityManager) parent.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static UpdateSnackbar create(View view) {
        // Walk up the hierarchy: a CoordinatorLayout or the content frame wins,
        // any other FrameLayout is kept as a fallback.
        ViewGroup parent = null;
        // A null view runs the body once, leaves parent null and ends in the exception below.
        do {
            if (view instanceof CoordinatorLayout) {
                parent = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parent = (ViewGroup) view;
                    break;
                }
                // A plain FrameLayout is only remembered. An outer FrameLayout found later
                // replaces it, so the outermost one wins unless a CoordinatorLayout or the content
                // frame appears.
                parent = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    view = (View) viewParent;
                } else {
                    view = null;
                }
            }
        } while (view != null);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(styleAttrs);
        int actionId = a.getResourceId(0, -1);
        int actionTextId = a.getResourceId(1, -1);
        a.recycle();
        // If either attribute is missing (-1), the first layout is inflated; otherwise the second.
        int layout = (actionId == -1 || actionTextId == -1)
                ? 2131558468
                : 2131558623;
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(layout, parent, false);
        // The same inflated layout is passed for both content arguments.
        UpdateSnackbar snackbar = new UpdateSnackbar(context, parent, content, content);
        ((SnackbarContentLayout) snackbar.view.getChildAt(0))
                .getMessageView().setText("La nueva versi\u00f3n est\u00e1 lista para instalar.");
        // -2: shown until dismissed
        snackbar.duration = -2;
        return snackbar;
    }

    public final void setAction(View.OnClickListener listener) {
        SnackbarContentLayout content = (SnackbarContentLayout) view.getChildAt(0);
        Button actionView = content.getActionView();
        if (!TextUtils.isEmpty("INSTALAR")) {
            hasAction = true;
            actionView.setVisibility(View.VISIBLE);
            actionView.setText("INSTALAR");
            // The caller's listener is wrapped rather than set directly, and the wrapper also gets
            // this snackbar.
            actionView.setOnClickListener(new ButtonClickListener(0, this, listener));
        } else {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            hasAction = false;
        }
    }

    public final void show() {
        BarManager manager = BarManager.getInstance();
        int duration = this.duration;
        if (duration != -2) {
            // On API 29 and up the system may return a longer timeout than requested. For example,
            // 3000 ms with an action passes flags 7, and 3 without one.
            if (Build.VERSION.SDK_INT >= 29) {
                // icons | text, plus controls when an action button is shown
                duration = accessibilityManager.getRecommendedTimeoutMillis(
                        duration, (hasAction ? 4 : 0) | 3);
            } else if (hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                // Older APIs cannot extend the timeout, so a bar with an action stays up while
                // touch exploration is on.
                duration = -2;
            }
        } else {
            duration = -2;
        }
        ManagerCallback callback = managerCallback;
        // Reads and writes of next and current happen under the manager's lock so other bars see a
        // consistent queue.
        synchronized (manager.lock) {
            if (!manager.isCurrent(callback)) {
                BarRecord next = (BarRecord) manager.next;
                // If the queued record already belongs to this callback, only its duration
                // changes, so no duplicate record is queued.
                if (next != null && next.callback.get() == callback) {
                    ((BarRecord) manager.next).duration = duration;
                } else {
                    manager.next = new BarRecord(duration, callback);
                }
                BarRecord current = (BarRecord) manager.current;
                // If cancelLocked returns true, show stops here and the new record waits in next.
                if (current != null && manager.cancelLocked(current, 4)) {
                    return;
                }
                // Otherwise the current slot is cleared, and showNextLocked takes the record just
                // queued.
                manager.current = null;
                manager.showNextLocked();
                return;
            }
            // Already on screen: only restart its timeout
            BarRecord current = (BarRecord) manager.current;
            current.duration = duration;
            ((Handler) manager.handler).removeCallbacksAndMessages(current);
            // Timeout callbacks for this record were removed just above, so only the new one stays
            // pending.
            manager.scheduleTimeoutLocked((BarRecord) manager.current);
        }
    }
}

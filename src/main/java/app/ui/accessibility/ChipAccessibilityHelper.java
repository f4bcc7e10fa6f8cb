/*
 * Routes accessibility requests for virtual view ids to a VirtualViewHelper host. Actions are
 * dispatched to keyboard focus, accessibility focus or chip click handling, and node info and
 * focus lookups are built from the host's node for an id. Accessibility focus lives in the host's
 * accessibilityFocusedId, where Integer.MIN_VALUE means none. Moving focus clears the old id,
 * sending a focus-cleared event (65536), before focusing the new one (32768).
 */
package app.ui.accessibility;

import accessibilityprovider.NodeInfoProvider;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import chiphelper.ChipTouchHelper;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

import nodeinfo.BingoCardColors;

import viewcompat.CancelListener;

public final class ChipAccessibilityHelper extends NodeInfoProvider {
    public final VirtualViewHelper host;

    public ChipAccessibilityHelper(VirtualViewHelper virtualViewHelper) {
        super(16, (byte) 0);
        this.host = virtualViewHelper;
    }

    @Override
    public final boolean performActionForVirtualView(int i, int i2, Bundle bundle) {
        VirtualViewHelper helper = this.host;
        View view = helper.hostView;
        // -1 addresses the host view itself
        if (i == -1) {
            WeakHashMap weakHashMap = CancelListener.viewMap;
            return view.performAccessibilityAction(i2, bundle);
        }
        // Action codes follow AccessibilityNodeInfo: 1 focus, 2 clear focus, 64 accessibility
        // focus, 128 clear accessibility focus, and 16 click.
        if (i2 != 1) {
            if (i2 != 2) {
                boolean z = false;
                if (i2 == 64) {
                    AccessibilityManager accessibilityManager = helper.accessibilityManager;
                    // Accessibility focus is granted only while touch exploration is on. Otherwise
                    // control falls through to the final return false.
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        int i3 = helper.accessibilityFocusedId;
                        // Re-focusing the id that already holds focus reports false and sends no
                        // events.
                        if (i3 == i) {
                            return false;
                        }
                        if (i3 != Integer.MIN_VALUE) {
                            helper.accessibilityFocusedId = Integer.MIN_VALUE;
                            helper.hostView.invalidate();
                            helper.sendEventForVirtualView(i3, 65536);
                        }
                        helper.accessibilityFocusedId = i;
                        view.invalidate();
                        helper.sendEventForVirtualView(i, 32768);
                        return true;
                    }
                } else if (i2 != 128) {
                    // Any remaining action requires the host to be a ChipTouchHelper, or the cast
                    // throws ClassCastException.
                    ChipTouchHelper chipHelper = (ChipTouchHelper) helper;
                    if (i2 == 16) {
                        Chip chip = chipHelper.chip;
                        // Id 0 performs the chip's own click. Id 1 plays the click sound and
                        // invokes the click listener directly, returning true only when a listener
                        // is set. Any other id, or any action other than 16, returns false.
                        if (i == 0) {
                            return chip.performClick();
                        } else if (i == 1) {
                            chip.playSoundEffect(0);
                            View.OnClickListener onClickListener = chip.n;
                            if (onClickListener != null) {
                                onClickListener.onClick(chip);
                                z = true;
                            }
                            if (chip.y) {
                                chip.x.sendEventForVirtualView(1, 1);
                            }
                        }
                    }
                    return z;
                } else {
                    // Only the id currently holding accessibility focus can be cleared.
                    if (helper.accessibilityFocusedId != i) {
                        return false;
                    }
                    helper.accessibilityFocusedId = Integer.MIN_VALUE;
                    view.invalidate();
                    helper.sendEventForVirtualView(i, 65536);
                    return true;
                }
            } else {
                return helper.clearKeyboardFocus(i);
            }
        } else {
            return helper.requestKeyboardFocus(i);
        }
        return false;
    }

    @Override
    public final BingoCardColors createNodeInfo(int i) {
        // Builds a separate AccessibilityNodeInfo from the host's node for this id, then wraps it.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.host.obtainAccessibilityNodeInfo(i).nodeInfo);
        return new BingoCardColors(info);
    }

    @Override
    public final BingoCardColors findFocus(int i) {
        VirtualViewHelper helper = this.host;
        // Focus type 2 selects accessibility focus, and any other value selects keyboard focus.
        // With no focused id, the method returns null.
        int i2 = i == 2 ? helper.accessibilityFocusedId : helper.keyboardFocusedId;
        if (i2 == Integer.MIN_VALUE) {
            return null;
        }
        return createNodeInfo(i2);
    }
}

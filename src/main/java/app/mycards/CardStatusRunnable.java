/*
 * Applies one payment-report status to an open dialog. It switches a ViewAnimator to the child for
 * that status and plays a matching sound, and on approval it picks which of two dialog buttons to
 * show. The status is matched by hash and then by equals. The three archived statuses close the
 * dialog, and any other status not handled does nothing. For rejection and approval, the
 * activity's entrance and loop animations are cancelled before the result child is shown. For
 * approval, the snapshot's cardsPending array is compared with the activity's pending cards to
 * choose the button and its listener mode.
 */
package app.mycards;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ViewAnimator;

import com.google.firebase.firestore.DocumentSnapshot;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.EmptyList;
import app.bingo.BingoCardItem;

public final class CardStatusRunnable implements Runnable {
    public final MyCardsActivity activity;
    public final ViewAnimator animator;
    public final DocumentSnapshot snapshot;
    public final Dialog dialog;
    public final String cardId;
    public final String cardName;
    public final String status;

    public CardStatusRunnable(String status, MyCardsActivity activity, ViewAnimator viewAnimator,
        DocumentSnapshot snapshot, Dialog dialog, String cardId, String cardName) {
        this.activity = activity;
        this.animator = viewAnimator;
        this.snapshot = snapshot;
        this.dialog = dialog;
        this.cardId = cardId;
        this.cardName = cardName;
        this.status = status;
    }

    @Override
    public final void run() {
        int request = MyCardsActivity.DEFAULT_FLAG;
        String str = this.status;
        // Each case checks again with equals, so a different string with the same hash returns
        // without change. Only the archived cases break out to the dismiss at the end.
        switch (str.hashCode()) {
            case -1716307998:
                if (!str.equals("archived")) {
                    return;
                }
                break;
            case -682587753:
                if (str.equals("pending")) {
                    // A repeat "pending" run while child 2 is already shown does nothing, so
                    // showWinnerCard is called only on the switch to that child.
                    if (animator.getDisplayedChild() != 2) {
                        animator.setDisplayedChild(2);
                        activity.showWinnerCard(dialog);
                        return;
                    }
                    return;
                }
                return;
            case -608496514:
                if (str.equals("rejected")) {
                    // The sound, the animation cancelling and the rejection dialog setup happen
                    // only on the switch to child 3, not on repeated runs.
                    if (animator.getDisplayedChild() != 3) {
                        activity.playSound("sounds/effects/error.mp3");
                        AnimatorSet set = activity.entranceSet;
                        if (set != null) {
                            set.cancel();
                        }
                        AnimatorSet otherSet = activity.loopSet;
                        if (otherSet != null) {
                            otherSet.cancel();
                        }
                        animator.setDisplayedChild(3);
                        activity.setupRejectionDialog(dialog, cardId, cardName);
                        return;
                    }
                    return;
                }
                return;
            case -252654533:
                if (!str.equals("archived_rejected")) {
                    return;
                }
                break;
            case 1185244855:
                if (str.equals("approved")) {
                    // Unlike the rejected branch, animations are cancelled on every approved run.
                    // The sound and the child switch happen only when child 4 is not yet shown,
                    // and the button setup below repeats on every run.
                    AnimatorSet entranceSet = activity.entranceSet;
                    if (entranceSet != null) {
                        entranceSet.cancel();
                    }
                    AnimatorSet loopSet = activity.loopSet;
                    if (loopSet != null) {
                        loopSet.cancel();
                    }
                    if (animator.getDisplayedChild() != 4) {
                        activity.playSound("sounds/ui/tim.mp3");
                        animator.setDisplayedChild(4);
                    }

                    // Keeps only numeric entries, as Long values. A missing or non-list field
                    // gives an empty list, and non-numbers are dropped. For example, [3, "x", 7.0]
                    // yields [3, 7].
                    Object raw = snapshot.get("cardsPending");
                    List<?> rawList = raw instanceof List ? (List<?>) raw : null;
                    List<?> cardsPending;
                    if (rawList != null) {
                        ArrayList<Long> temp = new ArrayList<>();
                        for (Object obj : rawList) {
                            Number n = obj instanceof Number ? (Number) obj : null;
                            Long val = n != null ? n.longValue() : null;
                            if (val != null) temp.add(val);
                        }
                        cardsPending = temp;
                    } else {
                        cardsPending = EmptyList.INSTANCE;
                    }

                    // True when some of the activity's pending cards is not part of this report
                    boolean hasOtherCards;
                    Object list = activity.pendingCards;
                    // The scan stops at the first activity card whose number contains() does not
                    // find in cardsPending. An empty activity list counts as having no other
                    // cards.
                    if (list == null || !((Collection<?>) list).isEmpty()) {
                        Iterable<?> iterable = (Iterable<?>) list;
                        hasOtherCards = false;
                        for (Object card : iterable) {
                            BingoCardItem bingoCard = (BingoCardItem) (Object) card;
                            if (!cardsPending.contains(bingoCard.getNumber())) {
                                hasOtherCards = true;
                                break;
                            }
                        }
                    } else {
                        hasOtherCards = false;
                    }

                    // Either button may be absent from the dialog's views, so each one is
                    // null-checked before use.
                    Button btnPrimary = (Button) dialog.findViewById(R.id.btnGoToCardsPending);
                    Button btnSecondary = (Button) dialog.findViewById(R.id.btnClosePendingOnly);
                    // Only one of the two buttons is made visible. The go-to-pending button gets
                    // listener mode 1 when other cards remain; otherwise the close button gets
                    // mode 2. Both listeners get the same card id and dialog.
                    if (hasOtherCards) {
                        if (btnPrimary != null) btnPrimary.setVisibility(View.VISIBLE);
                        if (btnSecondary != null) btnSecondary.setVisibility(View.GONE);
                        if (btnPrimary != null) {
                            Dialog finalDialog = dialog;
                            btnPrimary.setOnClickListener(
                                new PaymentReportActionListener(activity, btnPrimary, cardId, finalDialog, 1));
                        }
                    } else {
                        if (btnPrimary != null) btnPrimary.setVisibility(View.GONE);
                        if (btnSecondary != null) btnSecondary.setVisibility(View.VISIBLE);
                        if (btnSecondary != null) {
                            Button captureBtn = btnSecondary;
                            Dialog finalDialog = dialog;
                            captureBtn.setOnClickListener(
                                new PaymentReportActionListener(activity, captureBtn, cardId, finalDialog, 2));
                        }
                    }
                    return;
                }
                return;
            case 1541086836:
                if (!str.equals("archived_approved")) {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only from the archived, archived_rejected and archived_approved cases.
        dialog.dismiss();
    }
}

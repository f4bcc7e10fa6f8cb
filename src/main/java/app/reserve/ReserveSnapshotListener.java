/*
 * Firestore listener shared by two screens and chosen by action. Action 0 treats the event as a
 * QuerySnapshot of reservations for ReserveCardsActivity; every other value treats it as a
 * DocumentSnapshot of game stats for GameStatsActivity. The host is cast without a check, so it
 * must match the action. The stats branch clamps each counter, stores it on the activity and then
 * refreshes both displays; the reservations branch passes the snapshot to ReservationsSyncer.
 */
package app.reserve;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.draridor.bingowin.ui.stats.GameStatsActivity;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ReserveSnapshotListener implements EventListener {

    public final int action;
    public final AppCompatActivity host;

    public ReserveSnapshotListener(AppCompatActivity reserveCardsActivity, int i) {
        this.action = i;
        this.host = reserveCardsActivity;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        // default is written first but applies to every action except 0.
        switch (this.action) {

            default: {
                DocumentSnapshot documentSnapshot =
                        (DocumentSnapshot) obj;

                // Errors are dropped silently here, leaving the previous values on screen.
                if (firebaseFirestoreException != null) {
                    return;
                }

                GameStatsActivity activity =
                        (GameStatsActivity) this.host;

                // A null or missing document resets all six fields to zero and still refreshes, so
                // old totals do not linger.
                if (documentSnapshot == null || !documentSnapshot.exists()) {
                    activity.paidCards = 0;
                    activity.giftedCards = 0;
                    activity.dinamicaCards = 0;
                    activity.redeemedCards = 0;
                    activity.grossTotal = 0.0;
                    activity.totalUsers = 0;
                    activity.updateCounters();
                    activity.updateTotalCollected();
                    return;
                }

                // Se verifica cada dato del documento y se actualiza.
                Long paidCards = documentSnapshot.getLong("paidCards");
                // The int cast keeps the low 32 bits: 3,000,000,000 becomes -1,294,967,296, which
                // the next check clamps to 0. A missing field counts as 0.
                int sumPaidCards = paidCards != null ? (int) paidCards.longValue() : 0;
                if (sumPaidCards < 0) {
                    sumPaidCards = 0;

                }
                activity.paidCards = sumPaidCards;

                Long giftedCards = documentSnapshot.getLong("giftedCards");
                int sumGiftedCards = giftedCards != null ? (int) giftedCards.longValue() : 0;
                if (sumGiftedCards < 0) {
                    sumGiftedCards = 0;
                }
                activity.giftedCards = sumGiftedCards;

                Long dinamicaCards = documentSnapshot.getLong("dinamicaCards");
                int sumDinamicaCards = dinamicaCards != null ? (int) dinamicaCards.longValue() : 0;
                if (sumDinamicaCards < 0) {
                    sumDinamicaCards = 0;
                }
                activity.dinamicaCards = sumDinamicaCards;

                Long redeemedCards = documentSnapshot.getLong("redeemedCards");
                int sumRedeemedCards = redeemedCards != null ? (int) redeemedCards.longValue() : 0;
                if (sumRedeemedCards < 0) {
                    sumRedeemedCards = 0;
                }
                activity.redeemedCards = sumRedeemedCards;

                Double totalMoney = documentSnapshot.getDouble("totalMoneyCollected");
                // A missing amount is 0.0, and negatives are clamped to 0.0.
                double sumTotalMoney = totalMoney != null ? totalMoney : 0.0;
                if (sumTotalMoney < 0.0) {
                    sumTotalMoney = 0.0;
                }
                activity.grossTotal = sumTotalMoney;

                Object users = documentSnapshot.get("participatingUsers");
                int sumParticipatingUsers = 0;

                // Only a List counts, by its size, so duplicate entries each add one; a missing
                // field or any other type gives 0.
                if (users instanceof List) {
                    List<?> userList = (List<?>) users;
                    sumParticipatingUsers =
                            userList.size();
                }
                activity.totalUsers =
                        sumParticipatingUsers;
                // Both refreshes run only after every field is set, so neither shows a mix of old
                // and new values.
                activity.updateCounters();
                activity.updateTotalCollected();
                return;
            }
            case 0: {

                QuerySnapshot snapshot =
                        (QuerySnapshot) obj;

                // The error is logged under LIVE_SYNC and this snapshot is skipped.
                if (firebaseFirestoreException != null) {
                    Log.e("LIVE_SYNC", "Error escuchando reservaciones", firebaseFirestoreException);
                    return;
                }

                // Launching in this activity's lifecycleScope means the sync coroutine is
                // cancelled when the activity is destroyed.
                ReserveCardsActivity reserveCardsActivity =
                        (ReserveCardsActivity) this.host;

                // The snapshot is handed to ReservationsSyncer in a coroutine on the main thread,
                // which runs them in the order they arrive, so an older snapshot can't undo a newer one.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(reserveCardsActivity), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> ReservationsSyncer.INSTANCE.sync(snapshot, reserveCardsActivity, continuation));
            }
        }
    }
}

/*
 * Click handler for payment report buttons. It marks the report's document in payment_reports as
 * archived, rejected for action 0 and approved otherwise, and disables the button while the write
 * runs. On success, SuccessDispatcher passes the result to PaymentReportClearCallback, which
 * clears the local report state. On failure, PaymentCallbacks with code 4 receives the activity
 * and the button.
 */
package app.mycards;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.admin.PaymentCallbacks;
import com.google.firebase.firestore.FieldValue;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class PaymentReportActionListener implements View.OnClickListener {
    public final int action;
    public final MyCardsActivity activity;
    public final Button button;
    public final Dialog dialog;
    public final String reportId;

    /**
     * reportId is used as the document id in payment_reports. A Firestore update fails if that
     * document does not exist, which leads to the failure path.
     */
    public PaymentReportActionListener(MyCardsActivity myCardsActivity, Button button, String str, Dialog dialog, int i) {
        this.action = i;
        this.activity = myCardsActivity;
        this.button = button;
        this.reportId = str;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MyCardsActivity myCardsActivity = this.activity;
        String reportId = this.reportId;
        Dialog dialog = this.dialog;
        switch (this.action) {
            case 0:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                Button button = this.button;
                // Disabling the button before the write stops a second tap from sending a
                // duplicate update while the first is pending.
                button.setEnabled(false);
                button.setText("PROCESANDO...");
                // archivedAt takes the server's time, not the device's. On each path a failed
                // write gives the button back, so the step can be retried.
                myCardsActivity.firestore.collection("payment_reports").document(reportId).update("status", "archived_rejected", "archivedAt", FieldValue.serverTimestamp()).addOnSuccessListener(new SuccessDispatcher(new PaymentReportClearCallback(myCardsActivity, dialog, 0), 1)).addOnFailureListener(new app.admin.PaymentCallbacks(4, myCardsActivity, button));
                break;
            case 1:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                Button button2 = this.button;
                button2.setEnabled(false);
                button2.setText("CARGANDO...");
                // Action 1 writes the approved status but uses the same dispatcher type and the
                // same clear-and-reload step as action 0, through clear callback action 1.
                myCardsActivity.firestore.collection("payment_reports").document(reportId).update("status", "archived_approved", "archivedAt", FieldValue.serverTimestamp()).addOnSuccessListener(new SuccessDispatcher(new PaymentReportClearCallback(myCardsActivity, dialog, 1), 1)).addOnFailureListener(new app.admin.PaymentCallbacks(4, myCardsActivity, button2));
                break;
            default:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                // The default action leaves the button text unchanged and uses dispatcher type 2
                // with clear callback action 2. That callback dismisses the dialog without
                // reloading payment info.
                this.button.setEnabled(false);
                myCardsActivity.firestore.collection("payment_reports").document(reportId).update("status", "archived_approved", "archivedAt", FieldValue.serverTimestamp()).addOnSuccessListener(new SuccessDispatcher(new PaymentReportClearCallback(myCardsActivity, dialog, 2), 2)).addOnFailureListener(new app.admin.PaymentCallbacks(4, myCardsActivity, this.button));
                break;
        }
    }
}

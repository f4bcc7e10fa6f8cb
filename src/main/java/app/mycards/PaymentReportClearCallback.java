/*
 * Runs after an archive write on a payment report succeeds. It clears pendingPhone and
 * paymentStatus, removes LAST_PAYMENT_REPORT_ID from the BINGO_PREFS preferences and dismisses the
 * dialog. Actions 0 and 1 also reload payment info; the default action does not. The Void task
 * result is not used.
 */
package app.mycards;

import android.app.Dialog;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class PaymentReportClearCallback implements kotlin.jvm.functions.Function1 {
    public final int action;
    public final MyCardsActivity activity;
    public final Dialog dialog;

    public PaymentReportClearCallback(MyCardsActivity myCardsActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = myCardsActivity;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj) {
        MyCardsActivity myCardsActivity = this.activity;
        Dialog dialog = this.dialog;
        Void result = (Void) obj;
        switch (this.action) {
            case 0:
                myCardsActivity.pendingPhone = null;
                myCardsActivity.paymentStatus = null;
                // Mode 0 is MODE_PRIVATE. apply() removes the key from the in-memory preferences
                // at once, while the write to disk may finish later.
                myCardsActivity.getSharedPreferences("BINGO_PREFS", 0).edit().remove("LAST_PAYMENT_REPORT_ID").apply();
                dialog.dismiss();
                // This reload comes after the dialog is dismissed and the fields and preference
                // are cleared.
                myCardsActivity.loadPaymentInfo();
                return kotlin.Unit.INSTANCE;
            case 1:
                myCardsActivity.pendingPhone = null;
                myCardsActivity.paymentStatus = null;
                myCardsActivity.getSharedPreferences("BINGO_PREFS", 0).edit().remove("LAST_PAYMENT_REPORT_ID").apply();
                dialog.dismiss();
                myCardsActivity.loadPaymentInfo();
                return kotlin.Unit.INSTANCE;
            default:
                myCardsActivity.pendingPhone = null;
                myCardsActivity.paymentStatus = null;
                myCardsActivity.getSharedPreferences("BINGO_PREFS", 0).edit().remove("LAST_PAYMENT_REPORT_ID").apply();
                // The default path skips the reload; PaymentReportActionListener's default action
                // leads here through dispatcher type 2.
                dialog.dismiss();
                return kotlin.Unit.INSTANCE;
        }
    }
}

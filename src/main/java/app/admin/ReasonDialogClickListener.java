/*
 * Click handler for a dialog where the admin types a reason, used for two actions chosen by
 * actionType. Both branches play the button sound and read the reason. An empty reason gives a
 * short toast and leaves the dialog open. A reason with text launches a coroutine on the main
 * dispatcher, running AdminUserSyncer for 0 or AdminStatusSyncer otherwise, each given the
 * activity, the PaymentReport k2 and the reason, and then dismisses the dialog.
 */
package app.admin;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

import app.util.HashUtil;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ReasonDialogClickListener implements View.OnClickListener {
    public final int actionType;
    public final AdminActivity activity;
    public final EditText reasonField;
    public final Dialog dialog;
    public final PaymentReport k2;

    public ReasonDialogClickListener(
            AdminActivity adminActivity, EditText editText, Dialog dialog, PaymentReport k2, int n) {

        this.actionType = n;

        this.activity = adminActivity;
        this.reasonField = editText;
        this.dialog = dialog;
        this.k2 = k2;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        PaymentReport k2 = this.k2;
        EditText txtMotivo = this.reasonField;
        AdminActivity adminActivity = this.activity;
        switch (this.actionType) {

            case 0:

                adminActivity.playSound(adminActivity.mainButtonSoundPath);

                // Only a result of length zero is refused here; any other text goes on to the
                // coroutine.
                String motivoRechazo = HashUtil.textOf(txtMotivo);
                if (motivoRechazo.length() == 0) {
                    Toast.makeText(adminActivity, "Debes escribir un motivo.", Toast.LENGTH_SHORT).show();
                } else {
                    // A new scope on the main dispatcher is made for each click. It does not
                    // belong to the dialog, so dismissing the dialog afterwards does not cancel
                    // the launched job.
                    CoroutineScope cvCoroutine = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

                    BuildersKt.launch(cvCoroutine, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> new AdminUserSyncer(adminActivity, k2, motivoRechazo).run(continuation));


                    // Dismissal comes after launch, so the work is already scheduled when the
                    // dialog closes.
                    dialog.dismiss();
                }
                break;

            default:

                AdminActivity adminActivity2 = this.activity;
                adminActivity2.playSound(adminActivity2.mainButtonSoundPath);

                String motivoReversion = HashUtil.textOf(txtMotivo);
                if (motivoReversion.length() == 0) {
                    Toast.makeText(adminActivity2, "Debes escribir el motivo de la reversión.", Toast.LENGTH_SHORT).show();
                } else {
                    // This long reminder appears only in this branch and is queued before the
                    // coroutine starts.
                    Toast.makeText(adminActivity2, "Aviso: Recuerda ir al perfil y eliminar las cartas si ya fueron jugadas.", Toast.LENGTH_LONG).show();
                    CoroutineScope cvCoroutine = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());


                    BuildersKt.launch(cvCoroutine, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> new AdminStatusSyncer(adminActivity2, k2, motivoReversion).run(continuation));


                    dialog.dismiss();
                }
                break;
        }
    }
}

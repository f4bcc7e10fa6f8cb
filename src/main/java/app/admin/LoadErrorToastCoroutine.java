package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Coroutine body that closes the loading dialog and shows a short toast built from the exception
 * message. It holds the activity and exception so that create can build an identical copy for each
 * run.
 */
public final class LoadErrorToastCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public final Exception exception;

    public LoadErrorToastCoroutine(C4.d_2 continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;


        this.exception = exc;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new LoadErrorToastCoroutine(completion, this.activity, this.exception);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        LoadErrorToastCoroutine coroutine = (LoadErrorToastCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
        y4.m_2 unit = y4.m_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;


        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();
        String concat = B.i.l("Error cargando datos: ", this.exception.getMessage());
        Toast.makeText(activity, concat, 0).show();
        return y4.m_2.a;
    }
}

/*
 * Coroutine body run when loading configuration fails. It hides the activity's points manager,
 * shows an error-colored toast, and dismisses the dialog it captured. The body has no suspension
 * point, so one invokeSuspend call runs it to the end.
 */
package app.mycards;

import android.app.Dialog;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class ConfigLoadFailureCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;
    public final Dialog dialog;

    public ConfigLoadFailureCoroutine(MyCardsActivity activity, Dialog dialog, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each launch gets its own instance carrying the same activity and dialog, bound to the
        // new continuation.
        return new ConfigLoadFailureCoroutine(this.activity, this.dialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ConfigLoadFailureCoroutine configLoadFailureCoroutine = (ConfigLoadFailureCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The return value of invokeSuspend is dropped and Unit is returned, which matches a body
        // that finishes without suspending.
        configLoadFailureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result handed to the continuation is rethrown here, before any view is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        this.activity.getPointsManager().hide();
        this.activity.showToast(R.color.status_error, "Error cargando configuración");
        this.dialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }
}

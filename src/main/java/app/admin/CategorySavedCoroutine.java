package app.admin;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Success path after a category is saved. It closes the loading dialog, shows an icon toast, then
 * calls runAdminTask. The task only starts after the dialog is gone.
 */
public final class CategorySavedCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public CategorySavedCoroutine(AdminActivity adminActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new CategorySavedCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        CategorySavedCoroutine coroutine = (CategorySavedCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
        y4.m_2 unit = y4.m_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;


        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();

        int i = AdminActivity.DEFAULT_MODE;
        this.activity.showIconToast(2131099678, "¡Categoría guardada exitosamente!");
        this.activity.runAdminTask();
        return y4.m_2.a;
    }
}

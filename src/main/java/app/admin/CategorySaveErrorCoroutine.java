package app.admin;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Failure path for saving a category. It closes the loading dialog and shows an error icon toast.
 * Unlike the success path, it does not call runAdminTask.
 */
public final class CategorySaveErrorCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public CategorySaveErrorCoroutine(AdminActivity adminActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new CategorySaveErrorCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        CategorySaveErrorCoroutine coroutine = (CategorySaveErrorCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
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
        this.activity.showIconToast(2131099684, "Error al guardar categoría");
        return y4.m_2.a;
    }
}

package app.admin;

/**
 * Coroutine body whose only effect is dismissing the loading indicator.
 */
public final class EmptySuspendAction extends E4.j implements M4.p_2 {

    public EmptySuspendAction(int arity, C4.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new EmptySuspendAction(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((EmptySuspendAction) create((V4.B_2) scope, (C4.d_2) completion)).invokeSuspend(y4.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 coroutineSuspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();
        return y4.m_2.a;
    }
}

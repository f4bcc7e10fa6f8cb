package app.bingo.game;

/**
 * Does nothing beyond passing its input through g_2.s. Its input must be a String.
 */
public final class NoOpStringCoroutine extends E4.j implements M4.p_2 {
    public NoOpStringCoroutine(int i, C4.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        // Always uses 2, whatever value of i this instance was built with.
        return new NoOpStringCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NoOpStringCoroutine noOpStringCoroutine = (NoOpStringCoroutine) create((String) obj, (C4.d_2) obj2);
        y4.m_2 unit = y4.m_2.a;
        noOpStringCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        return y4.m_2.a;
    }
}

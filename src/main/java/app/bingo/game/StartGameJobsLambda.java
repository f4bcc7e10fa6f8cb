package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Launches the three game jobs of the activity in the given scope.
public final class StartGameJobsLambda extends E4.j implements M4.p_2 {

    public Object value;
    public final BingoGameActivity activity;

    public StartGameJobsLambda(BingoGameActivity bingoGameActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public C4.d_2 create(Object value, C4.d_2 continuation) {
        StartGameJobsLambda lambda = new StartGameJobsLambda(this.activity, continuation);
        lambda.value = value;
        return lambda;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // create stores the scope from invoke in value. invokeSuspend reads it back from there.
        StartGameJobsLambda lambda = (StartGameJobsLambda) this.create((V4.B_2) scope, (C4.d_2) continuation);
        y4.m_2 unit = y4.m_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        V4.B_2 coroutineScope = (V4.B_2) this.value;
        // A new instance of each job is made on every run, bound to the same activity, and all
        // three use the scope from invoke. Running this again creates three more jobs.
        V4.D_2.u(coroutineScope, null, null, new GameStateCollector(this.activity, null), 3);
        V4.D_2.u(coroutineScope, null, null, new StateCollectCoroutine(this.activity, null), 3);
        V4.D_2.u(coroutineScope, null, null, new GameSignalJob(this.activity, null), 3);
        return y4.m_2.a;
    }
}

/*
 * Bound to a UserStatsActivity, this two-argument suspend lambda refreshes the activity's
 * presenter and then completes with Unit. Each invoke goes through create for a fresh instance on
 * the given continuation, then runs invokeSuspend on it, so instances are not reused between
 * calls.
 */
package app.ui.dispatch;

import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;

import com.draridor.bingowin.ui.stats.UserStatsActivity;

import core.Unit;

import functions.SuspendFunction2;

import intrinsics.CoroutineSingletons;

import suspending.SuspendLambda;

public final class UserStatsRefreshCoroutine extends SuspendLambda implements SuspendFunction2 {
    /**
     * The same activity is handed to every copy created for a new continuation.
     */
    public final UserStatsActivity activity;

    public UserStatsRefreshCoroutine(UserStatsActivity userStatsActivity, Continuation2 continuation2) {
        super(2, continuation2);
        this.activity = userStatsActivity;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        return new UserStatsRefreshCoroutine(this.activity, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is required to be a CoroutineScope, though only the continuation is
        // used afterwards.
        return ((UserStatsRefreshCoroutine) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int i = UserStatsActivity.DEFAULT_INDEX;
        // With no suspension point, this runs immediately on the calling thread and the method
        // returns Unit directly.
        this.activity.getPresenter().refresh();
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that tells the player, through a toast in the error color, that the prize was
 * already claimed. create builds a fresh copy bound to the same activity, and invoke runs that
 * copy at once with Unit. invokeSuspend does its work in one step and never suspends.
 */
package app.bingo.game;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class AlreadyClaimedPrize extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BingoGameActivity activity;

    public AlreadyClaimedPrize(BingoGameActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        BingoGameActivity activity = this.activity;
        return new AlreadyClaimedPrize(activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs a new instance from create, so no state carries over between runs. The
        // scope argument is only cast, not kept, and the cast fails on anything that is not a
        // CoroutineScope.
        AlreadyClaimedPrize alreadyClaimedPrize = (AlreadyClaimedPrize) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        alreadyClaimedPrize.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        BingoGameActivity activity = this.activity;
        activity.showColoredToast(R.color.status_error, "Premio ya reclamado.");
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Three-argument callback that receives a win type, the tapped reward view and a reward message,
 * and starts the reward claim on the activity's lifecycle scope. It passes ClaimRewardJob the
 * view's horizontal center and top edge in window coordinates, plus the card position and
 * RecyclerView fixed at construction.
 */
package app.bingo.game;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class WinAnimationLauncher implements kotlin.jvm.functions.Function3 {
    public final BingoGameActivity activity;
    public final int position;
    public final RecyclerView recyclerView;

    public WinAnimationLauncher(BingoGameActivity activity, int position, RecyclerView recyclerView) {
        this.activity = activity;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        String winType = (String) obj;
        View rewardView = (View) obj2;
        String rewardMessage = (String) obj3;
        
        int[] location = new int[2];
        rewardView.getLocationInWindow(location);
        // Example: a view at window x 100 with width 80 gives locX 140. locY stays at its top
        // edge, not its center.
        int locX = location[0] + (rewardView.getWidth() / 2);
        int locY = location[1];

        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> ClaimRewardJobKt.ClaimRewardJob(activity, winType, position, rewardMessage, recyclerView, rewardView, locX, locY, (kotlin.coroutines.Continuation) continuation));
        return kotlin.Unit.INSTANCE;
    }
}

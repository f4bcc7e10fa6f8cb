package app.bingo.game

import android.view.View
import androidx.lifecycle.lifecycleScope
import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

/**
 * Callable function reference taking a claim document id, a source view and a claim type. It reads
 * the current round and finds the top-center point of the view in window coordinates. It then
 * launches the activity's rewardClaimCoroutine with those values in the activity's lifecycle
 * scope. The receiver must be a BingoGameActivity and the arguments must have these types, or the
 * casts throw.
 */
class ShowRewardAnimationRef(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val claimDocId = p1 as String
        val sourceView = p2 as View
        val claimType = p3 as String
        val receiver = this.receiver as BingoGameActivity
        // The round is read when invoked, not when the coroutine runs.
        val round: Int = GameStateManager.gameStateFlow.value.currentRound
        val loc = IntArray(2)
        sourceView.getLocationInWindow(loc)
        // Horizontal center and top edge of the source view in window coordinates
        val xPos: Int = loc[0] + sourceView.width / 2
        val yPos: Int = loc[1]
        // Launching in lifecycleScope ties the claim to the activity's lifecycle, so it is
        // cancelled when the activity is destroyed.
        receiver.lifecycleScope.launch {
            receiver.rewardClaimCoroutine(claimDocId, round, claimType, xPos, yPos)
        }
        // The function type returns Any?, so Unit is returned explicitly.
        return Unit
    }
}

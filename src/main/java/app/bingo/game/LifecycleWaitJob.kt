package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Returns at once if the helper call does not suspend; otherwise waits until the passed
 * continuation is resumed.
 */
internal suspend fun lifecycleWaitJob(activity: BingoGameActivity) {
    // The lifecycle helper takes the caller's continuation directly
    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
        androidx.lifecycle.W_2.g(activity, GameLifecycleBlock(activity, null), continuation)
    }
}

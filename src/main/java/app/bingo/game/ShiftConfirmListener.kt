package app.bingo.game

/**
 * What a tap in the winners list asks for; BingoActionHandler mode 0 acts on it.
 */
abstract class ShiftConfirmListener

/** Replay of a past round with the player's own cards. */
data class ReplayRequestEvent(val roundKey: Int) : ShiftConfirmListener()

/** Another player's cards for the round of the tapped winner. */
data class BoardEvent(
    val userPhone: String,
    val userName: String,
    val winnerData: Map<*, *>
) : ShiftConfirmListener()

package app.bingo.game

/**
 * Event holding a user's phone, name and winner data map; toString prints them as
 * ViewUserCards(...).
 */
data class ViewUserCardsEvent(
    val userPhone: String,
    val userName: String,
    val winnerData: Map<*, *>
) : ShiftConfirmListener() {
    override fun toString(): String =
        "ViewUserCards(userPhone=$userPhone, userName=$userName, winnerData=$winnerData)"
}

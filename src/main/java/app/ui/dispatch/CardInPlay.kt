/*
 * Immutable value holding one user's card, status and redemption flag for a game.
 */
package app.ui.dispatch

data class CardInPlay(
    val userName: String,
    val cardNumber: String,
    val userPhone: String,
    val status: String,
    val isRedeemed: Boolean,
    val gameId: String
)

package dinamica

/**
 * The player's dinámica prize: none yet, a card kept as a credit for the target game, or a card
 * already applied to a reservation.
 */
enum class PrizeState { NONE, CREDIT_AWARDED, APPLIED_TO_CARD }

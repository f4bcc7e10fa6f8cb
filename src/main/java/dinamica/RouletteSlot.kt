package dinamica

/** What a slot of the roulette wheel gives: nothing, a card, or points. */
enum class RouletteSlotType { NULL, CARD, POINT }

/**
 * One sector of the wheel: what it gives, the label drawn on it (the card stock or the points),
 * its icon and its colour.
 */
data class RouletteSlot(
    val type: RouletteSlotType,
    val label: String,
    val iconRes: Int,
    val color: Int
)

package app.stats

/** How often a card was played: its number, the count, and that count as a share of the highest (0 to 100). */
data class CardStats(
    val cardNumber: Int,
    val count: Int,
    val progress: Int
)

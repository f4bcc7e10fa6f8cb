package app.ui.dispatch

/**
 * The five ranking lists of the user stats screen. The stats rows are laid out by ordinal, so the
 * order is fixed: winners, cards, modalities, players, games.
 */
enum class StatsCategory {
    WINNERS,
    CARDS,
    MODALITIES,
    PLAYERS,
    GAMES
}

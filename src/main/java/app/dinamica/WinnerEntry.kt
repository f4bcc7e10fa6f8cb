package app.dinamica

/** A roulette winners row: the prize, the winner's name, when it was won, and the phone. */
data class WinnerEntry(
    val label: String,
    val name: String,
    val detail: String,
    val phone: String
)

package app.admin

/**
 * winnerName is nullable, so a number may carry no winner name.
 */
data class WinningNumberStatus(val number: String,
    val status: String,
    val winnerName: String?      // Nombre del ganador
)

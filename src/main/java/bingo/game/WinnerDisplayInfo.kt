package bingo.game

/**
 * WinnerDisplayInfo: Estructura de datos para la información del ganador.
 */
data class WinnerDisplayInfo(
    val userName: String?,
    val cardNumber: String?,
    val cardData: Map<*, *>?,
    val userPhone: String?,
    val skinId: String?,
    val extraPointsAwarded: Long
)

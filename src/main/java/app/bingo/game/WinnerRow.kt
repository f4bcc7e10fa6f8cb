package app.bingo.game

/**
 * One winner's result: name, card number, phone and the source map.
 */
data class WinnerRow(
        val name: String,
        val cardNum: String,
        val phone: String,
        val rawData: Map<*, *>
) : GameResult()

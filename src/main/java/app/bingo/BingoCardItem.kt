/*
 * Immutable value holding one bingo card's number, status, reservation path and raw maps.
 */
package app.bingo

data class BingoCardItem(
    val number: Long,
    val status: String,
    val reservationPath: String,
    val cardDataMap: Map<*, *>,
    val originalItemMap: Map<String, Any>,
    val gameId: String
)

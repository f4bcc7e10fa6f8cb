/*
 * Makes a CardState that carries exactly one BingoCardItem.
 */
package app.bingo

data class Card(val bingoCard: BingoCardItem) : CardState()

/*
 * Event holding one winner's data map; toString prints it as OpenCard(winnerData=...).
 */
package app.bingo.game

data class OpenCardEvent(val winnerData: Map<*, *>) : ShiftConfirmListener() {
    override fun toString(): String = "OpenCard(winnerData=$winnerData)"
}

/*
 * Event holding the winners list and the called numbers.
 */
package app.bingo.game

data class ReplayBoardEvent(val winners: ArrayList<*>, val calledNumbers: List<*>) : ShiftConfirmListener() {
    /**
     * Combines the two list hashes as calledNumbers * 31 + winners, so equal lists always give
     * equal hashes.
     */
    override fun hashCode(): Int = calledNumbers.hashCode() * 31 + winners.hashCode()

    override fun toString(): String = "ReplayBoard(calledNumbers=$calledNumbers, winners=$winners)"
}

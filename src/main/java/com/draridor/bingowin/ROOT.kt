package com.draridor.bingowin

/**
 * App-wide state of the game's card sale: whether every card is sold, and the game's phase
 * ("IN_PROGRESS" while it runs).
 */
object ROOT {
    var isFullCards = false
    var phase = ""
}

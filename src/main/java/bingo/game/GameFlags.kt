package bingo.game

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Switches read by the game screen's loops; the connection watchdog runs while pollingEnabled is
 * true.
 */
object GameFlags {
    val pollingEnabled = MutableStateFlow(true)
}

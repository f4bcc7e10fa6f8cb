/*
 * Derives projections from a stream of game states: the active pattern, the current round, and a
 * copy of the stream without loading states.
 */
package app.bingo.game

import bingo.game.GameState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Proyección de estado como flujo.
 */
fun Flow<GameState>.activePatternFlow(): Flow<String?> = mapBingoStatus(GameState::activePattern)

/**
 * Only states whose gameStatus equals "LOADING" are dropped.
 */
fun Flow<GameState>.gameStatusFlow(): Flow<GameState> = filterBingoStatus { it.gameStatus != "LOADING" }

fun Flow<GameState>.currentRoundFlow(): Flow<Int> = mapBingoStatus(GameState::currentRound)

/**
 * Every state is mapped and emitted in order, with no deduplication, so equal consecutive values
 * repeat.
 */
private fun <T> Flow<GameState>.mapBingoStatus(selector: (GameState) -> T): Flow<T> = flow {
    collect { state ->
        emit(selector(state))
    }
}

// Solo deja pasar los estados que cumplen la condición
private fun Flow<GameState>.filterBingoStatus(predicate: (GameState) -> Boolean): Flow<GameState> = flow {
    collect { state ->
        if (predicate(state)) {
            emit(state)
        }
    }
}

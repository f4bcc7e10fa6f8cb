package app.bingo.game

/**
 * One row of the winners list: a round header, a winner, or the empty and idle states.
 */
abstract class GameResult

package app.bingo.game

/**
 * One round's result: names, replay flag, nullable called numbers and winner summaries.
 */
data class RoundHeader(
        val round: Int,
        val roundName: String,
        val modalityName: String,
        val hasReplay: Boolean,
        val calledNumbers: List<*>?,
        val winnersSummary: ArrayList<*>
) : GameResult()

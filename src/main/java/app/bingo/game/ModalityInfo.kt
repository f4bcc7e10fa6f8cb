/*
 * Plain data record for a modality: order, pattern id, names, pattern cells.
 */
package app.bingo.game

data class ModalityInfo(
    val order: Int,
    val patternId: String?,
    val displayName: String,
    val patternName: String,
    val patternIndices: Set<Int>
)

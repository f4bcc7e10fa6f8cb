/*
 * Immutable snapshot of one modality: votes, voted flag, enabled and locked flags, pattern
 * indices, optional lock expiry.
 */
package app.bingo

import com.google.firebase.Timestamp

data class ModalityItem(
    val id: String,
    val name: String,
    val image: String = "",
    val votes: Int,
    val hasVoted: Boolean,
    val isEnabled: Boolean,
    val isLocked: Boolean,
    val patternIndices: Set<Int>,
    val lockedUntil: Timestamp?
)

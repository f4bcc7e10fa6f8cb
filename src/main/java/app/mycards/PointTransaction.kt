/*
 * Plain value record for one points entry. Equality compares all three fields, and timestamp may
 * be null.
 */
package app.mycards

data class PointTransaction(
    val reason: String,
    val pointsChange: Long,
    val timestamp: String?
)

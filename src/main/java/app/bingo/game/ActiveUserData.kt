/*
 * Immutable record of the active user's contact, admin and monitoring state.
 */
package app.bingo.game

data class ActiveUserData(
    val userPhone: String?,
    val userEmail: String?,
    val isAdmin: Boolean,
    val isMonitoring: Boolean,
    val monitoredPhone: String?
)

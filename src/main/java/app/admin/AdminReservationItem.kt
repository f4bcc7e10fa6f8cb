/*
 * Holds one reservation for the admin screens, with its raw data kept beside parsed fields and a
 * mutable selection flag.
 */
package app.admin

import java.util.Date

data class AdminReservationItem(
    val docId: String,
    val path: String,
    val number: Long,
    val gameId: String,
    val status: String,
    val originalData: Map<String, Any?>,
    val paymentInfo: Map<String, Any?>?,
    val timestamp: Date?,
    var isSelected: Boolean = false
)

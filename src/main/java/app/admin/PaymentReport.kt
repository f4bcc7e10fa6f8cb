/*
 * Holds one payment report as loaded for admin review. Only isDuplicate and adminNoteRating can
 * change after construction, and @JvmField exposes screenshotUrl and adminNoteRating as plain
 * fields.
 */
package app.admin

import com.google.firebase.Timestamp

data class PaymentReport(
    val docId: String,
    val userId: String,
    val userName: String,
    val userPhone: String,
    val cardsPending: List<Any>,
    val cardsDetails: List<Any>,
    val totalAmount: Double,
    val referenceDigits: String,
    @JvmField val screenshotUrl: String,
    val createdAt: Timestamp,
    val status: String,
    var isDuplicate: Boolean = false,
    val rejectionReason: String = "",
    @JvmField var adminNoteRating: String = ""
)

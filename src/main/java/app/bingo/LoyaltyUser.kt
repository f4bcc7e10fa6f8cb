package app.bingo

import java.util.Date

// Modelo de Usuario de Fidelización
data class LoyaltyUser(
    val userId: String,
    var name: String = "",
    @JvmField var phone: String = "",
    @JvmField val email: String = "",
    val authUID: String, // Para guardar el UID de Firebase Auth.
    var balance: Long = 0L,
    val createdAt: Date? = null,
    val lastInteraction: Date? = null,
    var adminNoteText: String = "", // Nota de texto libre
    var adminNoteRating: String = "neutral" // Nota de color/valoración
)

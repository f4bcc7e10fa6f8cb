/*
 * Holds one roulette winner's name, phone and win time, which may be null.
 */
package app.admin

import com.google.firebase.Timestamp

data class RouletteWinner(
    val name: String,
    val phone: String,
    val wonAt: Timestamp?
)

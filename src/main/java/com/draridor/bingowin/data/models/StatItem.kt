/*
 * One statistics row; all-default fields give a no-argument constructor and null or zero when
 * unset.
 */
package com.draridor.bingowin.data.models

import androidx.annotation.Keep

@Keep
data class StatItem(
    val user: String? = null,
    val wins: Int = 0,
    val cardNumber: String? = null,
    val modality: String? = null,
    val count: Int = 0,
    val cardsPlayed: Int = 0,
    val gamesPlayed: Int = 0
)

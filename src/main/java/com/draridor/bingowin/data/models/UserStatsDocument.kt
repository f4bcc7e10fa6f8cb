/*
 * Bundles five StatItem rankings and an optional generation Timestamp; defaults of empty lists and
 * null give a no-argument constructor.
 */
package com.draridor.bingowin.data.models

import androidx.annotation.Keep

@Keep
data class UserStatsDocument(
    val topWinners: List<StatItem> = emptyList(),
    val topCards: List<StatItem> = emptyList(),
    val topModalities: List<StatItem> = emptyList(),
    val topPlayers: List<StatItem> = emptyList(),
    val topGamesPlayed: List<StatItem> = emptyList(),
    val generatedAt: com.google.firebase.Timestamp? = null
)

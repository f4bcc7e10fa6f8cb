package bingo.game

import com.google.firebase.Timestamp

// Estado del juego compartido por los escuchadores y la pantalla de juego.
data class GameState(
    val calledNumbers: List<Long> = emptyList(),
    val currentNumber: Long? = null,
    val recentNumbers: List<Long> = emptyList(),
    val activePattern: String? = null,
    val currentRound: Int = 0,
    val isPaused: Boolean = true, // Empieza pausado
    val totalRounds: Int = 1,
    val gameStatus: String = "LOADING", // Estado inicial por defecto
    val gameActive: Boolean = true, // Se asume activo
    val pauseRequested: Boolean = false,
    val lastBingoTimestamp: Timestamp? = null, // Usar el nombre de campo EXACTO de Firestore
    val winnerDisplay: WinnerDisplayInfo? = null, // Usar el nombre de campo EXACTO
    val lastBallTimestamp: Timestamp? = null,
    val livePlayerCount: Long = 0L,
    // --- CAMPOS PARA RONDAS ESPECIALES ---
    val roundType: String = "normal",
    val roundPoints: Int = 0,
    val roundName: String = ""
)

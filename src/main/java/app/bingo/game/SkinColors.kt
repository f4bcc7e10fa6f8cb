package app.bingo.game

import android.graphics.Color

// ==========================================
// DATA CLASS POR SKIN - Colores y Aspecto Visual
// ==========================================

/**
 * Colores completos para una skin específica de cartillas de bingo.
 * Contiene todos los colores necesarios para: modal, header, celdas,
 * patrones, animaciones, y estados visuales.
 */
data class SkinColors(
    val shadow: Int,
    val border: Int,

    // --- GRADIENTE DEL HEADER ---
    val gradientStartRed: Int,              // Inicio del gradiente
    val gradientEndRed: Int,                // Final del gradiente
    val headerText: Int,                    // Color del texto del header

    // --- CELDAS ---
    val numberText: Int,                    // Números no marcados
    val markedNumberText: Int,              // Números marcados
    val patternNumberText: Int,             // Números parte del patrón
    val gridLine: Int,                      // Líneas de la cuadrícula
    val cellBackground: Int,                // Fondo de las celdas

    val freeSpaceIconTint: Int?,            // Color del icono del espacio libre
    val freeSpaceIconAlpha: Int,            // Alpha del icono del espacio libre
    val freeSpaceIconName: String?,         // Nombre del drawable del icono del espacio libre

    // --- FOOTER ---
    // From here on each field has a default, so a skin can be given with its first 13 fields only.
    // The defaults are those of the default skin (ResourceColorProvider kind 11); the two pattern
    // colours, which it reads from resources, get fixed gold and green here.
    val footerTextColor: Int = Color.WHITE,

    // --- MARCADORES ---
    val markerBaseColor: Int = Color.parseColor("#E53935"),
    val markerShadowColor: Int = Color.parseColor("#B71C1C"),

    // --- PATRÓN ---
    val patternHighlightColor: Int = Color.parseColor("#FFC107"),
    val patternCompleteColor: Int = Color.parseColor("#388E3C"),          // Cuando el patrón está completo

    // --- ANIMACIONES ---
    val glowOneAway: Int = Color.parseColor("#E0FFD700"),
    val glowBingo: Int = Color.parseColor("#E000FF00"),
    val glowPavosa: Int = Color.parseColor("#E09C27B0"),

    // --- PATRÓN DE FONDO ---
    val backgroundPatternType: Int = 0,
    val backgroundPatternIconName: String? = null,
    val backgroundPatternColor: Int? = null,
    val backgroundPatternAlpha: Int = 255,
    val backgroundPatternIconName2: String? = null,
    val backgroundPatternColor2: Int? = null,
    val backgroundPatternAlpha2: Int = 255
)

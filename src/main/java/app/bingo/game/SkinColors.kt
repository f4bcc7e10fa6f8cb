package app.bingo.game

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
    val footerTextColor: Int,

    // --- MARCADORES ---
    val markerBaseColor: Int,
    val markerShadowColor: Int,

    // --- PATRÓN ---
    val patternHighlightColor: Int,
    val patternCompleteColor: Int,          // Cuando el patrón está completo

    // --- ANIMACIONES ---
    val glowOneAway: Int,
    val glowBingo: Int,
    val glowPavosa: Int,

    // --- PATRÓN DE FONDO ---
    val backgroundPatternType: Int,
    val backgroundPatternIconName: String?,
    val backgroundPatternColor: Int?,
    val backgroundPatternAlpha: Int,
    val backgroundPatternIconName2: String?,
    val backgroundPatternColor2: Int?,
    val backgroundPatternAlpha2: Int
)

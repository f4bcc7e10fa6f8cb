package app.bingo.game

/**
 * The five colours of the modality pattern view, in the order ResourceColorProvider kind 20 gives
 * them. The view that reads them (ModalityPatternView) is not in the tree, so their roles are
 * known only by position.
 */
data class ModalityPatternColors(
    val color1: Int,
    val color2: Int,
    val color3: Int,
    val color4: Int,
    val color5: Int
)

package app.bingo

/**
 * One row of the My cards list: a section title, a card, the empty placeholder, or one of the two
 * reserve rows (afternoon and night).
 */
sealed class CardState

class TitleItem(val title: CharSequence) : CardState()

class EmptyItem : CardState()

object MaintenanceItem : CardState()

object AdminMaintenanceItem : CardState()

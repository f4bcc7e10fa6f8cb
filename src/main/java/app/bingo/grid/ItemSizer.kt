package app.bingo.grid

/**
 * The card grids' plain card-tap callback; cards of the game grids act only through their claim
 * listener, so a tap by id does nothing more.
 */
class ItemSizer(private val kind: Int) : (String) -> Unit {
    override fun invoke(cardId: String) {}
}

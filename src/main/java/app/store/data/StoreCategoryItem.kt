/*
 * One shop category, with its skins and raw color strings for its background and border.
 */
package app.store.data

data class StoreCategoryItem(
    val id: String,
    val name: String,
    val order: Int,
    val skins: List<StoreSkinItem>,
    val colorGradientUp: String,
    val colorGradientDown: String,
    val borderColor: String
)

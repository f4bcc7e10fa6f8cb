/*
 * Holds one store skin's id, price, raw data, ownership, equipped state and tags.
 */
package app.store.data

data class StoreSkinItem(
    val id: String,
    val name: String,
    val pointCost: Long,
    val skinData: Map<String, Any?>,
    val isOwned: Boolean,
    val isEquipped: Boolean,
    val tags: List<String>
)

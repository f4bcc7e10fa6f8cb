/*
 * Holds one skin choice: its id, its name and a mutable selected flag.
 */
package app.admin

class SkinSelectionItem(val id: String, val name: String) {
    var selected: Boolean = false

    /**
     * selected is part of both equality and the hash, so toggling it changes both. An item stored
     * as a hash key or in a hash set would then no longer be found.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SkinSelectionItem) {
            return false
        }
        val item = other
        if (this.id != item.id) {
            return false
        }
        return (this.name == item.name) && this.selected == item.selected
    }

    override fun hashCode(): Int {
        return this.selected.hashCode() + (this.id.hashCode() * 31 + this.name.hashCode()) * 31
    }

    override fun toString(): String {
        return "SkinSelectionItem(id=${this.id}, name=${this.name}, isSelected=${this.selected})"
    }
}

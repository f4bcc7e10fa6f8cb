/*
 * Fills the admin category autocomplete with names and wires its click handling, then replaces the
 * activity's skin selection list with the given categories and refreshes its adapter.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity

class CategoryDropdownSetup(
    val activity: AdminActivity,
    val items: List<String>,
    val categories: List<SkinSelectionItem>
) {

    fun setup() {
        val adminActivity = activity
        val selectedCategories = items
        val adapter = android.widget.ArrayAdapter(adminActivity, android.R.layout.simple_dropdown_item_1line, selectedCategories)
        adminActivity.actvCategoryId.setAdapter(adapter)
        // The mode 0 listener gets the same names list, so its indexOf matches what the dropdown
        // shows.
        adminActivity.actvCategoryId.onItemClickListener = AdminItemClickListener(selectedCategories, adminActivity, 0)

        // Refreshes the skin selection list
        adminActivity.skinSelectionItems.clear()
        adminActivity.skinSelectionItems.addAll(categories)
        adminActivity.skinSelectionAdapter.notifyDataSetChanged()
    }
}

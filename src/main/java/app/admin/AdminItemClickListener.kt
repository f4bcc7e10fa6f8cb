/*
 * Handles a pick from one of the admin screen's autocomplete dropdowns. Mode 0 serves the category
 * field and any other mode serves the skin field. Each maps the picked text to a document id,
 * writes that id into the field, hides the keyboard and has the activity load that entry.
 */
package app.admin

import android.view.View
import android.widget.AdapterView
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminItemClickListener(
    val items: List<*>,
    val activity: AdminActivity,
    val mode: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                val categoryNames = items
                val selectedEmail = parent.getItemAtPosition(position) as String
                // The position found in items is used as an index into filteredItems, so both
                // lists must hold matching entries in the same order; text not found (-1) leaves
                // the field as typed.
                val index = categoryNames.indexOf(selectedEmail)
                val adminActivity = activity
                if (index != -1) {
                    adminActivity.actvCategoryId.setText((adminActivity.filteredItems[index] as com.google.firebase.firestore.DocumentSnapshot).id)
                }
                adminActivity.actvCategoryId.clearFocus()
                // If the service is not an InputMethodManager, the keyboard is simply left open.
                val inputMethodManager = adminActivity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(adminActivity.actvCategoryId.windowToken, 0)
                adminActivity.loadCategoryById()
            }
            else -> {
                val skinNames = items
                val selectedEmail = parent.getItemAtPosition(position) as String
                val index = skinNames.indexOf(selectedEmail)
                val adminActivity = activity
                if (index != -1) {
                    // Same index rule as mode 0, but against pendingReservations.
                    adminActivity.etSkinId.setText((adminActivity.pendingReservations[index] as com.google.firebase.firestore.DocumentSnapshot).id)
                } else {
                    // Not a known entry: use the typed text as the skin id
                    adminActivity.etSkinId.setText(selectedEmail)
                }
                adminActivity.etSkinId.clearFocus()
                val inputMethodManager = adminActivity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(adminActivity.etSkinId.windowToken, 0)
                adminActivity.loadSkinById()
            }
        }
    }
}

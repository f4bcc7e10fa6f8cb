/*
 * Fills the activity's skin field with a dropdown of the given labels. It also attaches an item
 * click listener that gets the same list.
 */
package app.admin

import android.widget.ArrayAdapter
import com.draridor.bingowin.ui.admin.AdminActivity

class SkinDropdownSetup(private val activity: AdminActivity, private val skinNames: ArrayList<String>) {
    fun run() {
        val adapter = ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, skinNames)
        activity.etSkinId.setAdapter(adapter)
        // The same list backs both the adapter and the listener, so a clicked position maps back
        // to its label.
        activity.etSkinId.setOnItemClickListener(AdminItemClickListener(skinNames, activity, 1))
    }
}

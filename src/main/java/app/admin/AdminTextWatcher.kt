/*
 * Watches an admin text field and acts only after each edit. The mode fixed at construction picks
 * what happens: 0 marks the AdminActivity as loaded and refreshes its save-rounds button, 1 copies
 * the text into the category preview title, and any other mode reapplies the skin to the preview.
 */
package app.admin

import android.text.Editable
import android.text.TextWatcher
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminTextWatcher(
    private val inputField: AdminActivity,
    private val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> {
                // The flag is set first, so it is already true when the save-rounds button is
                // refreshed.
                inputField.isLoadedFlag = true
                inputField.updateSaveRoundsButton()
            }
            1 -> {
                val textView = inputField.tvCategoryPreviewTitle
                val text: CharSequence = s.toString()
                // An empty field shows "Vista Previa" instead, so the preview title never goes
                // blank.
                textView.setText(if (text.length == 0) "Vista Previa" else text)
            }
            2 -> {
                val transactions: Int = AdminActivity.DEFAULT_MODE
                inputField.applySkinToPreview()
            }
            3 -> {
                val transactions: Int = AdminActivity.DEFAULT_MODE
                inputField.applySkinToPreview()
            }
            else -> {
                val transactions: Int = AdminActivity.DEFAULT_MODE
                inputField.applySkinToPreview()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

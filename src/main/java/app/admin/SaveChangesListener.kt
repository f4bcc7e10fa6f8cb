/*
 * Saves the dynamic settings dialog. It parses the four numeric fields, reads the two text fields
 * and compares each against the values the dialog opened with. If nothing changed it only closes
 * the dialog. Otherwise it shows a loading dialog and launches creditUpdateAction on an IO
 * coroutine, passing three change flags with the new values, the game id, the repository and the
 * dialog.
 */
package app.admin

import android.app.Dialog
import android.view.View
import android.widget.EditText
import app.bingo.LoyaltyUser
import app.util.HashUtil
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveChangesListener(val activity: AdminActivity, val quantityInput: EditText, val maxAttemptsInput: EditText, val totalNumbersInput: EditText, val targetsInput: EditText, val urlInput: EditText, val descriptionInput: EditText, val originalQuantity: Int, val originalMaxAttempts: Int, val originalTotalNumbers: Int, val originalTargets: Int, val originalUrl: String, val originalDescription: String, val dialog: Dialog, val gameId: String, val repository: LoyaltyUser) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.playSound(activity.mainButtonSoundPath)
        // Blank or non-numeric input becomes 0. For example, clearing a quantity that was 5 counts
        // as a change to 0 instead of being rejected.
        val parsedQuantity = this.quantityInput.text.toString().toIntOrNull() ?: 0
        val quantity = parsedQuantity
        val parsedMaxAttempts = this.maxAttemptsInput.text.toString().toIntOrNull() ?: 0
        val maxAttempts = parsedMaxAttempts
        val parsedTotalNumbers = this.totalNumbersInput.text.toString().toIntOrNull() ?: 0
        val totalNumbers = parsedTotalNumbers
        val parsedTargets = this.targetsInput.text.toString().toIntOrNull() ?: 0
        val targets = parsedTargets
        val url = HashUtil.textOf(this.urlInput)
        val description = HashUtil.textOf(this.descriptionInput)
        // Fields are flagged in pairs. Quantity 3→3 with max attempts 5→6 still sets limitsChanged
        // for both.
        val limitsChanged = if (quantity == this.originalQuantity && maxAttempts == this.originalMaxAttempts) false else true
        val numbersChanged = if (totalNumbers == this.originalTotalNumbers && targets == this.originalTargets) false else true
        val textChanged = if (url == this.originalUrl && description == this.originalDescription) false else true
        // The dialog closes without saving only when all three flags are false.
        if (!limitsChanged && !numbersChanged && !textChanged) {
            this.dialog.dismiss()
            return
        }
        LoadingDialog.show(this.activity, "Guardando cambios...")
        // A new scope is built on each click, and the dialog is handed to creditUpdateAction
        // rather than dismissed on this path.
        CoroutineScope(Dispatchers.IO).launch {
            creditUpdateAction(this@SaveChangesListener.activity, limitsChanged, this@SaveChangesListener.gameId, quantity, maxAttempts, numbersChanged, totalNumbers, targets, textChanged, this@SaveChangesListener.repository, url, description, this@SaveChangesListener.dialog)
        }
    }
}

/*
 * Handles clicks on buttons inside the game's dialogs, picking the action from the mode given at
 * construction. Every mode first plays the activity's main button sound and dismisses the dialog
 * it was built with. Mode 1 then builds and shows a voice selector dialog, mode 4 reopens the
 * settings dialog, and any other mode only closes. In the selector, the row handlers, the initial
 * selection update and the dismiss listener share two mutable holders: one for the chosen voice
 * name and one for a media player.
 */
package app.bingo.game

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

class GameDialogClickListener(
    private val activity: BingoGameActivity,
    private val dialog: Dialog,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            1 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                dialog.dismiss()
                val voiceDialog = Dialog(activity)
                voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                voiceDialog.setContentView(R.layout.dialog_voice_selector)
                voiceDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the selector spans the full
                // width and its height fits its content.
                voiceDialog.window?.setLayout(-1, -2)
                val samRow = voiceDialog.findViewById<LinearLayout>(R.id.llVoiceSam)
                val divinaRow = voiceDialog.findViewById<LinearLayout>(R.id.llVoiceDivina)
                val samRadio = voiceDialog.findViewById<RadioButton>(R.id.rbVoiceSam)
                val divinaRadio = voiceDialog.findViewById<RadioButton>(R.id.rbVoiceDivina)
                val saveVoiceButton = voiceDialog.findViewById<Button>(R.id.btnSaveVoiceSelection)
                val prefs = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                // Falls back to the literal default both when the key is absent and when the
                // stored value is null.
                val currentVoice = prefs.getString("app_voice_pack_name", "sam") ?: "sam"
                // ObjectRef is a mutable box, so both row handlers and the selection update read
                // and write one shared current choice.
                val selectedVoice = Ref.ObjectRef<String>()
                selectedVoice.element = currentVoice
                val mediaRef = Ref.ObjectRef<MediaPlayer?>()
                // Runs once before showing, so the radios and rows reflect the stored voice from
                // the start.
                BingoGameActivity.updateVoiceSelection(samRadio, selectedVoice, divinaRadio, samRow, divinaRow)
                // The trailing 0 and 1 are all that tell these two otherwise identical handlers
                // apart.
                samRow.setOnClickListener(DeleteClickHandler(selectedVoice, prefs, samRadio, divinaRadio, samRow, divinaRow, mediaRef, activity, 0))
                divinaRow.setOnClickListener(DeleteClickHandler(selectedVoice, prefs, samRadio, divinaRadio, samRow, divinaRow, mediaRef, activity, 1))
                // Mode 4 makes saving close this selector and reopen the settings dialog.
                saveVoiceButton.setOnClickListener(GameDialogClickListener(activity, voiceDialog, 4))
                voiceDialog.setOnDismissListener(MediaPlayerDismissListener(mediaRef, 0))
                voiceDialog.show()
            }

            4 -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                dialog.dismiss()
                activity.showSettingsDialog()
            }

            else -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                dialog.dismiss()
            }
        }
    }
}

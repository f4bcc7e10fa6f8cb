/*
 * Click listener for picking one of two voice packs: mode 0 picks "sam" and any other mode picks
 * "daniela". Each click stores the name in the shared selection holder and in preferences under
 * app_voice_pack_name. It then asks the activity companion to refresh both buttons and layouts and
 * to play a preview through the shared player holder.
 */
package app.bingo.game

import android.content.SharedPreferences
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

class DeleteClickHandler(
    val selection: Ref.ObjectRef<String>,
    val prefs: SharedPreferences,
    val samButton: RadioButton,
    val danielaButton: RadioButton,
    val samLayout: LinearLayout,
    val danielaLayout: LinearLayout,
    val pendingRef: Ref.ObjectRef<MediaPlayer?>,
    val activity: BingoGameActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // The holder is set before updateVoiceSelection, which receives it.
                selection.element = "sam"
                // apply() saves the preference asynchronously, so the click does not wait on
                // storage.
                prefs.edit().putString("app_voice_pack_name", "sam").apply()
                BingoGameActivity.Companion.updateVoiceSelection(samButton, selection, danielaButton, samLayout, danielaLayout)
                BingoGameActivity.Companion.playVoicePreview(pendingRef, activity, "sam")
            }
            else -> {
                selection.element = "daniela"
                prefs.edit().putString("app_voice_pack_name", "daniela").apply()
                BingoGameActivity.Companion.updateVoiceSelection(samButton, selection, danielaButton, samLayout, danielaLayout)
                BingoGameActivity.Companion.playVoicePreview(pendingRef, activity, "daniela")
            }
        }
    }
}

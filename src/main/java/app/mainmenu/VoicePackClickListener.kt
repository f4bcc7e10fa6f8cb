package app.mainmenu

import android.content.SharedPreferences
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.draridor.bingowin.ui.main.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Voice pack options of the settings dialog: mode 0 picks the "sam" pack and any other mode the
 * second voice, stored under the name the game reads ("daniela").
 */
class VoicePackClickListener(
    val selection: Ref.ObjectRef<String>,
    val prefs: SharedPreferences,
    val samButton: RadioButton,
    val secondButton: RadioButton,
    val samLayout: LinearLayout,
    val secondLayout: LinearLayout,
    val playerRef: Ref.ObjectRef<MediaPlayer?>,
    val activity: MainActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val voice = if (mode == 0) "sam" else "daniela"
        selection.element = voice
        prefs.edit().putString("app_voice_pack_name", voice).apply()
        MainActivity.updateVoiceSelection(samButton, selection, secondButton, samLayout, secondLayout)
        MainActivity.playVoicePreview(playerRef, activity, voice)
    }
}

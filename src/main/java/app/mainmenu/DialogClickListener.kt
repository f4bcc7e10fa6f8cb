/*
 * Handles clicks on buttons inside the main screen's dialogs, and the integer action fixed at
 * construction decides the reaction. Most codes play the button sound, dismiss the owning dialog,
 * and then may finish the activity, sign out, start another activity or build a follow-up dialog.
 * Codes 6 and 7 build the voice-pack and notification dialogs, and their confirm buttons get new
 * instances with codes 9 and 10, which reopen the settings dialog, so both screens lead back to
 * settings. Code 8 flips light and dark mode, stores the choice and recreates the activity.
 * Instances share no state with one another beyond the MyCardViewerPrefs preferences file.
 */
package app.mainmenu

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import app.bingo.game.MediaPlayerDismissListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import kotlin.jvm.internal.Ref

/**
 * The action code is not range checked, so any value without its own branch falls into else and
 * only dismisses the dialog.
 */
class DialogClickListener(
    private val activity: MainActivity,
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {

    // Uses action 11: the close button of the update dialog, which only dismisses
    constructor(dialog: Dialog, activity: MainActivity) : this(activity, dialog, 11)

    /**
     * The clicked view is never read and only action decides the result. Every numbered branch
     * plays the sound before doing anything else.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
            }
            1 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                // The dialog is dismissed before finish() so that its window does not outlive the
                // activity it belongs to.
                activity.finish()
            }
            2 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                activity.signOutFromGoogle()
            }
            3 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
            }
            4 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
            }
            5 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                activity.startActivity(Intent(activity, WhatsappGroupActivity::class.java))
            }
            6 -> { // Voice pack selection dialog
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                // The first dialog is already dismissed at this point, so only the new dialog is
                // on screen. It uses the activity as its context.
                val voiceDialog = Dialog(activity)
                voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                voiceDialog.setContentView(R.layout.dialog_voice_selector)
                voiceDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // Full screen width, with the height wrapping the content.
                voiceDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val optionSam = voiceDialog.findViewById<LinearLayout>(R.id.optionSam)
                val optionTeresa = voiceDialog.findViewById<LinearLayout>(R.id.optionTeresa)
                val radioSam = voiceDialog.findViewById<RadioButton>(R.id.radioSam)
                val radioTeresa = voiceDialog.findViewById<RadioButton>(R.id.radioTeresa)
                val btnConfirmVoice = voiceDialog.findViewById<Button>(R.id.btnConfirmVoice)
                // The same preferences file is used in cases 7 and 8. It is read on every click,
                // so the dialog starts from the latest stored voice.
                val sharedPrefs = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                // A Ref.ObjectRef holder lets several listeners share one mutable value. The key
                // defaults to "sam" when it is absent, and the elvis fallback keeps element
                // non-null.
                val selectedVoice = Ref.ObjectRef<String>().apply {
                    element = sharedPrefs.getString("app_voice_pack_name", "sam") ?: "sam"
                }

                // The player holder starts out null. The same holder object goes to both option
                // listeners and to the dismiss listener, so anything one of them writes into
                // element is seen by the others.
                val mediaPlayer = Ref.ObjectRef<MediaPlayer?>()
                // The initial radio and option state is drawn from the stored value before any
                // click listener exists.
                MainActivity.updateVoiceSelection(radioSam, selectedVoice, radioTeresa, optionSam, optionTeresa)
                // Both option listeners get identical arguments except the last one, where 0 marks
                // this option and 1 marks the other.
                optionSam.setOnClickListener(
                    VoicePackClickListener(
                        selectedVoice,
                        sharedPrefs,
                        radioSam,
                        radioTeresa,
                        optionSam,
                        optionTeresa,
                        mediaPlayer,
                        activity,
                        0
                    )
                )
                optionTeresa.setOnClickListener(
                    VoicePackClickListener(
                        selectedVoice,
                        sharedPrefs,
                        radioSam,
                        radioTeresa,
                        optionSam,
                        optionTeresa,
                        mediaPlayer,
                        activity,
                        1
                    )
                )
                // Code 9 dismisses voiceDialog and reopens settings. This listener writes nothing
                // to preferences, because only the option listeners receive sharedPrefs.
                btnConfirmVoice.setOnClickListener(DialogClickListener(activity, voiceDialog, 9))
                // This runs on every kind of dismissal, including the confirm button and a back
                // press, and it receives the shared player holder with code 1.
                voiceDialog.setOnDismissListener(MediaPlayerDismissListener(mediaPlayer, 1))
                voiceDialog.show()
            }
            7 -> { // Notification settings dialog
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                val notificationDialog = Dialog(activity)
                notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                notificationDialog.setContentView(R.layout.dialog_notification_settings)
                notificationDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                notificationDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val sharedPrefs = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                val switchDinamica = notificationDialog.findViewById<SwitchCompat>(R.id.switchDinamica)
                val switchAdminActions = notificationDialog.findViewById<SwitchCompat>(R.id.switchAdminActions)
                val switchGameStart = notificationDialog.findViewById<SwitchCompat>(R.id.switchGameStart)
                val switchPaymentUpdates = notificationDialog.findViewById<SwitchCompat>(R.id.switchPaymentUpdates)
                val switchAdminAlerts = notificationDialog.findViewById<SwitchCompat>(R.id.switchAdminAlerts)
                val btnConfirmNotifications = notificationDialog.findViewById<Button>(R.id.btnConfirmNotifications)
                // A missing key reads as true, so every notification type shows as enabled until a
                // value has been stored.
                switchDinamica.isChecked = sharedPrefs.getBoolean("notif_dinamica_enabled", true)
                switchAdminActions.isChecked = sharedPrefs.getBoolean("notif_pending_enabled", true)
                switchGameStart.isChecked = sharedPrefs.getBoolean("notif_start_enabled", true)
                switchPaymentUpdates.isChecked = sharedPrefs.getBoolean("notif_payments_enabled", true)
                switchAdminAlerts.isChecked = sharedPrefs.getBoolean("notif_admin_alerts_enabled", true)
                // The listeners are attached only after each isChecked has been set, so the
                // initial assignments do not trigger them. Codes 0 to 4 follow the same order as
                // the five switches and keys above.
                switchDinamica.setOnCheckedChangeListener(NotificationToggleListener(sharedPrefs, 0))
                switchAdminActions.setOnCheckedChangeListener(NotificationToggleListener(sharedPrefs, 1))
                switchGameStart.setOnCheckedChangeListener(NotificationToggleListener(sharedPrefs, 2))
                switchPaymentUpdates.setOnCheckedChangeListener(NotificationToggleListener(sharedPrefs, 3))
                switchAdminAlerts.setOnCheckedChangeListener(NotificationToggleListener(sharedPrefs, 4))
                // Code 10 closes this dialog and returns to the settings dialog.
                btnConfirmNotifications.setOnClickListener(DialogClickListener(activity, notificationDialog, 10))
                notificationDialog.show()
            }
            8 -> { // Switch between light and dark theme
                activity.playSound(activity.buttonSoundPath)
                // The night bits of uiMode are masked out. If they equal UI_MODE_NIGHT_YES, the
                // first branch switches to MODE_NIGHT_NO; any other value, including undefined,
                // switches to MODE_NIGHT_YES.
                val isCurrentlyDark = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                val sharedPrefs = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                if (isCurrentlyDark) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    // setDefaultNightMode applies the mode app-wide, and apply() writes the same
                    // value to "app_theme" asynchronously.
                    sharedPrefs.edit().putInt("app_theme", AppCompatDelegate.MODE_NIGHT_NO).apply()
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    sharedPrefs.edit().putInt("app_theme", AppCompatDelegate.MODE_NIGHT_YES).apply()
                }
                // The dialog is dismissed before recreate() destroys the activity, because a
                // dialog still attached at that point would leak its window.
                dialog.dismiss()
                activity.recreate()
            }
            9 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                // Codes 9 and 10 behave the same way and both return the user to the settings
                // dialog.
                activity.showSettingsDialog()
            }
            10 -> {
                activity.playSound(activity.buttonSoundPath)
                dialog.dismiss()
                activity.showSettingsDialog()
            }
            else -> {
                // Any other code, including 11 from the two-argument constructor, plays no sound
                // and only closes the dialog.
                dialog.dismiss()
            }
        }
    }
}

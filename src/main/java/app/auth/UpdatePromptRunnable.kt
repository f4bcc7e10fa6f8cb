/*
 * Builds the app-update dialog and chooses the state of its download button. Both branches skip
 * the prompt when the activity is finishing or destroyed, or when its update dialog is already
 * showing. Otherwise they store the new dialog on the activity and size it to 90% of the screen
 * width. A downloaded-APK URI from the activity gives an install button; otherwise a download id
 * saved in BINGO_PREFS is checked with DownloadManager to tell an active download from none. The
 * branches differ in the activity type they cast to and in their listener classes and codes.
 */
package app.auth

import android.app.Dialog
import android.app.DownloadManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.mainmenu.DialogClickListener
import app.mainmenu.MainMenuClickListener
import app.update.ButtonClickListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.main.MainActivity

/**
 * Shows the update prompt dialog, on [AuthActivity] for kind 0 and on [MainActivity] otherwise.
 * A mandatory update makes the dialog non-cancelable.
 */
class UpdatePromptRunnable(
    val activity: AppCompatActivity,
    val isMandatory: Boolean,
    val kind: Int
) : Runnable {

    /**
     * Must run on the main thread because it creates and shows views; every kind other than 0
     * takes the MainActivity path, so a mismatched activity makes the cast throw
     * ClassCastException.
     */
    override fun run() {
        val isMandatory = this.isMandatory
        val activity = this.activity
        when (kind) {
            0 -> {
                val authActivity = activity as AuthActivity
                // Showing a dialog on a finishing or destroyed activity fails with a bad window
                // token, so the prompt is silently skipped in that case.
                if (!authActivity.isFinishing && !authActivity.isDestroyed) {
                    val current = authActivity.downloadDialog
                    // The isShowing check keeps repeated posts of this runnable from stacking
                    // duplicate dialogs; a stored dialog that was dismissed is replaced.
                    if (current == null || !current.isShowing) {
                        val dialog = Dialog(authActivity)
                        // Stored before show(), so the check above sees this dialog on the next
                        // run.
                        authActivity.downloadDialog = dialog
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dialog_app_update)
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        // Width is 90% of the screen, truncated to an int; for example 1080 px
                        // becomes 972 px, while the height wraps the content.
                        val width = (authActivity.resources.displayMetrics.widthPixels * 0.9).toInt()
                        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // A mandatory update cannot be dismissed by back press or outside touch;
                        // an optional one can.
                        dialog.setCancelable(!isMandatory)
                        val button = dialog.findViewById<AppCompatButton>(R.id.btn_download_update)
                        val closeButton: View = dialog.findViewById<AppCompatButton>(R.id.btn_close_update)
                        // A non-null URI selects the install-ready state and skips the
                        // download-status query entirely.
                        if (authActivity.getDownloadedApkUri() != null) {
                            button.text = "ACTUALIZAR"
                            button.setBackgroundResource(R.drawable.payment_button_bg)
                            button.setTextColor(ContextCompat.getColor(authActivity, R.color.toast_text_color))
                            button.setOnClickListener(AuthClickListener(authActivity, 3))
                        } else {
                            // Stays false when no id was saved (the -1 default), so the button
                            // then offers a fresh download.
                            var isDownloading = false
                            val downloadId = authActivity.getSharedPreferences("BINGO_PREFS", 0)
                                .getLong("UPDATE_DOWNLOAD_ID", -1L)
                            if (downloadId != -1L) {
                                // Looks up the saved id; a null cursor or an empty result, for
                                // instance when the id no longer exists, counts as not
                                // downloading.
                                val manager = authActivity.getSystemService("download") as DownloadManager
                                val query = DownloadManager.Query()
                                val cursor = manager.query(query.setFilterById(downloadId))
                                if (cursor != null && cursor.moveToFirst()) {
                                    // Any status other than the three listed, such as successful
                                    // or failed, leaves isDownloading false.
                                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                                    // 1 = pending, 2 = running, 4 = paused
                                    isDownloading = status == 2 || status == 4 || status == 1
                                    cursor.close()
                                } else {
                                    cursor?.close()
                                    isDownloading = false
                                }
                            }
                            // An active download disables the button and dims it to 0.7 alpha
                            // without a click listener, so no second download can be started from
                            // this dialog.
                            if (isDownloading) {
                                button.isEnabled = false
                                button.text = "DESCARGANDO... "
                                button.alpha = 0.7f
                                button.setBackgroundResource(R.drawable.update_button_bg)
                            } else {
                                button.text = "DESCARGAR ACTUALIZACIÓN"
                                button.setBackgroundResource(R.drawable.update_button_bg)
                                button.setTextColor(ContextCompat.getColor(authActivity, R.color.toast_text_color))
                                button.setOnClickListener(ButtonClickListener(9, button, authActivity))
                            }
                        }
                        // setOnDismissListener fires on every dismissal, whether it comes from the
                        // close button or, for optional updates, from a back press, and passes
                        // kind 0 for this branch.
                        closeButton.setOnClickListener(ButtonClickListener(10, dialog, authActivity))
                        dialog.setOnDismissListener(UpdateDialogDismissListener(authActivity, 0))
                        dialog.show()
                    }
                }
                return
            }
            else -> {
                // Repeats the auth steps against MainActivity's dialog field and download state.
                val mainActivity = activity as MainActivity
                if (!mainActivity.isFinishing && !mainActivity.isDestroyed) {
                    val current = mainActivity.downloadDialog
                    if (current == null || !current.isShowing) {
                        val dialog = Dialog(mainActivity)
                        mainActivity.downloadDialog = dialog
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dialog_app_update)
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        val width = (mainActivity.resources.displayMetrics.widthPixels * 0.9).toInt()
                        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        dialog.setCancelable(!isMandatory)
                        val button = dialog.findViewById<AppCompatButton>(R.id.btn_download_update)
                        val closeButton: View = dialog.findViewById<AppCompatButton>(R.id.btn_close_update)
                        // The install-ready state here uses MainMenuClickListener with code 17
                        // instead of AuthClickListener.
                        if (mainActivity.getDownloadedApkUri() != null) {
                            button.text = "ACTUALIZAR"
                            button.setBackgroundResource(R.drawable.payment_button_bg)
                            button.setTextColor(ContextCompat.getColor(mainActivity, R.color.toast_text_color))
                            button.setOnClickListener(MainMenuClickListener(mainActivity, 17))
                        } else {
                            var isDownloading = false
                            val downloadId = mainActivity.getSharedPreferences("BINGO_PREFS", 0)
                                .getLong("UPDATE_DOWNLOAD_ID", -1L)
                            // Same check as the auth branch: no saved id, a null cursor, an empty
                            // result or any other status all leave the button offering a download.
                            if (downloadId != -1L) {
                                val cursor = (mainActivity.getSystemService("download") as DownloadManager)
                                    .query(DownloadManager.Query().setFilterById(downloadId))
                                if (cursor != null && cursor.moveToFirst()) {
                                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                                    // 1 = pending, 2 = running, 4 = paused
                                    isDownloading = status == 2 || status == 4 || status == 1
                                    cursor.close()
                                } else {
                                    cursor?.close()
                                    isDownloading = false
                                }
                            }
                            if (isDownloading) {
                                button.isEnabled = false
                                button.text = "DESCARGANDO..."
                                button.alpha = 0.7f
                                button.setBackgroundResource(R.drawable.update_button_bg)
                            } else {
                                button.text = "DESCARGAR ACTUALIZACIÓN"
                                button.setBackgroundResource(R.drawable.update_button_bg)
                                button.setTextColor(ContextCompat.getColor(mainActivity, R.color.toast_text_color))
                                button.setOnClickListener(ButtonClickListener(15, button, mainActivity))
                            }
                        }
                        // The close button here uses DialogClickListener, and the dismiss listener
                        // gets kind 1 for the MainActivity path.
                        closeButton.setOnClickListener(DialogClickListener(dialog, mainActivity))
                        dialog.setOnDismissListener(UpdateDialogDismissListener(mainActivity, 1))
                        dialog.show()
                    }
                }
                return
            }
        }
    }
}

/*
 * Dispatches clicks on the main screen's controls by an integer action fixed at construction. Most
 * codes play the button sound and then start another activity, and two of them add a GAME_ID
 * extra. Codes 5 and 11 build dialogs whose buttons get DialogClickListener instances with codes 2
 * to 5, so this class and DialogClickListener together form the menu's dialog flow. Code 11 also
 * starts an asynchronous Firestore query that fills the guide list after the dialog is already
 * visible. Codes 15, 17 and any unknown value play no sound and call the activity's update or
 * install methods directly.
 */
package app.mainmenu

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.SuccessDispatcher
import app.callbacks.ResultHandler
import app.dispatch2.DispatchRunnable
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity
import com.draridor.bingowin.ui.stats.UserStatsActivity

// Click actions of the main screen, selected by the action code
class MainMenuClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {

    /**
     * The clicked view is used only by code 4's animation, and every other branch ignores it.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, BingoGameActivity::class.java)
                activity.startActivity(intent)
            }
            1 -> {
                activity.playSound(activity.buttonSoundPath)
                // Codes 1 and 14 toggle the dinamica menu and then start an activity, while code
                // 13 only toggles the menu.
                activity.toggleDinamicaMenu()
                val intent = Intent(activity, RouletteActivity::class.java)
                activity.startActivity(intent)
            }
            2 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, ModalidadVotingActivity::class.java)
                activity.startActivity(intent)
            }
            3 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, AdminActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the current task, so AdminActivity
                // becomes its root, and finish() ends this activity as well.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                activity.finish()
            }
            4 -> {
                activity.playSound(activity.buttonSoundPath)
                // The view scales to 90% over 100 ms, and then DispatchRunnable with code 26 runs
                // with the view and the activity. Nothing in this branch scales the view back.
                view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(DispatchRunnable(26, view, activity))
                    .start()
            }
            5 -> {
                activity.playSound(activity.buttonSoundPath)
                val logoutDialog = Dialog(activity)
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Because the dialog is not cancelable, a back press or a touch outside leaves it
                // open, and only its two buttons can close it.
                logoutDialog.setCancelable(false)
                logoutDialog.setContentView(R.layout.dialog_logout_confirmation)
                logoutDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val btnContinue = logoutDialog.findViewById<Button>(R.id.btnContinueLogout)
                val btnExit = logoutDialog.findViewById<Button>(R.id.btnExitApp)
                // Code 2 dismisses the dialog and then signs out, while code 3 only plays the
                // sound and dismisses.
                btnContinue.setOnClickListener(DialogClickListener(activity, logoutDialog, 2))
                btnExit.setOnClickListener(DialogClickListener(activity, logoutDialog, 3))
                logoutDialog.show()
            }
            6 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, MyCardsActivity::class.java)
                activity.startActivity(intent)
            }
            7 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, UserStatsActivity::class.java)
                activity.startActivity(intent)
            }
            8 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, GameStatsActivity::class.java)
                activity.startActivity(intent)
            }
            9 -> {
                activity.playSound(activity.buttonSoundPath)
                activity.showSettingsDialog()
            }
            10 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, ReserveCardsActivity::class.java).apply {
                    // The GAME_ID extra is "tarde" here and "noche" in code 12, and that is the
                    // only difference between the two branches.
                    putExtra("GAME_ID", "tarde")
                }
                activity.startActivity(intent)
            }
            11 -> {
                activity.playSound(activity.buttonSoundPath)
                val guideDialog = Dialog(activity)
                guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                guideDialog.setContentView(R.layout.dialog_guia_video)
                guideDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val displayMetrics = activity.resources.displayMetrics
                // For example, a screen 1080 px wide gives a dialog 972 px wide.
                val dialogWidth = (displayMetrics.widthPixels * 0.9).toInt()
                guideDialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                val recyclerView = guideDialog.findViewById<RecyclerView>(R.id.rvVideoList)
                val exitButton = guideDialog.findViewById<Button>(R.id.btnExitGuide)
                val pdfButton = guideDialog.findViewById<TextView>(R.id.btnOpenPdf)
                // The layout manager is set now, and the list's content is handled later by the
                // query's success chain.
                recyclerView.layoutManager = LinearLayoutManager(activity)
                exitButton.setOnClickListener(DialogClickListener(activity, guideDialog, 4))
                pdfButton.setOnClickListener(DialogClickListener(activity, guideDialog, 5))
                // The dialog is shown before the query starts, so it appears at once and the list
                // fills in when the result arrives.
                guideDialog.show()
                // The videos come back sorted by their "order" field in ascending order. On
                // success, SuccessDispatcher with code 15 wraps ResultHandler code 8, which
                // receives the RecyclerView; on failure, MainFailureListener code 1 logs the error
                // and shows a toast.
                Firebase.firestore.collection("public_site_content")
                    .document("guia_bingowin")
                    .collection("videos")
                    .orderBy("order", Query.Direction.ASCENDING)
                    .get()
                    .addOnSuccessListener(SuccessDispatcher(
                        ResultHandler(8, recyclerView, activity),
                        15
                    ))
                    .addOnFailureListener(MainFailureListener(activity, 1))
            }
            12 -> {
                activity.playSound(activity.buttonSoundPath)
                val intent = Intent(activity, ReserveCardsActivity::class.java).apply {
                    putExtra("GAME_ID", "noche")
                }
                activity.startActivity(intent)
            }
            13 -> {
                activity.playSound(activity.buttonSoundPath)
                activity.toggleDinamicaMenu()
            }
            14 -> {
                activity.playSound(activity.buttonSoundPath)
                activity.toggleDinamicaMenu()
                val intent = Intent(activity, DinamicaSecretaActivity::class.java)
                activity.startActivity(intent)
            }
            15 -> {
                // Unlike most codes this one plays no sound, and control goes straight to the
                // activity's update manager.
                activity.appUpdateManager.completeUpdate()
            }
            16 -> {
                activity.playSound(activity.buttonSoundPath)
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://bingowin.app/politica_privacidad"))
                // The page opens in whichever app handles ACTION_VIEW for this URI.
                activity.startActivity(browserIntent)
            }
            17 -> {
                activity.installApk()
            }
            else -> {
                // Code 17 and every unhandled code end up here, calling installApk without a
                // sound.
                activity.installApk()
            }
        }
    }

}

/*
 * Runs the main menu screen. Buttons are wired either to coded MainMenuClickListener instances or
 * to direct activity starts, and admin-only controls are shown from the saved session flag.
 * Settings, news, impersonation and guide-video dialogs are built on demand. While resumed, the
 * screen listens for Play install state and DownloadManager completion. Each resume also reads
 * app_config from Firestore and prompts for an update when the published version code is higher
 * than the installed one. installApk later takes the file whose download id is saved under
 * UPDATE_DOWNLOAD_ID and hands it to the package installer.
 */
package com.draridor.bingowin.ui.main

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.ActionClickListener
import app.admin.AdminClickHandler
import app.admin.AuthCompleteListener
import app.admin.DialogButtonListener
import app.admin.MediaActionCallback
import app.admin.MediaReleaseListener
import app.admin.SuccessDispatcher
import app.admin.playAssetSound
import app.auth.ScreenListener
import app.auth.UpdatePromptRunnable
import app.bingo.game.SwitchToggleListener
import app.broadcast.AppBroadcastReceiver
import app.callbacks.ResultHandler
import app.mainmenu.DialogClickListener
import app.mainmenu.MainFailureListener
import app.mainmenu.MainMenuClickListener
import app.notifications.NotificationScheduler
import bingo.game.BingoMusicPlayer
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.showTintedToast
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.surveys.SurveysActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.io.IOException
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// The main menu: each button is a MainMenuClickListener code, plus settings, news and guide videos
class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var auth: FirebaseAuth
    val firestore = Firebase.firestore
    /**
     * Created in onCreate, before the first onResume registers the install listener on it.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Relative to the app's assets folder.
     */
    val buttonSoundPath = "sounds/ui/main_button.mp3"
    /**
     * Shown when update_notes holds at least one document.
     */
    lateinit var tvUpdatesBadge: View
    lateinit var layoutDinamicaMenu: View

    // The update dialog; the download-complete receiver turns its button into the install action
    var downloadDialog: Dialog? = null
    // The APK address app_config names, and the download of it that the update dialog started
    var pendingText: String = ""
    /**
     * -1 means no download; getDownloadedApkUri reads its id from preferences rather than from
     * this field.
     */
    var downloadId: Long = -1L
    /**
     * Guards onPause, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    var isReceiverRegistered = false
    /**
     * Built once per activity, so onResume and onPause register and unregister the same instances.
     */
    val installStateListener = ScreenListener(this, 1)
    val downloadReceiver = AppBroadcastReceiver(this, 2)

    // Asked by the notifications switch on Android 13 and later; the switch stays off until the
    // user turns it on again with the grant in place.
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Log.d("MainActivity", "POST_NOTIFICATIONS concedido: $granted")
        }

    companion object {
        const val defaultFlag = 0

        /**
         * Keeps the two radio buttons and their rows in step; any selection other than "sam" marks
         * the second option.
         */
        @JvmStatic
        fun updateVoiceSelection(
            radioSam: RadioButton,
            selection: Ref.ObjectRef<String>,
            radioSecond: RadioButton,
            optionSam: LinearLayout,
            optionSecond: LinearLayout
        ) {
            val samSelected = selection.element == "sam"
            radioSam.isChecked = samSelected
            radioSecond.isChecked = !samSelected
            optionSam.isSelected = samSelected
            optionSecond.isSelected = !samSelected
        }

        /**
         * Plays the bingo announcement of a voice pack, e.g. "sam" reads
         * sounds/voices/sam/announcements/bingo.mp3. The player is left in playerRef so the next
         * call, or the caller, can release it.
         */
        @JvmStatic
        fun playVoicePreview(playerRef: Ref.ObjectRef<MediaPlayer?>, activity: android.content.Context, voicePack: String) {
            // A preview still playing is stopped, so two voices never overlap.
            playerRef.element?.release()
            // Cleared before loading, so a failed load never leaves a released player in the
            // reference.
            playerRef.element = null
            try {
                val player = MediaPlayer()
                // openFd throws an IOException for a missing or compressed asset, which the catch
                // below logs.
                val descriptor = activity.assets.openFd("sounds/voices/$voicePack/announcements/bingo.mp3")
                player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                // MediaPlayer no longer needs the descriptor once setDataSource returns.
                descriptor.close()
                // Synchronous preparation, acceptable for a short local asset.
                player.prepare()
                player.start()
                // Stored only after start succeeded.
                playerRef.element = player
            } catch (e: IOException) {
                // Only IOException is caught; other errors from MediaPlayer propagate.
                Log.e("SoundError", "No se pudo reproducir la voz: $voicePack", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Pads the root by the system bar insets and returns them unconsumed so children can still
        // read them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        auth = Firebase.auth
        appUpdateManager = AppUpdateManagerFactory.create(this)
        tvUpdatesBadge = findViewById(R.id.tvUpdatesBadge)
        layoutDinamicaMenu = findViewById(R.id.layoutDinamicaMenu)

        // Each button runs the MainMenuClickListener code that names what it opens.
        val buttonCodes = mapOf(
            R.id.btnPlay to 0,
            R.id.btnRoulette to 1,
            R.id.btnVoting to 2,
            R.id.btnAdmin to 3,
            R.id.btnStore to 4,
            R.id.btnLogout to 5,
            R.id.btnMyCards to 6,
            R.id.btnUserStats to 7,
            R.id.btnGameStats to 8,
            R.id.btnSettings to 9,
            R.id.btnReserveTarde to 10,
            R.id.btnGuide to 11,
            R.id.btnReserveNoche to 12,
            R.id.btnDinamicaMenu to 13,
            R.id.btnDinamicaSecreta to 14,
            R.id.btnPrivacyPolicy to 16
        )
        for ((id, code) in buttonCodes) {
            findViewById<View>(id).setOnClickListener(MainMenuClickListener(this, code))
        }
        // These two buttons play the click sound themselves before opening their screens.
        findViewById<View>(R.id.btnSurveys).setOnClickListener {
            playSound(buttonSoundPath)
            startActivity(Intent(this, SurveysActivity::class.java))
        }
        findViewById<View>(R.id.btnWhatsappGroup).setOnClickListener {
            playSound(buttonSoundPath)
            startActivity(Intent(this, WhatsappGroupActivity::class.java))
        }
        findViewById<View>(R.id.btnNews).setOnClickListener { showNewsDialog() }

        // The admin panel and the view-as-player button are offered only to an admin session.
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        // A missing flag counts as not admin, so both admin controls stay hidden.
        val isAdmin = prefs.getBoolean("IS_ADMIN_LOGGED_IN", false)
        val adminVisibility = if (isAdmin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnAdmin).visibility = adminVisibility
        val impersonateButton = findViewById<View>(R.id.btnImpersonate)
        impersonateButton.visibility = adminVisibility
        impersonateButton.setOnClickListener { showImpersonationDialog() }

        // Runs once per creation; the badge is not refreshed on resume.
        checkNewsBadge()
        // With the notifications switch on, the reminders are set for their next times.
        if (prefs.getBoolean("app_notifications_enabled", true)) {
            // Tied to the activity's lifecycle, so the scheduling is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch { syncMainMenu() }
        }

        // A push opens the screen its destination names over the menu (not again on a recreate).
        if (savedInstanceState == null) {
            // Any other or missing destination opens nothing.
            when (intent.getStringExtra("NAVIGATE_TO_DESTINATION")) {
                "GAME" -> startActivity(Intent(this, BingoGameActivity::class.java))
                "MY_CARDS" -> startActivity(Intent(this, MyCardsActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        appUpdateManager.registerListener(installStateListener)
        // Paired with onPause so the receiver is registered only while the screen is in front.
        ContextCompat.registerReceiver(this, downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
        isReceiverRegistered = true
        // Repeats on every resume, so returning to the menu checks for an update again.
        fetchAppConfig()
    }

    override fun onPause() {
        super.onPause()
        appUpdateManager.unregisterListener(installStateListener)
        if (isReceiverRegistered) {
            unregisterReceiver(downloadReceiver)
            isReceiverRegistered = false
        }
    }

    // Offers the APK that app_config names when it is newer than this install; force_update makes
    // the prompt mandatory.
    fun fetchAppConfig() {
        // With no latest_version_code, nothing happens; a failed read has no listener and is
        // ignored. For example, latest 42 against installed 40 prompts, while 40 against 40 does
        // not.
        firestore.collection("public_site_content").document("app_config").get()
            .addOnSuccessListener { config ->
                val latest = config.getLong("latest_version_code") ?: return@addOnSuccessListener
                val installed = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
                if (latest > installed) {
                    // Empty when apk_url is missing.
                    pendingText = config.getString("apk_url") ?: ""
                    // A missing or false force_update gives the optional prompt, since the
                    // comparison with true also covers null.
                    runOnUiThread(UpdatePromptRunnable(this, config.getBoolean("force_update") == true, 1))
                }
            }
    }

    fun playSound(path: String) {
        playAssetSound(path, 8)
    }

    fun toggleDinamicaMenu() {
        // INVISIBLE and GONE both become VISIBLE.
        layoutDinamicaMenu.visibility = if (layoutDinamicaMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun showCustomToast(colorResId: Int, message: String) = showTintedToast(colorResId, message)

    /**
     * Each switch starts from its preference, defaulting to on, and writes the new value back as
     * soon as it changes.
     */
    fun showSettingsDialog() {
        val settingsDialog = Dialog(this)
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        settingsDialog.setContentView(R.layout.dialog_settings)
        // The transparent window lets the layout's own background shape show.
        settingsDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        settingsDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)

        val switchSound = settingsDialog.findViewById<SwitchCompat>(R.id.switchSound)
        switchSound.isChecked = prefs.getBoolean("app_sound_enabled", true)
        switchSound.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean("app_sound_enabled", isChecked).apply()
        }

        val switchMusic = settingsDialog.findViewById<SwitchCompat>(R.id.switchMusic)
        switchMusic.isChecked = prefs.getBoolean("app_music_enabled", true)
        switchMusic.setOnCheckedChangeListener { _, isChecked ->
            BingoMusicPlayer.musicEnabled = isChecked
            // The shared player flag is updated before the preference, so the music toggle takes
            // effect immediately.
            prefs.edit().putBoolean("app_music_enabled", isChecked).apply()
            if (isChecked) {
                BingoMusicPlayer.playBackgroundMusic(this)
            } else if (BingoMusicPlayer.mediaPlayer?.isPlaying == true) {
                BingoMusicPlayer.mediaPlayer?.pause()
            }
        }

        // The categories button shows only while the master switch is on.
        val btnNotificationCategories = settingsDialog.findViewById<ImageButton>(R.id.btnNotificationCategories)
        val switchNotifications = settingsDialog.findViewById<SwitchCompat>(R.id.switchNotifications)
        switchNotifications.isChecked = prefs.getBoolean("app_notifications_enabled", true)
        btnNotificationCategories.visibility = if (switchNotifications.isChecked) View.VISIBLE else View.GONE
        switchNotifications.setOnCheckedChangeListener(SwitchToggleListener(btnNotificationCategories, this, prefs))
        // The last argument to DialogClickListener selects its action: 7 categories, 6 voice pack,
        // 8 theme, 0 close.
        btnNotificationCategories.setOnClickListener(DialogClickListener(this, settingsDialog, 7))

        settingsDialog.findViewById<View>(R.id.btnVoicePack).setOnClickListener(DialogClickListener(this, settingsDialog, 6))
        settingsDialog.findViewById<View>(R.id.btnTheme).setOnClickListener(DialogClickListener(this, settingsDialog, 8))
        settingsDialog.findViewById<View>(R.id.btnCloseSettings).setOnClickListener(DialogClickListener(this, settingsDialog, 0))
        settingsDialog.show()
    }

    // Schedules the reminders: at the start, and again once the notifications switch is turned on.
    suspend fun syncMainMenu() {
        NotificationScheduler.scheduleNotifications(this)
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    fun showExactAlarmPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("Permiso de alarmas")
            .setMessage("Para recibir los avisos a tiempo, permite a BingoWin programar alarmas exactas.")
            .setPositiveButton("Ir a ajustes", DialogButtonListener(this, 1))
            .setNegativeButton("Cancelar", null)
            .show()
    }

    fun signOutFromGoogle() {
        // The session lives in Firebase Auth; the listener signs out, clears the session data and
        // returns to the sign-in screen.
        Tasks.forResult<Any>(null).addOnCompleteListener(this, AuthCompleteListener(this, 3))
    }

    fun showSnackbar() {
        // The bar stays up until its action is tapped or it is swiped away.
        Snackbar.make(findViewById(android.R.id.content), "La nueva versión está lista para instalar.", Snackbar.LENGTH_INDEFINITE)
            .setAction("INSTALAR", MainMenuClickListener(this, 15))
            .show()
    }

    /**
     * When no download is recorded or its file is gone, the saved id is cleared and the dialog
     * closed, so the next update prompt starts a fresh download.
     */
    fun installApk() {
        try {
            val fileUri: Uri? = getDownloadedApkUri()
            fileUri?.let { uri ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI; NEW_TASK starts it
                    // in its own task.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            } ?: run {
                showCustomToast(R.color.error_red, "Error: No se encontró el archivo. Volveremos a descargarlo.")
                getSharedPreferences("BINGO_PREFS", MODE_PRIVATE).edit().remove("UPDATE_DOWNLOAD_ID").apply()
                downloadDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e("InstallAPK", "Error al abrir el instalador", e)
            showCustomToast(R.color.error_red, "Error al iniciar la instalación.")
        }
    }

    fun getDownloadedApkUri(): Uri? {
        val downloadId = getSharedPreferences("BINGO_PREFS", MODE_PRIVATE).getLong("UPDATE_DOWNLOAD_ID", -1L)
        // -1 is the default for an id that was never saved.
        if (downloadId == -1L) {
            return null
        }
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // DownloadManager returns null unless that download finished successfully.
        return downloadManager.getUriForDownloadedFile(downloadId)
    }

    fun checkNewsBadge() {
        // At most one document is fetched, only to learn whether any exist.
        firestore.collection("update_notes").limit(1).get()
            .addOnSuccessListener { snapshot ->
                tvUpdatesBadge.visibility = if (snapshot.isEmpty) View.GONE else View.VISIBLE
            }
            .addOnFailureListener(MainFailureListener(this, 0))
    }

    fun showNewsDialog() {
        playSound(buttonSoundPath)
        val newsDialog = Dialog(this)
        newsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newsDialog.setContentView(R.layout.dialog_updates)
        newsDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 90% of the screen width, e.g. 972 px on a 1080 px screen.
        newsDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = newsDialog.findViewById<RecyclerView>(R.id.rvUpdates)
        // Horizontal, so the previous and next buttons page through the notes.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        val btnPrevious = newsDialog.findViewById<Button>(R.id.btnPreviousUpdate)
        val btnNext = newsDialog.findViewById<Button>(R.id.btnNextUpdate)
        btnPrevious.setOnClickListener(ActionClickListener(this, layoutManager, recyclerView, 7))
        btnNext.setOnClickListener(AdminClickHandler(this, layoutManager, recyclerView, newsDialog, 2))
        // Shown before the query returns; the list is filled once the notes arrive.
        newsDialog.show()
        // Newest first, as the admin's news list shows them.
        firestore.collection("update_notes").orderBy("timestamp", Query.Direction.DESCENDING).get()
            .addOnSuccessListener(SuccessDispatcher(ResultHandler(9, recyclerView, btnNext), 15))
            .addOnFailureListener(MainFailureListener(this, 2))
    }

    fun showImpersonationDialog() {
        playSound(buttonSoundPath)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_impersonate)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val etPhone = dialog.findViewById<EditText>(R.id.etImpersonatePhone)
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        // The confirm listener receives the phone field and the session preferences.
        dialog.findViewById<View>(R.id.btnImpersonateConfirm).setOnClickListener(ActionClickListener(this, etPhone, prefs, 6))
        dialog.show()
    }

    // Plays a guide video, picked in the guide dialog, from Storage videos/<name>
    fun playGuideVideo(videoName: String) {
        // Fullscreen black theme, so the video covers the whole screen.
        val videoDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        videoDialog.setContentView(R.layout.dialog_tutorial_video)
        val videoView = videoDialog.findViewById<VideoView>(R.id.tutorial_video_view)
        val loadingLayout = videoDialog.findViewById<LinearLayout>(R.id.play_button_container)
        val closeButton = videoDialog.findViewById<AppCompatButton>(R.id.button_direct_join)
        // Spins the card once every 1.5 s until the video starts or the dialog closes.
        val animator = ObjectAnimator.ofFloat(videoDialog.findViewById(R.id.tutorial_bingo_card), View.ROTATION, 0f, 360f).apply {
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
        closeButton.setOnClickListener {
            animator.cancel()
            videoView.stopPlayback()
            videoDialog.dismiss()
        }
        // Back dismisses through cancel, which would otherwise leave the animator running.
        videoDialog.setOnCancelListener {
            animator.cancel()
        }
        // The download URL arrives asynchronously; on success MediaActionCallback takes over the
        // video view, the spinner and the close button.
        Firebase.storage.reference.child("videos/$videoName").downloadUrl
            .addOnSuccessListener(SuccessDispatcher(MediaActionCallback(videoView, loadingLayout, this, animator, videoDialog, closeButton, 1), 20))
            .addOnFailureListener {
                animator.cancel()
                videoDialog.dismiss()
                showCustomToast(R.color.error_red, "Error al cargar el video.")
            }
        // Shown after the listeners are set; the Storage callbacks arrive later on the main
        // thread.
        videoDialog.show()
    }
}

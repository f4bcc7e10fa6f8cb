/*
 * Signs the user in and sends them on to the right screen. onCreate reads an optional deep-link
 * URI and notification destination from the launching intent. It wires the buttons to listener
 * objects and shows a tutorial dialog the first time, and if an account is already signed in it
 * starts migrateUserProfile on an IO coroutine. Google credentials pass through
 * handleCredentialResponse into a Firebase sign-in, and the profile step ends either in the
 * referral dialog or in openDeepLinkDestination, which picks the next activity from the stored URI
 * path and clears the task. onStart and onResume register the in-app update listener and the
 * download-complete receiver, and onPause removes them again.
 */
package com.draridor.bingowin.ui.auth

import adapters.SuccessListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.admin.AuthCompleteListener
import app.admin.ErrorLogListener
import app.auth.AuthClickListener
import app.auth.ScreenListener
import app.auth.showReferralDialog
import app.broadcast.AppBroadcastReceiver
import callbacks.AuthTaskCallback
import callbacks.ScreenLongClickListener
import callbacks.VideoButtonClickListener
import callbacks.VideoEndAction
import callbacks.VideoKeyListener
import app.auth.VideoLoadFailureListener
import app.auth.VideoSetupCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import com.draridor.bingowin.ui.stats.GameStatsActivity
import com.draridor.bingowin.ui.stats.UserStatsActivity
import com.draridor.bingowin.ui.store.StoreActivity
import com.draridor.bingowin.ui.surveys.SurveysActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class AuthActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so the companion helpers that use activity.auth must not run before
     * onCreate.
     */
    lateinit var auth: FirebaseAuth
    /**
     * Created when the activity is constructed, so it is ready before onCreate; the profile step
     * and the tutorial dialog both read documents through it.
     */
    val firestore = Firebase.firestore
    /**
     * Bound to the "southamerica-east1" region in onCreate, and callMigrateLegacyUser depends on
     * that binding.
     */
    lateinit var functions: FirebaseFunctions
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * onActivityResult compares incoming request codes against this value and reacts to no other
     * code.
     */
    val updateRequestCode = 778
    /**
     * Created on the first showLoadingDialog call and then reused, so repeated calls show one
     * dialog instead of stacking several.
     */
    var loadingDialog: Dialog? = null
    /**
     * Parsed from the DEEP_LINK_URI extra. When it is null, openDeepLinkDestination falls back to
     * MainActivity.
     */
    var deepLinkUri: Uri? = null
    /**
     * Passed on unchanged to whichever activity openDeepLinkDestination starts.
     */
    var navigateDestination: String? = null

    var downloadId: Long = -1L
    var pendingText: String = ""
    var downloadDialog: Dialog? = null
    /**
     * Set only after registration and checked in onPause, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    var isReceiverRegistered = false // Estado para registro de receptor

    // Listener registrado en el gestor de actualizaciones
    val installStateListener = ScreenListener(this, 0)

    // BroadcastReceiver para detectar cuándo una descarga se completa
    val downloadReceiver = AppBroadcastReceiver(this, 1)

    /**
     * Calls the callable with no payload and maps the CallableResult to its data. It suspends
     * until the task finishes, and a failed call rethrows from await. The result can be null, and
     * migrateUserProfile's cast then throws into its catch block.
     */
    suspend fun callMigrateLegacyUser(): Any? {
        val functionCall = functions.getHttpsCallable("migrateLegacyUser").call()
        // Usamos continueWith para mapear el resultado del CallableResult a su data
        val mappedTask = functionCall.continueWith { task ->
            task.result?.data
        }
        // Espera a que la tarea termine
        return mappedTask.await()
    }

    /**
     * Reads public_site_content/app_config and hands a success to the adapted callback and a
     * failure to the error logger. onStart and onResume both call it, so it runs twice when the
     * activity first becomes visible.
     */
    fun fetchAppConfig() {
        Firebase.firestore.collection("public_site_content").document("app_config").get()
            .addOnSuccessListener(SuccessListenerAdapter(AuthTaskCallback(this, 0), 3))
            .addOnFailureListener(ErrorLogListener(6))
    }

    companion object {
        /**
         * Passed as the integer argument of the snackbar action listener in showUpdateSnackbar.
         */
        const val ZERO = 0

        /**
         * Handles a Credential Manager response. Only a CustomCredential of the Google ID token
         * type is turned into a Firebase credential and signed in. Any other credential, or a
         * failure while parsing it, dismisses the loading dialog and shows an error toast, so
         * callers are expected to have shown that dialog first.
         */
        @JvmStatic
        fun handleCredentialResponse(activity: AuthActivity, credentialResponse: GetCredentialResponse) {
            val credential = credentialResponse.credential
            if (credential is CustomCredential && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                try {
                    // createFrom throws when the bundle is not a valid Google ID token credential,
                    // and the catch below handles that.
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    // Only the ID token is used; the access-token argument is null.
                    val firebaseCredential = GoogleAuthProvider.getCredential(googleIdTokenCredential.idToken, null)
                    // Passing the activity scopes the completion listener to it, so the listener
                    // is removed when the activity stops.
                    activity.auth.signInWithCredential(firebaseCredential)
                        .addOnCompleteListener(activity, AuthCompleteListener(activity, 1) as OnCompleteListener<AuthResult>)
                } catch (e: Exception) {
                    activity.dismissLoadingDialog()
                    Log.e("AuthActivity", "Error al procesar el token: ${e.message}")
                    activity.showMessage(R.color.colorErrorSnackbar, "Error procesando credenciales de Google.")
                }
            } else {
                activity.dismissLoadingDialog()
                Log.e("AuthActivity", "Tipo de credencial no reconocido")
                activity.showMessage(R.color.colorErrorSnackbar, "Tipo de credencial no soportado.")
            }
        }

        /**
         * Loads or migrates the profile stored at user_profiles/<email>. If the document exists,
         * the current UID is written and the user is sent on. If not, the cloud function decides:
         * "migrated" re-reads the document and sends the user on, "not_found" shows the referral
         * dialog, and any other status throws. Every exception lands in the catch, which dismisses
         * the dialog and shows an error. onCreate calls it on Dispatchers.IO.
         */
        @JvmStatic
        suspend fun migrateUserProfile(activity: AuthActivity, user: FirebaseUser) {
            val logTag = "MigrationDebug"
            // Profiles are keyed by email, so an account without one stops here.
            val userEmail = user.email ?: return
            Log.d(logTag, "--- Iniciando proceso de perfil para: $userEmail ---")

            try {
                val newProfileRef = activity.firestore.collection("user_profiles").document(userEmail)
                val newProfileSnap = newProfileRef.get().await()

                if (newProfileSnap.exists()) {
                    Log.d(logTag, "CASO A: Perfil nuevo ya existe. Actualizando UID y finalizando.")
                    // Writes the current UID before navigating, so the profile points at the
                    // account that just signed in.
                    newProfileRef.update("currentAuthUID", user.uid).await()
                    newProfileSnap.getString("userPhone")?.let { activity.savePhoneNumber(it) }

                    // This code runs on an IO thread, and dialog and activity work has to move to
                    // Main first.
                    withContext(Dispatchers.Main) { openDeepLinkDestination(activity, "¡Bienvenido de nuevo!") }
                } else {
                    Log.d(logTag, "CASO B/C: Perfil nuevo no encontrado. Llamando a la Cloud Function 'migrateLegacyUser'...")
                    // A null or non-map result throws here and is handled by the catch below.
                    val functionResult = activity.callMigrateLegacyUser() as Map<*, *>

                    when (functionResult["status"]) {
                        "migrated" -> {
                            Log.d(logTag, "Cloud Function reportó: MIGRACIÓN EXITOSA.")

                            // Read again because the function created the document on the server,
                            // while the earlier snapshot showed it missing.
                            val newProfileSnapAfterMigration = activity.firestore.collection("user_profiles").document(userEmail).get().await()
                            newProfileSnapAfterMigration.getString("userPhone")?.let { activity.savePhoneNumber(it) }

                            withContext(Dispatchers.Main) { openDeepLinkDestination(activity, "¡Tu cuenta ha sido migrada!") }
                        }
                        "not_found" -> {
                            Log.d(logTag, "Cloud Function reportó: USUARIO NUEVO.")
                            withContext(Dispatchers.Main) {
                                activity.dismissLoadingDialog()
                                showReferralDialog(activity, user)
                            }
                        }
                        else -> {
                            // An unexpected status goes through the same catch block as network or
                            // Firestore failures.
                            throw Exception("Respuesta desconocida de la Cloud Function: ${functionResult["status"]}")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(logTag, "¡¡¡ ERROR CRÍTICO DURANTE EL PROCESO DE PERFIL !!!", e)
                withContext(Dispatchers.Main) {
                    activity.dismissLoadingDialog()
                    activity.showMessage(R.color.colorErrorSnackbar, "Error al cargar tu perfil.")
                }
            }
        }

        /**
         * Must run on the main thread, which is why callers wrap it in
         * withContext(Dispatchers.Main). For example, ".../reservar.html?mode=abc" gives the path
         * "/reservar" and opens ReserveCardsActivity with GAME_ID "abc", while an empty mode adds
         * no extra. A null URI or an unknown path opens MainActivity.
         */
        @JvmStatic
        fun openDeepLinkDestination(activity: AuthActivity, message: String) {
            activity.dismissLoadingDialog()
            activity.showMessage(R.color.colorPrimary, message)

            // Removing ".html" makes "/play.html" and "/play" choose the same screen.
            val path = activity.deepLinkUri?.path?.replace(".html", "")

            val intent = when(path) {
                "/play" -> Intent(activity, BingoGameActivity::class.java)
                "/reservar" -> Intent(activity, ReserveCardsActivity::class.java).apply {
                    activity.deepLinkUri?.getQueryParameter("mode")?.let {
                        if (it.isNotEmpty()) putExtra("GAME_ID", it)
                    }
                }
                "/modalidad" -> Intent(activity, ModalidadVotingActivity::class.java)
                "/encuestas" -> Intent(activity, SurveysActivity::class.java)
                "/ganadores" -> Intent(activity, BingoGameActivity::class.java) // Redirigido a BingoGameActivity
                "/micuenta" -> Intent(activity, MyCardsActivity::class.java)
                "/store" -> Intent(activity, StoreActivity::class.java)
                "/campeones" -> Intent(activity, UserStatsActivity::class.java)
                "/grupowhatsapp" -> Intent(activity, WhatsappGroupActivity::class.java)
                "/dinamica" -> Intent(activity, DinamicaSecretaActivity::class.java)
                "/stats" -> Intent(activity, GameStatsActivity::class.java)
                "/ruleta" -> Intent(activity, RouletteActivity::class.java)
                else -> Intent(activity, MainActivity::class.java) // Por defecto, ir a MainActivity
            }

            // Si hay un destino de notificación, se pasa como extra
            activity.navigateDestination?.let {
                // Added whatever destination was chosen, not only for MainActivity.
                intent.putExtra("NAVIGATE_TO_DESTINATION", it)
                Log.d("AuthActivity", "Pasando extra de notificación a MainActivity: $it")
            }

            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
            // the sign-in screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * Stops the card spin and disables the join button so it cannot fire twice during the
         * fade. It then fades the content to transparent over 400 ms and hands the video and
         * dialog to VideoEndAction when the fade ends.
         */
        @JvmStatic
        fun fadeOutAndDismiss(animator: ObjectAnimator, directJoinButton: AppCompatButton, tutorialContent: ConstraintLayout, tutorialVideo: VideoView, tutorialDialog: Dialog) {
            animator.cancel()
            directJoinButton.isEnabled = false
            tutorialContent.animate()
                .alpha(0f)
                .setDuration(400)
                .withEndAction(VideoEndAction(tutorialVideo, tutorialDialog, 0))
                .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing puts content under the system bars, so the insets listener below
        // pads the root layout by their size.
        enableEdgeToEdge()

        setContentView(R.layout.activity_auth)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_auth_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // These must be set before the profile coroutine at the end of onCreate, which uses both
        // auth and functions.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        auth = Firebase.auth
        functions = Firebase.functions("southamerica-east1")

        intent.getStringExtra("DEEP_LINK_URI")?.let { deepLinkUri = Uri.parse(it) }
        navigateDestination = intent.getStringExtra("NAVIGATE_TO_DESTINATION")

        val loginButton: AppCompatButton = findViewById(R.id.button1)
        val backButton: AppCompatButton = findViewById(R.id.button6)
        val infoButton: ImageButton = findViewById(R.id.button2)
        val menuButton: ImageButton = findViewById(R.id.button5)
        val logoView: ImageView = findViewById(R.id.imageView)

        loginButton.setOnClickListener(AuthClickListener(this, 1))
        backButton.setOnClickListener(AuthClickListener(this, 2))
        infoButton.setOnClickListener(AuthClickListener(this, 4))
        menuButton.setOnClickListener(AuthClickListener(this, 5))
        logoView.setOnLongClickListener(ScreenLongClickListener(this))

        // Same preferences file that savePhoneNumber writes to.
        val sharedPrefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        // Defaults to true, so a fresh install shows the tutorial. The flag is cleared right after
        // showing, so the tutorial appears only once, even if it is left early.
        if (sharedPrefs.getBoolean("is_first_time_tutorial", true)) {
            showTutorialDialog()
            sharedPrefs.edit().putBoolean("is_first_time_tutorial", false).apply()
        }

        // A session already exists, so the user skips the login buttons and goes straight to the
        // profile step behind the loading dialog.
        auth.currentUser?.let {
            showLoadingDialog()
            CoroutineScope(Dispatchers.IO).launch { migrateUserProfile(this@AuthActivity, it) }
        }
    }

    /**
     * Turns the stored download ID into an installer intent. The catch covers failures such as no
     * activity being able to handle the package-archive type.
     */
    fun installApk() {
        try {
            val fileUri: Uri? = getDownloadedApkUri()

            fileUri?.let { uri ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI returned by
                    // DownloadManager.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            } ?: run {
                // Si 'fileUri' es nulo, se ejecuta este bloque 'run'.
                showMessage(R.color.colorErrorSnackbar, "Error: No se encontró el archivo. Volveremos a descargarlo.")
                // Forzar la re-descarga si el archivo no se encontró
                getSharedPreferences("BINGO_PREFS", MODE_PRIVATE).edit().remove("UPDATE_DOWNLOAD_ID").apply()
                downloadDialog?.dismiss() // Cerrar el diálogo si estaba abierto
            }

        } catch (e: Exception) {
            Log.e("InstallAPK", "Error al abrir el instalador", e)
            showMessage(R.color.colorErrorSnackbar, "Error al iniciar la instalación.")
        }
    }

    /**
     * Reads the ID from BINGO_PREFS rather than from the downloadId field. -1 means nothing is
     * stored, and DownloadManager returns null for a download that did not finish successfully.
     */
    fun getDownloadedApkUri(): Uri? {
        val sharedPrefs = getSharedPreferences("BINGO_PREFS", MODE_PRIVATE)
        val downloadId = sharedPrefs.getLong("UPDATE_DOWNLOAD_ID", -1L)

        if (downloadId == -1L) {
            return null
        }
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Simplemente devolvemos el resultado. Si es nulo, la función lo indicará.
        return downloadManager.getUriForDownloadedFile(downloadId)
    }

    /**
     * Stays up until the user acts. The action text is reached through the snackbar's first child
     * view so it can be tinted yellow.
     */
    fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(findViewById(android.R.id.content), "La nueva versión está lista para instalar.", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("INSTALAR", AuthClickListener(this, ZERO))
        val yellowColor = ContextCompat.getColor(this, R.color.yellow)
        ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(yellowColor)
        snackbar.show()
    }

    /**
     * Registers for install-state updates, asks for the current update info, then refreshes the
     * app config.
     */
    override fun onStart() {
        super.onStart()
        appUpdateManager.registerListener(installStateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(SuccessListenerAdapter(AuthTaskCallback(this, 1), 5))
        fetchAppConfig()
    }

    override fun onResume() {
        super.onResume()
        // Registers the same listener again on every resume; onPause removes it.
        appUpdateManager.registerListener(installStateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(SuccessListenerAdapter(AuthTaskCallback(this, 2), 1))

        // Registramos el BroadcastReceiver con el flag RECEIVER_EXPORTED
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, 2)
        isReceiverRegistered = true

        fetchAppConfig()
    }

    /**
     * Undoes what onResume registered, and the next onResume adds it back.
     */
    override fun onPause() {
        super.onPause()
        appUpdateManager.unregisterListener(installStateListener)

        // Anulamos el registro del receptor
        if (isReceiverRegistered) {
            unregisterReceiver(downloadReceiver)
            isReceiverRegistered = false
        }
    }

    /**
     * Logs only when an update flow with updateRequestCode ends in anything other than RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == updateRequestCode) {
            if (resultCode != RESULT_OK) {
                Log.d("AppUpdate", "La actualización fue cancelada o falló en AuthActivity.")
            }
        }
    }

    /**
     * The edit block from core-ktx commits with apply, so this can be called from the IO coroutine
     * in migrateUserProfile.
     */
    fun savePhoneNumber(phone: String) {
        getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE).edit { putString("user_phone_number", phone) }
    }

    /**
     * Non-cancelable, so the user cannot dismiss it during sign-in; only dismissLoadingDialog
     * closes it.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_loading)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setCancelable(false)
                findViewById<TextView>(R.id.tv_loading_message).text = "Iniciando sesión..."
            }
        }
        loadingDialog?.show()
    }
    /**
     * Keeps the instance so showLoadingDialog can show it again.
     */
    fun dismissLoadingDialog() { loadingDialog?.dismiss() }

    fun showMessage(colorResId: Int, message: String) = showTintedToast(colorResId, message)

    /**
     * Shows a full-screen, non-cancelable tutorial. A demo card spins while app_config loads; on
     * success the video, animator and dialog go to VideoSetupCallback, and on failure to
     * VideoLoadFailureListener. The join button and the dialog's key events are handled by
     * listeners that get the same views.
     */
    fun showTutorialDialog() {
        val tutorialDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_tutorial_video)
            setCancelable(false)
        }

        val tutorialContent: ConstraintLayout = tutorialDialog.findViewById(R.id.tutorial_content_container)
        val tutorialVideo: VideoView = tutorialDialog.findViewById(R.id.tutorial_video_view)
        val tutorialCard: BingoCardCanvasView = tutorialDialog.findViewById(R.id.tutorial_bingo_card)
        val playButtonContainer: LinearLayout = tutorialDialog.findViewById(R.id.play_button_container)
        val directJoinButton: AppCompatButton = tutorialDialog.findViewById(R.id.button_direct_join)

        // Hidden at first; the load callbacks receive the button.
        directJoinButton.visibility = View.GONE

        // 24 cells, with column ranges starting at 1, 16, 31, 46 and 61. N3 is absent, which
        // leaves the centre cell without a number.
        val tutorialSlots = arrayOf(
            "B1" to 1L, "B2" to 2L, "B3" to 3L, "B4" to 4L, "B5" to 5L,
            "I1" to 16L, "I2" to 17L, "I3" to 18L, "I4" to 19L, "I5" to 20L,
            "N1" to 31L, "N2" to 32L, "N4" to 34L, "N5" to 35L,
            "G1" to 46L, "G2" to 47L, "G3" to 48L, "G4" to 49L, "G5" to 50L,
            "O1" to 61L, "O2" to 62L, "O3" to 63L, "O4" to 64L, "O5" to 65L
        ).toMap()

        val emptySet = emptySet<Long>()
        // The empty called set and empty pattern leave every cell unmarked.
        tutorialCard.updateState(
            gameId = 999,
            newState = tutorialSlots,
            currentCalled = emptySet,
            pattern = emptySet(),
            oneAway = false,
            bingo = false,
            lateBingo = false,
            pavosa = false
        )
        tutorialCard.setSkin(null)

        // One full turn every 1500 ms, repeating until cancelled, for example by
        // fadeOutAndDismiss.
        val cardAnimator = ObjectAnimator.ofFloat(tutorialCard, View.ROTATION, 0f, 360f).apply {
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }

        // A separate read of the same document that fetchAppConfig loads.
        firestore.collection("public_site_content").document("app_config").get()
            .addOnSuccessListener(SuccessListenerAdapter(VideoSetupCallback(tutorialVideo, playButtonContainer, this, cardAnimator, tutorialDialog, directJoinButton, 0), 2))
            .addOnFailureListener(VideoLoadFailureListener(cardAnimator, playButtonContainer, directJoinButton, this, 0))

        directJoinButton.setOnClickListener(VideoButtonClickListener(cardAnimator, directJoinButton, tutorialContent, tutorialVideo, tutorialDialog, 0))
        tutorialDialog.setOnKeyListener(VideoKeyListener(cardAnimator, directJoinButton, tutorialContent, tutorialVideo, tutorialDialog, 0))
        tutorialDialog.show()
    }

    /**
     * Does not finish this activity, so Back from LoginActivity returns here.
     */
    fun startEmailLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    fun showNotVerifiedDialog() {
        AlertDialog.Builder(this)
            .setTitle("Teléfono en uso")
            .setMessage("Este número ya está vinculado a otra cuenta.")
            .setPositiveButton("Entendido", null)
            .show()
    }

    /**
     * Closes the profile dialog before navigating, which then finishes this activity.
     */
    fun showLoginSuccessDialog(profileDialog: AlertDialog) {
        profileDialog.dismiss()
        openDeepLinkDestination(this, "¡Perfil guardado!")
    }

    fun showError(e: Exception) {
        showMessage(R.color.colorErrorSnackbar, "Error: ${e.message}")
    }
}

/** A long toast with the message in white on the app's toast shape, tinted with the given colour. */
fun AppCompatActivity.showTintedToast(colorResId: Int, message: String) {
    val inflater = layoutInflater
    // The layout is inflated with a parent looked up in the activity's own view tree.
    val layout = inflater.inflate(R.layout.custom_transient_notification, findViewById(R.id.toast_container))
    val toastContainer = layout.findViewById<View>(R.id.toast_container)
    // mutate gives this toast its own drawable state, so tinting it does not change other
    // drawables loaded from the same resource.
    val background: Drawable = toastContainer.background.mutate()
    background.setTint(ContextCompat.getColor(this, colorResId))
    toastContainer.background = background
    val textView = layout.findViewById<TextView>(R.id.text)
    textView.text = message
    textView.setTextColor(ContextCompat.getColor(this, R.color.white))
    // Built on the application context so the toast does not keep a reference to the activity.
    with(Toast(applicationContext)) {
        duration = Toast.LENGTH_LONG
        view = layout
        show()
    }
}

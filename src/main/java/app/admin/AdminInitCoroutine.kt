/*
 * Prepares the admin screen when it starts. It restores the saved user sort order, starts
 * Firestore reads for the game context and the notifications config, and loads the modalities off
 * the main thread. It then wires the modality spinners and lock button and opens a section. The
 * Firestore reads finish later through their listeners while this coroutine carries on. The
 * modality load suspends the coroutine, so every step after it sees the loaded modalities.
 */
package app.admin

import android.content.Context
import android.util.Log
import app.dispatch2.SuccessCallback
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Carga la configuración inicial del panel y abre la sección pedida o la última vista
suspend fun initAdmin(activity: AdminActivity) {
    AdminActivity.DEFAULT_MODE
    val prefs = activity.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE)
    val sortPrefName = prefs.getString("USER_SORT_PREF", UserSortOrder.BALANCE_DESC.name) ?: UserSortOrder.BALANCE_DESC.name

    // valueOf throws for a name that matches no UserSortOrder constant, so any bad stored value
    // falls back to BALANCE_DESC instead of crashing.
    val sortOrder = try {
        UserSortOrder.valueOf(sortPrefName)
    } catch (ignored: Exception) {
        UserSortOrder.BALANCE_DESC
    }
    activity.adminSession = sortOrder

    // With the listener cleared, checked-state changes made on the selector are not reported until
    // a listener is set again.
    activity.rgGameSelector.setOnCheckedChangeListener(null)

    val configDocRef = activity.firestore.collection("app_config").document("game_context")
    configDocRef.get()
        .addOnSuccessListener(SuccessCallback(AdminCallback2(activity, 16), 25))
        .addOnFailureListener(AdminFailureListener(activity, 16))

    val modalities = withContext(Dispatchers.IO) {
        ModalityLoader(activity).load()
    }
    activity.modalities2 = modalities

    AdminActivity.setupModalitySpinner2(activity)

    val savedModalityPrefs = activity.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE)
    // The saved lock flag, false when the key is absent, is stored before updateModalityLock runs.
    activity.isVisibleFlag = savedModalityPrefs.getBoolean("PrefModalityLocked", false)
    activity.updateModalityLock()

    activity.btnLockModality.setOnClickListener(ConfigClickListener(activity, savedModalityPrefs, 1))

    AdminActivity.setupModalitySpinner(activity)
    activity.bindUpdateButtons()

    activity.notificationsConfigRef.get()
        .addOnSuccessListener(SuccessDispatcher(AdminResultHandler(activity, 7), 26))
        .addOnFailureListener(AdminFailureListener2(activity, 7))

    val startSection = activity.getIntent().getStringExtra("START_SECTION")
    // The intent extra takes precedence over the saved section. Only "payments" and "users" are
    // matched, and any other value opens the game engine.
    if (startSection != null) {
        Log.d("AdminActivity", "Abriendo sección desde Intent extra: $startSection")
        when (startSection) {
            "payments" -> activity.showSection(activity.sectionPayments)
            "users" -> activity.showSection(activity.usersSection)
            else -> activity.showSection(activity.gameEngineSection)
        }
    } else {
        val lastPrefs = activity.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE)
        val lastViewedSection = lastPrefs.getString("LastViewedSection", "game")
        // A missing key gives "game", and an unrecognised value also falls back to the game engine
        // section.
        when (lastViewedSection) {
            "webview" -> activity.showWebView()
            "game" -> activity.showSection(activity.gameEngineSection)
            "users" -> activity.showSection(activity.usersSection)
            "reports" -> activity.showSection(activity.sectionReports)
            "dynamics" -> activity.showSection(activity.sectionDynamics)
            "notifications" -> activity.showSection(activity.sectionNotifications)
            "payments" -> activity.showSection(activity.sectionPayments)
            else -> activity.showSection(activity.gameEngineSection)
        }
    }

    activity.listenSystemStatus()
    activity.loadPricing()
}

/*
 * Looks up the signed-in user's uid among the keys of the admins map in a Firestore config
 * document and stores the resulting admin flag in shared preferences. It then routes on the main
 * thread either to the deep-link destination or to profile migration. Any exception also routes to
 * migration.
 */
package app.auth

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseUser
import com.draridor.bingowin.ui.auth.AuthActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

internal suspend fun checkAdminRole(activity: AuthActivity, user: FirebaseUser) {
    try {
        val document =
            activity.firestore.collection("_internal_config").document("admin_users").get().await()
        // A missing field or a non-map value becomes an empty map, so the user counts as
        // non-admin.
        val admins = document.get("admins") as? Map<*, *> ?: emptyMap<Any, Any>()
        val isAdmin = admins.containsKey(user.uid)

        activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("IS_ADMIN_LOGGED_IN", isAdmin)
            .apply()

        withContext(Dispatchers.Main) {
            if (isAdmin) {
                AuthActivity.openDeepLinkDestination(activity, "¡Bienvenido, Administrador!")
            } else {
                AuthActivity.migrateUserProfile(activity, user)
            }
        }
    } catch (e: Exception) {
        Log.e("AdminCheck", "Error al verificar el rol de administrador", e)
        withContext(Dispatchers.Main) {
            AuthActivity.migrateUserProfile(activity, user)
        }
    }
}

/*
 * Routes one Task completion to one of several screens: `kind` picks the branch, and each branch
 * casts `host` to the activity type it expects. A `kind` paired with the wrong host throws
 * ClassCastException. Kind 0 restores the admin reset button whatever the outcome. Kind 1 passes a
 * successful sign-in to checkAdminRole on the IO dispatcher. Kind 2 records an admin login and
 * opens MainActivity. Kind 3 signs out, wipes local state and returns to AuthActivity. Any other
 * kind finishes a card redemption in MyCardsActivity.
 */
package app.admin

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.auth.checkAdminRole
import app.bingo.data.BingoDataCache
import com.draridor.bingowin.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.auth.LoginActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthCompleteListener(val host: AppCompatActivity, val kind: Int) : OnCompleteListener<Any> {
	override fun onComplete(task: Task<Any>) {
		when (kind) {
			0 -> {
				with(host as AdminActivity) {
					resetButton.setEnabled(true)
					resetButton.setText("REINICIAR")
					LoadingDialog.dismiss()
				}
			}
			1 -> {
				with(host as AuthActivity) {
					if (task.isSuccessful()) {
						// The `!!` throws NullPointerException if the task succeeded but no user
						// is signed in.
						val currentUser = auth.currentUser!!
						// The check runs in a new scope that is not tied to the activity's
						// lifecycle, so it can finish after the activity is gone.
						CoroutineScope(Dispatchers.IO).launch { checkAdminRole(this@with, currentUser) }
					} else {
						dismissLoadingDialog()
						showMessage(R.color.status_error, "Falló la autenticación con Firebase.")
					}
				}
			}
			2 -> {
				with(host as LoginActivity) {
					val dialog = LoadingDialog.dialog
					if (dialog != null) {
						if (dialog.isShowing()) {
							LoadingDialog.dialog?.dismiss()
						}
					}
					// The reference is cleared whether or not a dialog was showing, so a later
					// show starts from null.
					LoadingDialog.dialog = null
					if (task.isSuccessful()) {
						getSharedPreferences("MyCardViewerPrefs", 0).edit().putBoolean("IS_ADMIN_LOGGED_IN", true).apply()
						Toast.makeText(this, "Inicio de sesión de admin exitoso.", Toast.LENGTH_SHORT).show()
						Intent(this, MainActivity::class.java).setFlags(268468224).apply {
							startActivity(this)
							finish()
						}
					} else {
						Toast.makeText(this, "Error en el login: " + task.exception?.localizedMessage, Toast.LENGTH_LONG).show()
					}
				}
			}
			3 -> {
				with(host as MainActivity) {
					auth.signOut()
					// Only these three keys are dropped from MyCardViewerPrefs, while BINGO_PREFS
					// on the next line is cleared completely.
					getSharedPreferences("MyCardViewerPrefs", 0).edit().remove("user_phone_number").remove("IS_ADMIN_LOGGED_IN").remove("IMPERSONATED_USER_PHONE").apply()
					getSharedPreferences("BINGO_PREFS", 0).edit().clear().apply()
					BingoDataCache.clear()
					// A failed cache wipe is only logged, and the sign-out still goes on to
					// AuthActivity.
					try {
						cacheDir?.deleteRecursively()
					} catch (e: Exception) {
						Log.e("CacheClear", "Error al limpiar la caché de la aplicación", e)
					}
					Intent(this, AuthActivity::class.java).setFlags(268468224).apply {
						startActivity(this)
						finish()
					}
				}
			}
			else -> {
				with(host as MyCardsActivity) {
					// The loading state is hidden before the branch, so the balance view comes
					// back on both success and failure.
					pointsManager.hide()
					tvUserPointsBalance.setVisibility(View.VISIBLE)
					if (task.isSuccessful) {
						playSound("sounds/ui/buy.mp3")
						showToast(R.color.status_success, "¡Carta canjeada con éxito!")
						refreshPoints(true)
					} else {
						val exception = task.exception
						showToast(R.color.status_error, "Error: ${exception?.message ?: "Error desconocido."}")
						Log.e("MyCardsActivity", "Error al canjear", task.exception)
					}
				}
			}
		}
	}
}

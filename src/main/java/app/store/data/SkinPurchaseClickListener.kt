/*
 * Handles the confirm button of a skin pop-up. Kind 0 equips the skin by writing its id to the
 * user's profile document, and any other kind calls a backend function that buys and equips it.
 * Both paths dismiss the dialog, show the shared loading state and dim the skin list, then reload
 * store data when the call succeeds. On failure each path hides the loading state, restores the
 * list opacity and shows the exception message in a toast; on success it does neither here.
 */
package app.store.data

import android.app.Dialog
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * kind picks the action: 0 only equips, and any other value purchases and equips. The dialog is
 * dismissed before any network work starts, in both branches.
 */
class SkinPurchaseClickListener(val dialog: Dialog, val activity: StoreActivity, val skin : StoreSkinItem, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(this.kind) {
            0-> {
                val dialog = this.dialog
                val activity = this.activity
                val skin = this.skin
                dialog.dismiss() // Cierra el pop-up de confirmación

                val skinId = skin.id
                // Without a cached key there is no profile document to update, so only a toast is
                // shown and the loading state is never started.
                if (activity.cachedKey == null) {
                    Toast.makeText(activity, "Error: No se pudo identificar al usuario.", Toast.LENGTH_SHORT).show()
                }
                else {
                    // Mostrar la carga global
                    activity.getPointsViewModel().showLoading(null)
                    // Half opacity marks the list as busy while the request runs; each catch block
                    // below sets it back to 1.0f.
                    activity.rvStoreSkins.alpha = 0.5f

                    // await suspends until the Firestore task completes and throws if the task
                    // fails, so a failed update lands in the catch block.
                    activity.lifecycleScope.launch {
                        try {
                            // Solo actualizamos el perfil para equipar la skin
                            activity.firestore.collection("user_profiles")
                                .document(activity.cachedKey!!)
                                .update("equipped_skin_id", skinId)
                                .await()

                            // Recargar las skins
                            withContext(Dispatchers.Main) { activity.loadStoreData() }

                        } catch (e: Exception) {
                            // UI work is switched to the main dispatcher so that the loading view,
                            // the alpha change and the toast are touched on the main thread.
                            withContext(Dispatchers.Main) {
                                activity.getPointsViewModel().hideLoading()
                                activity.rvStoreSkins.alpha = 1.0f
                                Toast.makeText(activity, "Error al equipar: " + e.message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
            else-> {
                val dialog = this.dialog
                val activity = this.activity
                val skin = this.skin
                dialog.dismiss() // Cierra el pop-up de confirmación

                val skinId = skin.id

                // Mostrar la carga global
                activity.getPointsViewModel().showLoading(null)
                activity.rvStoreSkins.alpha = 0.5f

                activity.lifecycleScope.launch {
                    try {
                        val data = hashMapOf("skinId" to skinId)
                        // The callable receives a map with the single key skinId, and await
                        // rethrows a failed call into the catch block below.
                        activity.functions.getHttpsCallable("purchaseAndEquipSkin")
                            .call(data)
                            .await()

                        // Recargar las skins
                        withContext(Dispatchers.Main) { activity.loadStoreData() }

                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            activity.getPointsViewModel().hideLoading()
                            activity.rvStoreSkins.alpha = 1.0f
                            Toast.makeText(activity, "Error: " + e.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }
}

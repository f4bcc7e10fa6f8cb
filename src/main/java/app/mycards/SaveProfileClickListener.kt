/*
 * Saves a user name and two payment methods to the "user_profiles" Firestore document when a
 * button is clicked, then refreshes the profile views. The listener shares state with its caller
 * through the IntRef and ObjectRef holders: it reads the current indices and stored method maps
 * before the save and writes the saved values back after success. Checking the name and building
 * the maps happen on the main thread, the update runs on the IO dispatcher, and every UI change
 * returns to Main. pointsManager is started before the write and stopped on both the success and
 * the error path.
 */
package app.mycards

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.util.HashUtil
import com.draridor.bingowin.R
import com.google.firebase.firestore.FieldValue
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The first spinner pair, number fields and refs belong to the first payment method and the second
 * group to the second; the remaining views are only passed on to updateVisibility.
 */
class SaveProfileClickListener(
    private val activity: MyCardsActivity,
    private val usernameField: EditText,
    private val firstIndexRef: Ref.IntRef,
    private val paymentSpinner1: Spinner,
    private val paymentSpinner2: Spinner,
    private val paymentNumberField1: EditText,
    private val paymentNumberField2: EditText,
    private val mapRef1: Ref.ObjectRef<Map<*, *>?>,
    private val secondIndexRef: Ref.IntRef,
    private val paymentSpinner3: Spinner,
    private val paymentSpinner4: Spinner,
    private val paymentNumberField3: EditText,
    private val paymentNumberField4: EditText,
    private val mapRef2: Ref.ObjectRef<Map<*, *>?>,
    private val userId: String,
    private val saveButton: Button,
    private val layoutOne: LinearLayout,
    private val layoutTwo: LinearLayout,
    private val layoutThree: LinearLayout,
    private val statusView: TextView,
    private val nameView: TextView,
    private val messageView: TextView,
    private val avatarView: ImageView,
    private val layoutFour: LinearLayout,
    private val layoutFive: LinearLayout,
    private val layoutSix: LinearLayout,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val detailView: TextView,
    private val iconView: ImageView,
    private val items: List<Bank>
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View?) {
        var captured = this
        captured.activity.playSound(captured.activity.clickSoundPath)
        val name = HashUtil.textOf(captured.usernameField)
        // An empty name ends the click with a warning before any payment map is built or anything
        // is written.
        if (name.isEmpty()) {
            captured.activity.showToast(R.color.status_warning, "EL NOMBRE DE USUARIO NO PUEDE ESTAR VACÍO.")
            return
        }

        // Both vals are assigned inside the try, and the catch returns, so both are definitely
        // assigned after the block.
        val newMap1: Map<*, *>?
        val newMap2: Map<*, *>?
        try {
            // An exception from either buildPaymentMethod call aborts the whole save with one
            // toast, so an unfinished second method also blocks saving the first.
            val index1 = captured.firstIndexRef.element
            val manual1 = captured.mapRef1.element
            newMap1 = PaymentDialogCoroutine.buildPaymentMethod(captured.activity, index1, captured.paymentSpinner1, captured.paymentSpinner2, captured.paymentNumberField1, captured.paymentNumberField2, manual1)
            val index2 = captured.secondIndexRef.element
            val manual2 = captured.mapRef2.element
            newMap2 = PaymentDialogCoroutine.buildPaymentMethod(captured.activity, index2, captured.paymentSpinner3, captured.paymentSpinner4, captured.paymentNumberField3, captured.paymentNumberField4, manual2)
        } catch (ex: Exception) {
            captured.activity.showToast(R.color.status_error, "POR FAVOR COMPLETA LOS MÉTODOS QUE ESTÁS EDITANDO, O ELIMÍNALOS.")
            return
        }

        // Started here, before the launch; both branches of the coroutine call stop on Main.
        captured.activity.pointsManager.start(captured.activity.loyaltyRules)
        captured.activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val pairs = mutableMapOf<String, Any>("userName" to name)
                // A missing payment method removes the stored field
                pairs["paymentMethod1"] = newMap1 ?: FieldValue.delete()
                pairs["paymentMethod2"] = newMap2 ?: FieldValue.delete()
                // update changes only the listed fields of the existing document; await suspends
                // until Firestore answers and throws on failure, which sends control to the catch
                // below.
                captured.activity.firestore.collection("user_profiles").document(captured.userId).update(pairs).await()
                withContext(Dispatchers.Main) {

                    captured.activity.pointsManager.stop()
                    captured.activity.showToast(R.color.status_success, "PERFIL ACTUALIZADO CON ÉXITO.")
                    // The refs change only after the write succeeds, so a failed save leaves the
                    // caller's state as it was.
                    captured.mapRef1.element = newMap1
                    captured.mapRef2.element = newMap2
                    val savedIndex = captured.activity.minColumns
                    // A removed method resets its index to 0. A kept one takes minColumns.
                    captured.firstIndexRef.element = if (newMap1 != null) savedIndex else 0
                    captured.secondIndexRef.element = if (newMap2 != null) savedIndex else 0
                    // updateVisibility reads the refs and indices set just above, so it must run
                    // after them.
                    PaymentDialogCoroutine.updateVisibility(captured.activity, captured.firstIndexRef, captured.mapRef1, captured.secondIndexRef, captured.saveButton, captured.layoutOne, captured.layoutTwo, captured.layoutThree, captured.statusView, captured.nameView, captured.messageView, captured.avatarView, captured.layoutFour, captured.layoutFive, captured.layoutSix, captured.mapRef2, captured.titleView, captured.subtitleView, captured.detailView, captured.iconView, captured.items)
                    captured.activity.refreshPoints(false)

                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {

                    captured.activity.pointsManager.stop()
                    // Locale.ROOT keeps the uppercasing independent of the device language; a null
                    // message shows as "null".
                    captured.activity.showToast(R.color.status_error, "ERROR AL GUARDAR: ${ex.message?.uppercase(Locale.ROOT)}")

                }
            }
        }
    }
}

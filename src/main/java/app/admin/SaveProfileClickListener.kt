/*
 * Click handler that validates the profile form and turns the two payment-method sections into
 * maps with buildPaymentData. It hands everything to a ProfileUpdater that runs on the IO
 * dispatcher in the activity's lifecycle scope. Validation failures stop the click with an error
 * toast before the loading dialog appears. Nothing is saved unless both the name and phone are
 * filled and both methods build without throwing.
 */
package app.admin

import app.mycards.Bank
import app.util.HashUtil
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveProfileClickListener(
    private val activity: AdminActivity,
    private val nameInput: EditText,
    private val phoneInput: EditText,
    private val methodIndexA: kotlin.jvm.internal.Ref.IntRef,
    private val typeSpinnerA: Spinner,
    private val bankSpinnerA: Spinner,
    private val accountInputA: EditText,
    private val amountInputA: EditText,
    private val methodsMapA: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
    private val methodIndexB: kotlin.jvm.internal.Ref.IntRef,
    private val typeSpinnerB: Spinner,
    private val bankSpinnerB: Spinner,
    private val accountInputB: EditText,
    private val amountInputB: EditText,
    private val methodsMapB: kotlin.jvm.internal.Ref.ObjectRef<Map<String, Any>?>,
    private val profile: LoyaltyUser,
    private val saveButton: Button,
    private val sectionA: LinearLayout,
    private val sectionB: LinearLayout,
    private val sectionC: LinearLayout,
    private val headerView: TextView,
    private val footerView: TextView,
    private val hintView: TextView,
    private val logoView: ImageView,
    private val rowA: LinearLayout,
    private val rowB: LinearLayout,
    private val rowC: LinearLayout,
    private val labelA: TextView,
    private val labelB: TextView,
    private val labelC: TextView,
    private val iconView: ImageView,
    private val items: List<Bank>
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.playSound(activity.mainButtonSoundPath)

        val name = HashUtil.textOf(nameInput)
        val phone = HashUtil.textOf(phoneInput)

        if (name.isEmpty() || phone.isEmpty()) {
            activity.showIconToast(R.drawable.ic_x, "El nombre y teléfono no pueden estar vacíos.")
            return
        }

        // Construir datos de los dos métodos de pago
        val rawA: Map<String, Any>?
        val rawB: Map<String, Any>?
        try {
            // Method A is built first; if it throws, method B is never built. The toast then shows
            // the exception message, or the default text when the message is null.
            rawA = buildPaymentData(
                activity, methodIndexA.element,
                typeSpinnerA, bankSpinnerA, accountInputA, amountInputA,
                methodsMapA.element
            )
            // Each call reads the current element of its Ref boxes at click time, so the latest
            // selected method index and map of each section are used.
            rawB = buildPaymentData(
                activity, methodIndexB.element,
                typeSpinnerB, bankSpinnerB, accountInputB, amountInputB,
                methodsMapB.element
            )
        } catch (ex: Exception) {
            activity.showIconToast(R.drawable.ic_x, ex.message ?: "Completa los métodos de pago.")
            return
        }

        // Copias finales para el closure
        val safeProfile = profile
        // These vals refer to the same objects, not copies. The Ref boxes passed on stay shared,
        // so later writes to their element are visible to the updater.
        val safeA = rawA
        val safeB = rawB
        val safeIdxA = methodIndexA
        val safeIdxB = methodIndexB
        val safeMapA = methodsMapA
        val safeMapB = methodsMapB

        // The dialog is shown on the main thread before the coroutine starts; this listener never
        // dismisses it.
        LoadingDialog.show(activity, "Guardando Perfil y Métodos...")

        // The ProfileUpdater is built and immediately invoked as a function inside the coroutine,
        // so its work starts on an IO thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            ProfileUpdater(
                safeProfile, saveButton, logoView, iconView,
                sectionA, sectionB, sectionC,
                rowA, rowB, rowC,
                headerView, footerView, hintView,
                labelA, labelB, labelC,
                activity, name, phone,
                items, safeA, safeB,
                safeIdxA, safeIdxB, safeMapA, safeMapB
            )()
        }
    }
}

/*
 * Validates and sends a payment report when the submit button is clicked. It requires a reference
 * of at least four characters and an attached image from either source. It then prices the cards
 * of the checked sessions through calculateTotal and locks the button. Finally it hands the upload
 * to uploadPaymentReport on the IO dispatcher, with the user's normalized email.
 */
package app.mycards

import app.bingo.BingoCardItem

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.util.HashUtil
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentSubmitListener(
    private val activity: MyCardsActivity,
    private val etReference: EditText,
    private val tabMorning: CheckBox,
    private val cardsMorning: ArrayList<BingoCardItem>,
    private val tabAfternoon: CheckBox,
    private val cardsAfternoon: ArrayList<BingoCardItem>,
    private val minAmount: Double,
    private val promoMap: Map<String, Any>,
    private val btnSubmit: Button,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.playSound(activity.clickSoundPath)
        val reference = HashUtil.textOf(etReference)
        when {
            // The checks run in order, so a short reference is reported before a missing
            // attachment. "123" is rejected here and "1234" passes.
            reference.length < 4 -> {
                activity.showToast(R.color.status_error, "Ingresa la referencia (mínimo 4 dígitos)")
            }
            activity.imageUri == null && activity.cameraUri == null -> {
                activity.showToast(R.color.status_error, "Debes adjuntar el comprobante")
            }
            else -> {
                val selected = ArrayList<BingoCardItem>()
                if (tabMorning.isChecked) selected.addAll(cardsMorning)
                if (tabAfternoon.isChecked) selected.addAll(cardsAfternoon)

                // With neither box checked, an empty list is priced. quote.first must be a Number
                // or the next cast throws.
                val quote = activity.calculateTotal(selected, minAmount, promoMap)
                val amountToSend = quote.first as Number
                val amountSubmitted = amountToSend.toDouble()

                val originalText = btnSubmit.text
                btnSubmit.text = "PROCESANDO..."
                btnSubmit.isEnabled = false
                // A picked image wins over a camera capture. The assertion holds because the
                // earlier branch rejected the case where both are null.
                val uriToUse = activity.imageUri ?: activity.cameraUri!!

                val email = activity.currentUser?.email?.lowercase()?.trim()
                if (email != null) {
                    activity.pointsManager.update(activity.loyaltyRules)
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        uploadPaymentReport(
                            activity, email, uriToUse, reference,
                            amountSubmitted, btnSubmit,
                        )
                    }
                } else {
                    // The button was locked before the email check, so this path restores its text
                    // and enables it again.
                    btnSubmit.text = originalText
                    btnSubmit.isEnabled = true
                    activity.showToast(R.color.status_error, "No se pudo identificar tu cuenta. Inicia sesión nuevamente.")
                }
            }
        }
    }
}

/*
 * Invoked as a suspending block with a coroutine scope, it first re-enables the reserve button and
 * labels it with the selection count. It then builds an untitled, non-cancelable dialog from a
 * result layout and reuses that layout's views for a limit notice. Only the continue button gets a
 * listener, and that listener dismisses the dialog.
 */
package app.reserve

import android.app.Dialog
import android.text.SpannableStringBuilder
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Restores the reserve button and shows the "limit reached" dialog with the given announcement.
 */
class ReserveLimitDialog(
    private val activity: ReserveCardsActivity,
    private val selectedCards: ArrayList<*>,
    private val announcement: SpannableStringBuilder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope)
    {
        activity.bingoStatus.hideLoading()
        activity.reserveButton.isEnabled = true
        // The label counts the passed list, so three selected cards give "Reservar (3)".
        activity.reserveButton.text = "Reservar (${selectedCards.size})"

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps don't close it, leaving the continue button's listener to
        // dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.result_chain_view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val itemIcon = dialog.findViewById<ImageView>(R.id.itemIcon)
        val itemName = dialog.findViewById<TextView>(R.id.itemName)
        val itemCaption = dialog.findViewById<TextView>(R.id.itemCaption)
        val actionDivider = dialog.findViewById<View>(R.id.actionDivider)
        val doubleButton = dialog.findViewById<Button>(R.id.doubleButton)
        val takeButton = dialog.findViewById<Button>(R.id.takeButton)
        val continueButton = dialog.findViewById<Button>(R.id.continueButton)

        itemIcon.setImageResource(R.drawable.notificacion)
        itemName.text = "LÍMITE ALCANZADO"
        itemCaption.text = announcement
        // The double and take buttons are looked up but not changed here, so they keep the
        // visibility the layout gives them.
        actionDivider.visibility = View.GONE
        continueButton.visibility = View.VISIBLE
        continueButton.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }
}

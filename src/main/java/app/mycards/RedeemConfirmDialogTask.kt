/*
 * Checks whether a card may be redeemed and, if so, asks for confirmation. A closed turn, or ten
 * cached cards of the same game already redeemed, stops the flow with an error toast. Otherwise
 * the dialog message states the 120-point cost, shown as a tinted gift-icon label when both the
 * drawable and the font load. Confirming hands off to RedeemActionProvider.
 */
package app.mycards

import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import app.bingo.BingoCardItem

fun redeemConfirmDialogTask(activity: MyCardsActivity, isTurnoTarde: Boolean, isTurnoAbierto: Boolean, card: BingoCardItem) {
    activity.pointsManager.dismiss()
    val turnoNombre = if (isTurnoTarde) "de la tarde" else "de la noche"

    if (!isTurnoAbierto) {
        activity.showToast(R.color.status_error, "El turno $turnoNombre está cerrado. No puedes canjear cartas en este momento.")
        return
    }

    // Cards of the same game already redeemed
    val countByUser = activity.cachedCards.count {
        it.gameId == card.gameId && it.status.equals("redeemed", ignoreCase = true)
    }

    // With 9 redeemed cards for this game, the count passes and the dialog opens; at 10 the toast
    // is shown instead.
    if (countByUser >= 10) {
        activity.showToast(R.color.status_error, "Límite alcanzado: Ya tienes 10 cartas canjeadas para el turno $turnoNombre.")
        return
    }

    // PINTAR EL SPAN EN ROJO PARA LA ADVERTENCIA DEL CANJE
    val spannableMsg = SpannableStringBuilder()
    val iconDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_gift)
    val rowdies = ResourcesCompat.getFont(activity, R.font.rowdies_regular)

    if (iconDrawable != null && rowdies != null) {
        // Copying through constantState and mutate() gives a separate drawable, so the tint does
        // not alter other users of ic_gift.
        val colorIcon = iconDrawable.constantState!!.newDrawable().mutate()
        colorIcon.setTint(ContextCompat.getColor(activity, R.color.brand_red))
        // The icon is sized to 1.2 times a default TextView's text size; for example, 42px becomes
        // 50px after truncation.
        val sizePx = (TextView(activity).textSize * 1.2).toInt()
        colorIcon.setBounds(0, 0, sizePx, sizePx)

        spannableMsg.append("¿Estás seguro de que deseas usar ")
        spannableMsg.append(activity.buildIconLabel("120", colorIcon, rowdies))
        spannableMsg.append(" para canjear esta carta? Esta acción no se puede deshacer.")
    } else {
        spannableMsg.append("¿Estás seguro de que quieres usar 120 puntos para canjear esta carta? Esta acción no se puede deshacer.")
    }

    activity.showConfirmDialog(
        title = "CONFIRMAR Canje",
        message = spannableMsg,
        iconRes = R.drawable.ic_gift,
        onConfirm = RedeemActionProvider(activity, card, 1)
    )
}

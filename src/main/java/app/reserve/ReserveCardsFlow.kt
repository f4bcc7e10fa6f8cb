/*
 * Reserves the selected bingo cards for the signed-in user as one suspendable flow. invoke runs
 * reserve, passes any exception to ReserveErrorHandler on the main thread, and always then runs
 * ReserveButtonRefresher there. reserve reads the game flag, profile, gift credits and roulette
 * credits, splits the cards into a roulette card, credit-covered cards and cart cards, checks the
 * unpaid limit, and only then runs ReserveTransaction and shows ReserveResultMessage. The game id
 * "tarde" selects the afternoon field names and any other id selects the night ones.
 */
package app.reserve

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import androidx.core.content.ContextCompat
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class ReserveCardsFlow(
    val activity: ReserveCardsActivity,
    val cards: ArrayList<CardItem>,
) {
    /**
     * The finally block also runs after reserve returns early, so the button is refreshed on every
     * path.
     */
    suspend operator fun invoke() {
        try {
            reserve()
        } catch (error: Exception) {
            Log.e("ReserveCards", "Error reserva", error)
            withContext(Dispatchers.Main) {
                ReserveErrorHandler(error, activity)(this)
            }
        } finally {
            withContext(Dispatchers.Main) {
                ReserveButtonRefresher(activity)(this)
            }
        }
    }

    private suspend fun reserve() {
        val systemConfig = activity.db.collection("public_site_content").document("system_status").get().await()
        val enabledField = when (activity.gameId) {
            "tarde" -> "bingo_enabled_tarde"
            else -> "bingo_enabled_noche"
        }
        // Only an explicit false stops the flow, because a missing flag reads as null and lets the
        // reservation go on. Selection is turned off and the button reset, with no error shown.
        if (systemConfig.getBoolean(enabledField) == false) {
            activity.selectionEnabled = false
            withContext(Dispatchers.Main) {
                activity.resetReserveButtonCoroutine()
            }
            return
        }
        val currentUser = activity.auth.currentUser
        val email = currentUser?.email
        // The email keys the profile, promo and dinamica documents, so nothing can proceed without
        // it. The exception reaches ReserveErrorHandler through invoke.
        if (currentUser == null || email.isNullOrEmpty()) {
            throw IllegalStateException("No se pudo identificar al usuario.")
        }
        val profileRef = activity.db.collection("user_profiles").document(email)
        val profile = profileRef.get().await()
        val userName = profile.getString("userName") ?: currentUser.displayName ?: "Usuario"
        val userPhone = profile.getString("userPhone").orEmpty()
        if (userPhone.isEmpty()) {
            throw IllegalStateException("No tienes un número de teléfono en tu perfil.")
        }
        val creditRef = activity.db.collection("promo_credits").document(email)
        val promo = creditRef.get().await()
        val bingoField = if (activity.gameId == "tarde") "bingoCredits_tarde" else "bingoCredits"
        // A missing credit field counts as zero gift credits.
        val giftCardsToUse = promo.getLong(bingoField)?.toInt() ?: 0
        val dynamicaRef = activity.db.collection("dinamica_credits").document(email)
        val dinamica = dynamicaRef.get().await()
        val rouletteField = if (activity.gameId == "tarde") "roulette_tarde_count" else "count"
        // Only a positive count grants a roulette card, and a missing field counts as 0.
        val hasRoulette = (dinamica.getLong(rouletteField) ?: 0L) > 0L
        val rouletteCard = Ref.ObjectRef<CardItem?>()
        val payableCards: List<CardItem>
        // With a roulette credit the first card is set aside from the payable ones
        if (hasRoulette && cards.isNotEmpty()) {
            rouletteCard.element = cards.first()
            payableCards = cards.drop(1)
        } else {
            payableCards = cards
        }
        // Credits cover at most the payable cards, and the rest go to the cart. For example, 5
        // credits with 3 payable cards reserve 3 and add none, while 2 credits with 5 payable
        // cards reserve 2 and add 3.
        val creditsToUse = giftCardsToUse.coerceAtMost(payableCards.size)
        val reservedCards = payableCards.take(creditsToUse)
        val cardsToAddToCart = payableCards.drop(creditsToUse)
        val cardsAlreadyInCart = activity.pendingCount
        // The roulette card and credit-covered cards do not count toward this total.
        val totalFutureCards = cardsAlreadyInCart + cardsToAddToCart.size
        // Unpaid cards already pending plus new cart cards may total at most 10. For example, 10
        // pending plus 3 new is 13, which is blocked.
        if (totalFutureCards > 10) {
            // Each span starts at the length recorded before its append, so only the two counts
            // are bold and only the limit sentence is coloured.
            val message = SpannableStringBuilder()
            message.append("Ya tienes ")
            val pendingStart = message.length
            message.append("$cardsAlreadyInCart cartas pendientes")
            message.setSpan(
                StyleSpan(Typeface.BOLD),
                pendingStart,
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            message.append(" y estás intentando sumar ")
            val newCardsStart = message.length
            message.append("${cardsToAddToCart.size} cartas nuevas")
            message.setSpan(
                StyleSpan(Typeface.BOLD),
                newCardsStart,
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            message.append(".\n\n")
            val limitStart = message.length
            message.append("El límite máximo es de 10 cartas sin pagar.")
            message.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorError)),
                limitStart,
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            withContext(Dispatchers.Main) {
                ReserveLimitDialog(activity, cards, message)(this)
            }
            // The transaction is not run here.
            return
        }
        val transaction = ReserveTransaction(
            cards,
            activity,
            rouletteCard,
            currentUser,
            userName,
            userPhone,
            dynamicaRef,
            rouletteField,
            reservedCards,
            promo,
            creditRef,
            bingoField,
            cardsToAddToCart,
        )
        // The reads above happen outside the transaction. await throws on failure into invoke's
        // catch, so the sound and the result message follow only a successful commit.
        activity.db.runTransaction(transaction).await()
        activity.playSound("sounds/ui/selected.mp3")
        withContext(Dispatchers.Main) {
            ReserveResultMessage(
                toCollect = rouletteCard,
                assignedCards = reservedCards,
                boughtCards = cardsToAddToCart,
                activity = activity,
            )(this)
        }
    }
}

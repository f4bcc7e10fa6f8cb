/*
 * Builds and shows a full-screen dialog of a player's cards for the current shift. The phone is
 * normalized, and the player_history document under daily_winners supplies the card ids. Next the
 * round's pattern, a profile id for the skin and each card's carton data are loaded, with carton
 * reads run in parallel through CartonFetchCoroutine. A BingoCardAdapter inside an AlertDialog
 * then marks calledNumbers against the pattern. The shared LoadingDialog is dismissed on every
 * early return, in both error handlers and just before the new dialog shows.
 */
package app.bingo.game

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bingo.grid.ItemSizer
import app.admin.LoadingDialog
import android.view.View
import dinamica.TypefaceSpan2
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import java.util.Locale

/** Reúne el historial de Firestore y el patrón de la ronda; muestra el modal de cartones. */
class ProfileDialogCoroutine(
    private val userPhone: String,
    private val activity: BingoGameActivity,
    private val patternId: String,
    private val playerName: String,
    private val round: Int,
    private val extras: Map<*, *>,
    private val calledNumbers: List<Long>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A plus sign is added only when none appears anywhere and the value is longer than 9
        // characters: "1234567890" becomes "+1234567890", while a 9-character value is left as is.
        var userPhone = userPhone
        if (!userPhone.contains("+") && userPhone.length > 9) {
            userPhone = "+$userPhone"
        }

        // Any shift value other than "tarde", null included, selects the night label and the
        // "live" document.
        val period = if (activity.gameShift == "tarde") "tarde" else "noche"
        val docId = if (activity.gameShift == "tarde") "live_afternoon" else "live"
        // A set drops repeated ids and, being insertion-ordered, keeps the history order for the
        // list built later.
        val cardIds = mutableSetOf<String>()

        try {
            val historyRef = activity.firestore.collection("daily_winners").document(docId)
            val historyDoc = historyRef.collection("player_history").document(userPhone).get().await()
            if (historyDoc.exists()) {
                // A missing or non-list field adds nothing; null entries are skipped and other
                // values are kept as their toString text.
                val winnerCards = historyDoc.get("cardIds") as? List<*>
                winnerCards?.forEach { id ->
                    val cardId = id?.toString()
                    if (cardId != null) {
                        cardIds.add(cardId)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("PROFILE", "Error consultando daily_winners", e)
            dismissActiveDialog()
            activity.showMessage(R.color.profile_load_error, "Error al cargar perfil.")
            return
        }

        try {
            val cardList = cardIds.toList()
            if (cardList.isEmpty()) {
                dismissActiveDialog()
                activity.showMessage(R.color.error_red, "No tienes cartas registradas en el historial de la $period.")
                return
            }

            // These defaults stay when patternId is empty or "manual", or when the pattern
            // document does not exist.
            var patternName = "Juego Manual"
            var patternCells = setOf<Int>()
            if (patternId.isNotEmpty() && patternId != "manual") {
                try {
                    val patternRef = activity.firestore.collection("bingo_patterns").document(patternId)
                    val patternDoc = patternRef.get().await()
                    if (patternDoc.exists()) {
                        patternName = patternDoc.getString("name") ?: patternId
                        // The first of indices, config and cells that holds a list is used; for
                        // example, with no indices field and a list under config, config supplies
                        // the cells.
                        val indices = (patternDoc.get("indices") as? List<*>)
                            ?: (patternDoc.get("config") as? List<*>)
                            ?: (patternDoc.get("cells") as? List<*>)
                        if (indices != null) {
                            // Non-numeric entries are dropped and fractional ones truncated, so
                            // [0, 4.0, "x", 4] gives {0, 4}.
                            patternCells = indices.filterIsInstance<Number>().map { it.toInt() }.toSet()
                        }
                    }
                } catch (e: Exception) {
                    // A pattern failure is not fatal: the dialog still opens with an empty cell
                    // set and whatever name was already read.
                    patternCells = setOf()
                    Log.w("PROFILE", "Error cargando patrón: $patternId")
                }
            }

            val profileDocs = activity.firestore.collection("user_profiles").whereEqualTo("userPhone", userPhone).limit(1L).get().await()
            // The document id of the first profile matching the normalized phone becomes the skin
            // lookup key, or null when no profile matches.
            val skinId = if (!profileDocs.isEmpty) profileDocs.documents[0].id else null
            val skin = BingoGameActivity.fetchCardSkin(activity, skinId, true)

            // Cada cartón se carga en paralelo en un ámbito anidado, así un fallo llega al catch
            // de abajo sin cancelar la corrutina que llama.
            val pendingCards = coroutineScope { cardList.map { cid ->
                async(Dispatchers.IO, block = CartonFetchCoroutine(activity, cid))
            }.awaitAll() }
            val cartonsMap = LinkedHashMap<String, Map<String, Any>>()
            // awaitAll returns results in cardList order, so the map follows that order; ids whose
            // carton is missing or has no data stay in cardList but not in the map.
            pendingCards.filterNotNull().forEach { cartonsMap[it.first] = it.second }

            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_profile_fullscreen, null)
            val title = dialogView.findViewById<TextView>(R.id.tvProfilePlayerName)
            // Centred on both axes.
            title.gravity = Gravity.CENTER
            // The count comes from cardList, so ids without carton data still count toward it.
            val count = cardList.size
            val sufijo = if (count == 1) "carta" else "cartas"
            val regular = ResourcesCompat.getFont(activity, R.font.rubik_distressed_regular)
            val bold = ResourcesCompat.getFont(activity, R.font.rubik_distressed_bold)
            // Labels use the bold face and values the regular one; a single card at night reads
            // "Cartas de <name>\nRonda <round>: <pattern>\n(NOCHE) • 1 carta".
            val sb = SpannableStringBuilder()
            appendStyled(sb, "Cartas de ", bold)
            appendStyled(sb, playerName, regular)
            appendStyled(sb, "\nRonda $round: ", bold)
            appendStyled(sb, patternName, regular)
            // Locale.ROOT makes the upper-casing independent of the device language.
            val periodUpper = period.uppercase(Locale.ROOT)
            appendStyled(sb, "\n($periodUpper) • ", bold)
            appendStyled(sb, count.toString(), regular)
            appendStyled(sb, " $sufijo", bold)
            title.text = sb

            val rv = dialogView.findViewById<RecyclerView>(R.id.rvProfileCards)
            val adapter = BingoCardAdapter(ItemSizer(9), NoOpClickHandler() as (String, View, String) -> Unit)
            adapter.skin = skin
            adapter.notifyItemRangeChanged(0, adapter.cardIds.size)
            adapter.updateCards(cardList, cartonsMap, emptyMap())

            val modalityId = extras["modality_id"] as? String ?: ""
            // The last called number is passed separately and is null when nothing has been called
            // yet.
            adapter.updateCalledNumbers(calledNumbers, patternCells, calledNumbers.lastOrNull(), "normal", modalityId)
            adapter.setPaused(true)

            rv.layoutManager = GridLayoutManager(activity, if (cardList.size > 1) 2 else 1)
            rv.adapter = adapter

            val builder = AlertDialog.Builder(activity).setView(dialogView).create()
            val window = builder.window
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            dialogView.findViewById<Button>(R.id.btnClose).setOnClickListener(GameDialogClickListener2(activity, builder, 4))

            dismissActiveDialog()
            builder.show()
        } catch (e: Exception) {
            // Any failure in this block, including the profile query, ends with the same message
            // as a history failure.
            dismissActiveDialog()
            Log.e("PROFILE", "Error: ${e.message}", e)
            activity.showMessage(R.color.profile_load_error, "Error al cargar perfil.")
        }
    }

    /**
     * The span covers only the appended text. The platform TypefaceSpan(Typeface) constructor
     * exists from API 28 onward, so older versions use TypefaceSpan2, and a null typeface leaves
     * the text unstyled.
     */
    private fun appendStyled(sb: SpannableStringBuilder, text: String, typeface: Typeface?) {
        val start = sb.length
        sb.append(text)
        if (typeface != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                sb.setSpan(TypefaceSpan(typeface), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                sb.setSpan(TypefaceSpan2(typeface, 3), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * The shared reference is cleared even when the dialog was not showing, so later code never
     * finds a stale instance.
     */
    private fun dismissActiveDialog() {
        val active = LoadingDialog.dialog
        if (active != null && active.isShowing) {
            active.dismiss()
        }
        LoadingDialog.dialog = null
    }
}

/*
 * Shows a past winning card in a dialog. It reads the card document 'carton_<card_number>' from
 * 'cartones', the modality's pattern indices from 'bingo_patterns' and the card skin, then draws
 * the card on a canvas view as a bingo. The shared LoadingDialog is shown first, then dismissed
 * with its static reference cleared on each return path and in the catch block. Called numbers
 * come from the passed fields, not from Firestore.
 */
package app.bingo.game

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import com.draridor.bingowin.ui.game.BingoGameActivity
import app.admin.LoadingDialog
import kotlinx.coroutines.tasks.await

@SuppressLint("SetTextI18n")
suspend fun historicCardDialog(activity: BingoGameActivity, cardFields: Map<*, *>)
{

    // 1. Indicar carga al usuario
    LoadingDialog.show(activity, "Cargando carta...")

    try {
        // card_number may be of any type, and its text names the document, so 42 gives
        // 'carton_42'. A missing key ends the load with an error toast.
        var cardNumberStr = cardFields["card_number"]?.toString()
        if (cardNumberStr == null) {
            activity.showColoredToast(R.color.status_error, "Información de la carta inválida.")
            if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
            LoadingDialog.dialog = null
            return
        }

        // 2. Obtener los datos de la carta desde la colección 'cartones'
        val cartDoc = activity.firestore.collection("cartones")
            .document("carton_${cardNumberStr}")
            .get()

        val snapshot = cartDoc.await()
        // A missing document is reported the same way as a missing card number.
        if (!snapshot.exists()) {
            activity.showColoredToast(R.color.status_error, "No se encontraron los datos de la carta.")
            if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
            LoadingDialog.dialog = null
            return
        }

        val cardData = snapshot.data
        val userName = cardFields["user_name"] as? String ?: "Ganador"
        val modalityId = cardFields["modality_id"] as? String ?: ""

        // Non-numeric entries are dropped and numbers are widened to Long, so [5, "x", 12.0]
        // becomes {5, 12}. Absent or non-list input gives an empty set.
        val calledNumbers = (cardFields["calledNumbers"] as? List<*>)?.mapNotNull { (it as? Number)?.toLong() }?.toSet() ?: emptySet()

        // 3. Cargar patrón de la modalidad desde 'bingo_patterns'
        var patterns = setOf<Int>()
        // Pattern loading is non-fatal. Any failure, including a non-numeric index that makes the
        // cast throw, is logged and leaves patterns empty, so the card is drawn with no
        // highlighted cells.
        try {
            val patternDoc = activity.firestore.collection("bingo_patterns")
                .document(modalityId)
                .get()
                .await()
            val indices = patternDoc.get("indices") as? List<*>
            if (indices != null) {
                // Indices such as [0, 6, 12] become the set {0, 6, 12}.
                patterns = indices.map { (it as Number).toLong().toInt() }.toSet()
            }
        } catch (e: Exception) {
            android.util.Log.e("HistoricCard", "Error al cargar patrón '$modalityId'", e)
        }

        // 3.b Cargar Skin
        val skinId = cardFields["skin_id"] as? String
        val skin = activity.fetchCardSkin(skinId, false)

        // 5. Preparar y mostrar AlertDialog
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_view_card, null)
        val tvCardTitle = dialogView.findViewById<TextView>(R.id.tvCardTitle)
        val canvasBingoCard = dialogView.findViewById<BingoCardCanvasView>(R.id.canvasBingoCard)
        val btnClose = dialogView.findViewById<Button>(R.id.btnCloseViewCard)

        val builder = android.app.AlertDialog.Builder(activity)
            .setView(dialogView)

        val dialog = builder.create()
        // A transparent window background lets the layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        tvCardTitle.text = "Carta de $userName"
        btnClose.setOnClickListener { dialog.dismiss() }
        // Cerrar la carga, mostrar el diálogo y pintar la carta con su skin y patrón
        if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
        LoadingDialog.dialog = null
        dialog.show()
        canvasBingoCard.setSkin(skin)
        canvasBingoCard.setDynamicPattern(cardFields["modality_id"] as? String ?: "")
        // gameId is the card number as an Int, so "42" gives 42 and "A1" falls back to 0. The
        // flags draw the card as a completed bingo.
        canvasBingoCard.updateState(
            gameId = cardNumberStr.toIntOrNull() ?: 0,
            newState = cardData,
            currentCalled = calledNumbers,
            pattern = patterns,
            oneAway = false,
            bingo = true,
            lateBingo = false,
            pavosa = false
        )

        btnClose.setOnClickListener { dialog.dismiss() }
        if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
        LoadingDialog.dialog = null
        dialog.show()

    } catch (e: Exception) {
        // Reached when the card read, the skin fetch or the view setup throws. The loading dialog
        // is closed before the error toast.
        LoadingDialog.dialog?.let { if (it.isShowing) it.dismiss() }
        LoadingDialog.dialog = null
        android.util.Log.e("HistoricCard", "Error al mostrar el diálogo de la carta", e)
        activity.showColoredToast(R.color.status_error, "Error al mostrar la carta.")
    }
}

/*
 * Builds a prize-split dialog from a query of configured rounds. Each round document is classed as
 * full-card or voted by its pattern id or name. A full-card round weighs twice a voted one, and
 * the given total is divided by the combined weight. The per-round amounts are formatted for the
 * Venezuelan Spanish locale and written into the dialog's text views. They are also handed, with
 * the counts, to a copy listener.
 */
package app.ui.dispatch

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.admin.CopyClickListener
import app.admin.DismissDialogListener2
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.stats.GameStatsActivity
import java.text.NumberFormat
import java.util.Locale

/**
 * Shows the dialog with the prize split of the configured rounds.
 */
class RoundSummaryCallback(
    private val activity: GameStatsActivity,
    private val total: Double
) : (Any?) -> Any {
    override fun invoke(obj: Any?): Any {
        // The argument must be a QuerySnapshot. Any other type throws ClassCastException here,
        // before the loading indicator is hidden.
        val snapshots = obj as QuerySnapshot
        activity.presenter.hideLoading()
        if (snapshots.isEmpty) {
            Toast.makeText(activity, "No hay rondas establecidas.", Toast.LENGTH_SHORT).show()
        } else {
            var votedCount = 0
            var fullCount = 0
            for (doc in snapshots.documents) {
                val nombreLower = (doc.getString("patternName") ?: "").lowercase()
                val idSeguro = (doc.getString("patternId") ?: "").lowercase()
                // Both fields are lowercased with an empty fallback. A round counts as full-card
                // when its id is exactly carton_lleno or its name contains lleno or full in any
                // letter case; every other round counts as voted.
                if (idSeguro == "carton_lleno" || nombreLower.contains("lleno", false) || nombreLower.contains("full", false)) {
                    fullCount++
                } else {
                    votedCount++
                }
            }
            val totalRonda = votedCount + fullCount
            // Full-card rounds count double in the prize split
            val pesoTotal = (fullCount * 2) + votedCount
            if (pesoTotal != 0) {
                // Example: a total of 900 with 2 voted and 2 full rounds gives weight 6. That is
                // 150 per voted round and 300 per full card, and 2×150 + 2×300 adds back to 900.
                val premioMasVotada = total / pesoTotal
                val premioCartonLleno = premioMasVotada * 2.0
                // Always shows two decimals, with separators from the es-VE locale.
                val numberFormat = NumberFormat.getNumberInstance(Locale("es", "VE"))
                numberFormat.minimumFractionDigits = 2
                numberFormat.maximumFractionDigits = 2
                val votadaStringBuilder = StringBuilder()
                for (i in 0 until votedCount) {
                    votadaStringBuilder.append("🎖- " + numberFormat.format(premioMasVotada) + " BS\n")
                }
                val llenoStringBuilder = StringBuilder()
                for (i in 0 until fullCount) {
                    llenoStringBuilder.append("🏆 - " + numberFormat.format(premioCartonLleno) + " BS\n")
                }
                val votadasLista = votadaStringBuilder.toString()
                val llenoLista = llenoStringBuilder.toString()
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_round_distribution)
                val window = dialog.window
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted
                    // to the content.
                    window.setLayout(-1, -2)
                    val density = activity.resources.displayMetrics.density
                    // Converts 16dp to pixels, adding 0.5 before truncation to round to the
                    // nearest pixel.
                    val padding = (16 * density + 0.5f).toInt()
                    window.decorView.setPadding(padding, padding, padding, padding)
                }
                val txtTotalRondas = dialog.findViewById<TextView>(R.id.txt_total_rondas)
                val txtCountVotadas = dialog.findViewById<TextView>(R.id.txt_count_votadas)
                val txtDescVotadas = dialog.findViewById<TextView>(R.id.txt_desc_votadas)
                val txtCountLlenas = dialog.findViewById<TextView>(R.id.txt_count_llenas)
                val txtDescLlenas = dialog.findViewById<TextView>(R.id.txt_desc_llenas)
                val btnClose = dialog.findViewById<Button>(R.id.btn_close)
                val btnCopy = dialog.findViewById<Button>(R.id.btn_copy)
                txtTotalRondas.text = "HOY JUGAREMOS $totalRonda RONDAS"
                txtCountVotadas.text = "$votedCount RONDAS MÁS VOTADAS"
                txtDescVotadas.text = votadasLista
                txtCountLlenas.text = "$fullCount CARTAS LLENAS"
                txtDescLlenas.text = llenoLista
                // A category with no rounds hides both its heading and its list.
                if (votedCount == 0) {
                    txtCountVotadas.visibility = View.GONE
                    txtDescVotadas.visibility = View.GONE
                }
                if (fullCount == 0) {
                    txtCountLlenas.visibility = View.GONE
                    txtDescLlenas.visibility = View.GONE
                }
                // The copy action gets the same counts and prebuilt lists that are displayed.
                btnCopy.setOnClickListener(
                    CopyClickListener(totalRonda, votedCount, votadasLista, fullCount, llenoLista, activity)
                )
                val dismissListener = DismissDialogListener2(dialog, 15)
                btnClose.setOnClickListener(dismissListener)
                dialog.show()
            }
        }
        // Unit satisfies the (Any?) -> Any function type; the result carries no data.
        return Unit
    }
}

/*
 * Collects a flow whose meaning is chosen by kind: 0 takes modality ids, 1 takes connection
 * booleans and any other kind takes round numbers. For a new modality it loads the pattern indices
 * off the main thread and stores them with the id on the activity. It then repaints the card list
 * from GameStateManager's current state and updates the preview card. A round change clears the
 * adapter's pressed and loading card sets.
 */
package app.bingo.game

import android.util.Log
import android.view.View
import com.draridor.bingowin.ui.game.BingoGameActivity
import bingo.game.GameStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PatternSyncHandler(private val kind: Int, private val activity: BingoGameActivity) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val modalidadRecibida = value as String?

                if (modalidadRecibida.isNullOrEmpty()) return

                // 🔥 EVITAR RECARGA REDUNDANTE
                if (modalidadRecibida == activity.activePatternId && activity.patternCells.isNotEmpty()) {
                    // The reload is skipped only when the id matches and cells are present. A
                    // modality whose indices came back empty is fetched again on every emission.
                    return
                }

                Log.d(
                    "PatternSync",
                    "Detectado cambio de modalidad a: $modalidadRecibida. Iniciando descarga estricta..."
                )

                // The fetch runs on the IO dispatcher, and execution returns to the collector's
                // context before the views are touched.
                val nuevosIndices = withContext(Dispatchers.IO) {

                    modalityLoader(activity, modalidadRecibida)

                }

                // Both fields are set before the repaint, which reads patternCells from the
                // activity.
                activity.patternCells = nuevosIndices
                activity.activePatternId = modalidadRecibida

                Log.d(
                    "PatternSync",
                    "Modalidad $modalidadRecibida descargada y aplicada correctamente."
                )

                // 🔥 FORZAR REPINTADO UNA SOLA VEZ

                val state = GameStateManager.gameStateFlow.value

                activity.cardsAdapter.updateCalledNumbers(

                    newCalledNumbers = state.calledNumbers,

                    newPattern = activity.patternCells,

                    lastNum = state.currentNumber,

                    roundType = state.roundType,

                    patternId = modalidadRecibida

                )

                // The four line modalities are drawn by name with no indices. Any other modality
                // is drawn from its loaded cells, and the preview is hidden when none loaded.
                if (modalidadRecibida in listOf(

                        "linea_horizontal",
                        "linea_vertical",
                        "linea_diagonal",
                        "cualquier_linea"

                    )
                ) {

                    activity.previewModalityCard.applyPattern(

                        modalidadRecibida,

                        emptySet()

                    )

                    activity.previewModalityCard.visibility = View.VISIBLE


                } else if (activity.patternCells.isNotEmpty()) {

                    activity.previewModalityCard.applyPattern("", activity.patternCells)

                    activity.previewModalityCard.visibility = View.VISIBLE

                } else {

                    activity.previewModalityCard.visibility = View.GONE

                }

            }

            1 -> if (value as Boolean) {
                activity.hideConnectionWarning()
            } else {
                activity.toggleConnectionWarning()
            }

            else -> {
                val currentRound = (value as Number).toInt()
                // Only positive rounds reset state. With 10 card ids, round 3 refreshes rows 0
                // through 9.
                if (currentRound > 0) {
                    Log.d(
                        "BingoGameActivity",
                        "Cambio de ronda detectado: $currentRound. Limpiando cartas pulsadas."
                    )
                    activity.cardsAdapter.confirmedCards.clear()
                    activity.cardsAdapter.loadingCards.clear()
                    activity.cardsAdapter.notifyItemRangeChanged(0, activity.cardsAdapter.cardIds.size)
                }
            }
        }
    }
}

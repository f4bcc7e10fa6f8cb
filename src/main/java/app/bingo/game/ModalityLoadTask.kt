/*
 * Loads the ordered list of live rounds from Firestore and fetches each round's pattern
 * concurrently. It then builds a ModalityInfo per round and hands the list to ModalityListLoader
 * on the main thread. If any step throws, it logs the error and runs ModalityLoadErrorTask on the
 * main thread instead.
 */
package app.bingo.game

import android.app.Dialog
import android.util.Log
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ModalityLoadTask(
    private val activity: BingoGameActivity,
    private val recyclerView: RecyclerView,
    private val progressBar: ProgressBar,
    private val dialog: Dialog
) {
    suspend fun load(scope: CoroutineScope) {
        try {
            val modalities = activity.firestore.collection("modalidad_live")
                .orderBy("order").get().await()
            
            val modalityInfos = mutableListOf<ModalityInfo>()
            
            // The caller's scope starts one PatternLoadTask per round document. awaitAll keeps
            // their order and rethrows the first failure into the catch below.
            val tasks = modalities.documents.map { doc ->
                scope.async {
                    PatternLoadTask(doc, activity).load()
                }
            }
            
            // Results are keyed by patternId, so rounds that share a pattern collapse to one
            // entry, and the last one loaded wins.
            val results = tasks.awaitAll().associate { 
                it.first to Pair(it.second, it.third) 
            }

            modalities.documents.forEach { doc ->
                val order = doc.getLong("order")?.toInt() ?: 0
                val patternId = doc.getString("patternId") ?: "unknown"
                val patternData = results[patternId] ?: Pair(patternId, emptySet<Int>())
                
                modalityInfos.add(ModalityInfo(order, patternId, "RONDA $order", patternData.first, patternData.second))
            }

            // If there is no active pattern, an empty string is passed to the list loader.
            val currentPattern = GameStateManager.gameStateFlow.value.activePattern ?: ""

            // Building the list touches views, so it switches to the main dispatcher.
            withContext(Dispatchers.Main) {
                ModalityListLoader(modalityInfos, currentPattern, recyclerView, activity, progressBar, null).invoke(this, null)
            }
        } catch (e: Exception) {
            Log.e("ModalitiesDialog", "Error fetching live modalities", e)
            withContext(Dispatchers.Main) {
                ModalityLoadErrorTask(activity, dialog, null).invoke(this, null)
            }
        }
    }
}

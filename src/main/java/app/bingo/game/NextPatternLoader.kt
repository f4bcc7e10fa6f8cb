/*
 * Loads the cell indices of the upcoming pattern from Firestore and shows them in the next-pattern
 * preview.
 */
package app.bingo.game

import android.util.Log
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.tasks.await

internal suspend fun BingoGameActivity.loadNextPattern(pattern: String) {
    val spacePatterns = listOf("linea_horizontal", "linea_vertical", "linea_diagonal", "cualquier_linea")
    var nextIndices = setOf<Int>()
    // Line patterns skip the fetch and are shown with an empty index set.
    if (pattern !in spacePatterns) {
        try {
            val patternDoc = firestore.collection("bingo_patterns").document(pattern).get().await()
            val rawIndices = patternDoc.get("indices") as? List<*>
            // Stored numbers are narrowed to Int and duplicates removed. A missing field or a
            // failed fetch leaves the set empty, but the preview is still updated.
            if (rawIndices != null) nextIndices = rawIndices.map { (it as Number).toLong().toInt() }.toSet()
        } catch (e: Exception) {
            Log.e("NextRoundPattern", "No se pudo cargar el patrón $pattern", e)
        }
    }
    ivNextPattern.setPattern(pattern, nextIndices)
}

package app.admin

import android.util.Log
import comparators.SortComparator
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.tasks.await

class ModalityLoader(private val activity: AdminActivity) {

    /**
     * Errors never propagate. Both outcomes start with an entry whose id is empty, so a
     * caller can tell it apart from real modalities.
     */
    suspend fun load(): List<Modality> {
        return try {
            // 1. Obtener la lista de nombres desde bingo_patterns
            val patternsSnapshot = activity.firestore.collection("bingo_patterns").get().await()
            val modalityNamesMap = patternsSnapshot.documents.associate { doc ->
                // Intentar obtener 'name' o usar el ID formateado como fallback
                val name = doc.getString("name") ?: doc.id.replace("_", " ").uppercase()
                doc.id to name
            }

            // 2. Obtener los campos relevantes de modalidad_votos
            val votesSnapshot = activity.firestore.collection("modalidad_votos").get().await()
            // Only "tarde" selects the afternoon voter list. Any other period, including null,
            // uses "voters".
            val votesField = if (activity.period == "tarde") "voters_afternoon" else "voters"

            // Contar votos para cada modalidad
            val votesMap = votesSnapshot.documents
                .filter { it.id in modalityNamesMap } // Usar la lista de los IDs de bingo_patterns
                .associate { doc ->
                    val votes = doc.get(votesField) as? List<*>
                    // A missing or non-list field counts as 0 votes. Vote documents without a
                    // matching pattern were already dropped by the filter.
                    doc.id to (votes?.size ?: 0)
                }

            // 3. Construir y ordenar las modalidades basándose en los nombres obtenidos
            val modalities = modalityNamesMap.map { (modalityId, modalityName) ->
                Modality(
                    votesMap[modalityId] ?: 0,
                    modalityId,
                    modalityName    // Este es el nombre a mostrar
                )
            }.sortedWith(SortComparator(25))

            // 4. Agregar el item por defecto al inicio de la lista
            listOf(
                Modality(0, "", "Elige la modalidad...")
            ) + (modalities)

        } catch (e: Exception) {
            Log.e("AdminActivity", "Error loading modalities", e)
            // Devolver una lista con un mensaje de error simple para la UI
            listOf(Modality(0, "", "Error al cargar..."))
        }
    }
}

/*
 * Loads every document of the "surveys" collection ordered by "order" and reads each one's "votes"
 * subcollection. It counts the votes per option and picks out the current user's vote by matching
 * a vote document id to the user's uid. The finished list is handed to the activity's adapter in
 * one call. Failures other than cancellation are logged and shown as a toast, and the progress bar
 * is hidden in every case.
 */
package app.draridor.surveys

import android.util.Log
import android.view.View
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.surveys.SurveysActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

class SurveyLoader(private val activity: SurveysActivity) {

    suspend fun load() {
        try {
            // Null when nobody is signed in; then no vote id matches and userVote stays null.
            val currentUserId = activity.auth.currentUser?.uid
            Log.d("SurveysActivity", "Usuario actual ID: $currentUserId")
            val surveysSnapshot = activity.firestore.collection("surveys").orderBy("order").get().await()
            Log.d("SurveysActivity", "Encuestas obtenidas de Firestore: ${surveysSnapshot.size()} documentos.")
            val surveysList = mutableListOf<UserEntry>()
            for (doc in surveysSnapshot.documents) {
                val surveyId = doc.id
                val title = doc.getString("title") ?: "Encuesta sin título"
                Log.d("SurveysActivity", "Procesando encuesta '$title' (ID: $surveyId)")
                // One awaited query per survey, run one after another, so load time grows with the
                // number of surveys.
                val votesSnapshot = doc.reference.collection("votes").get().await()
                Log.d("SurveysActivity", " -> Votos encontrados para '$title': ${votesSnapshot.size()}")
                val votes = mutableMapOf<String, Int>()
                var userVote: String? = null
                for (voteDoc in votesSnapshot.documents) {
                    (voteDoc.getString("selectedOption"))?.let {
                        // Example: votes selecting A, A and B give {A=2, B=1}; a vote without
                        // selectedOption is skipped here but still counted in totalVotes.
                        votes[it] = (votes[it] ?: 0) + 1
                        if (voteDoc.id == currentUserId) {
                            userVote = it
                            Log.d("SurveysActivity", " -> Voto del usuario encontrado: '$it'")
                        }
                    }
                }
                // A missing or non-list field yields an empty option list.
                val options = doc.get("options") as? List<String> ?: emptyList()
                surveysList.add(
                    UserEntry(
                        id = surveyId, title = title, options = options,
                        votes = votes, totalVotes = votesSnapshot.size(),
                        userVote = userVote
                    )
                )
                Log.d("SurveysActivity", " -> Encuesta '$title' añadida a la lista.")
            }
            // Submitted only after all surveys are built, so on any failure the adapter keeps its
            // previous list.
            activity.adapter.submitList(surveysList as List<Any>, null)
            Log.d("SurveysActivity", "Lista de encuestas enviada al adaptador.")
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a load
            // error.
            throw e
        } catch (e: Exception) {
            Log.e("SurveysActivity", "Error al cargar encuestas", e)
            activity.showStyledToast(R.color.error_red, "Error al cargar las encuestas")
        } finally {
            // Runs after success, error or cancellation alike, so the spinner is always removed.
            activity.binding.progressBar.visibility = View.GONE
            Log.d("SurveysActivity", "Carga de encuestas finalizada.")
        }
    }
}

package callbacks

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.surveys.SurveysActivity

/**
 * Records the signed-in user's answer to a survey: `surveys/{id}/votes/{uid}` holds the chosen
 * option, so a second tap changes the vote. The list is then reloaded to show the new counts.
 */
class ErrorRecoveryBlock(private val activity: SurveysActivity) : (String, String) -> Unit {
    override fun invoke(surveyId: String, option: String) {
        val uid = activity.auth.currentUser?.uid
        if (uid == null) {
            activity.showStyledToast(R.color.error_red, "Inicia sesión para votar")
            return
        }
        activity.firestore.collection("surveys").document(surveyId)
            .collection("votes").document(uid)
            .set(mapOf("selectedOption" to option))
            .addOnSuccessListener {
                activity.showStyledToast(R.color.success_green, "¡Voto registrado!")
                activity.loadSurveys()
            }
            .addOnFailureListener {
                activity.showStyledToast(R.color.error_red, "No se pudo registrar el voto")
            }
    }
}

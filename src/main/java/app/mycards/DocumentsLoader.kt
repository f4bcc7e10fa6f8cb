/*
 * Hands every document of the given Firestore query snapshot to the activity to be loaded as
 * cards.
 */
package app.mycards

import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class DocumentsLoader(
    private val activity: MyCardsActivity,
    private val snapshot: QuerySnapshot
) {
    suspend fun load() {
        activity.loadCards(snapshot.documents)
    }
}

/*
 * Turns one card entry into a BingoCardItem. It reads the card number from values, awaits the
 * matching document in the Firestore "cartones" collection, and appends the new item to the shared
 * cards list under a lock, so several loads can fill one list.
 */
package app.mycards

import android.util.Log
import app.bingo.BingoCardItem
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.tasks.await
import java.util.ArrayList

class LoadCartonCoroutine(
    private val values: Map<String, Any?>,
    private val game: String,
    private val activity: MyCardsActivity,
    private val snapshot: DocumentSnapshot,
    private val cards: ArrayList<BingoCardItem>
) {

    suspend fun load() {
        // A missing or non-Long number ends the load with nothing added.
        val numberCarton: Long = values["number"] as? Long ?: return
        val isRedeemed: Boolean = values["isRedeemed"] as? Boolean ?: false
        // Only a gifted game (in any case) whose entry is redeemed becomes "redeemed". For
        // example, "GIFTED" with isRedeemed false stays "GIFTED".
        val gameStatus: String = if (game.equals("gifted", ignoreCase =  true) && isRedeemed)
            "redeemed"
        else
            game
        val sortedId: String = "carton_$numberCarton"

        // A missing document or any failed read yields an empty map, so the card is still added
        // without carton data.
        val map: Map<String,Any?>? =
            try {
                val cartonSnap: DocumentSnapshot = activity.firestore
                    .collection("cartones")
                    .document(sortedId)
                    .get()
                    .await()

                if (cartonSnap.exists()) {
                    cartonSnap.data
                } else {
                    emptyMap()
                }
            } catch (e: Exception) {
                Log.e("MyCardsActivity", "Error al buscar $sortedId", e)
                emptyMap()
            }

        // Falls back to "noche" when the snapshot has no gameId string.
        val gameRef = snapshot.getString("gameId") ?: "noche"

        synchronized(cards) {
            val WCarton =  BingoCardItem(
                numberCarton,
                gameStatus,
                snapshot.getReference().getPath(),
                map ?: emptyMap<String, Any?>(),
                values as Map<String, Any>,
                gameRef
            )
            cards.add(WCarton as BingoCardItem)
        }
    }

}

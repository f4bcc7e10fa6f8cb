/*
 * Runs as a plain function on the updated card document. It clears the pending entry, re-enables
 * the gift button and rebuilds the card's skin map, then opens the reward dialog with it and
 * refreshes points.
 */
package app.mycards

import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class SkinUpdateCallback(
    val activity: MyCardsActivity,
    val cardId: Long,
    val cardCollection: String,
    val cardGameId: String,
    val cardStatus: String?
) : (DocumentSnapshot) -> Unit {
    override fun invoke(updatedDoc: DocumentSnapshot) {
        activity.pointsManager.removePending()
        activity.btnFloatingGift.isEnabled = true
        
        // A missing or non-map skin_data yields an empty mutable map, so the overlays below always
        // have a target.
        @Suppress("UNCHECKED_CAST")
        val updatedSkinMap = (updatedDoc.get("skin_data") as? Map<String, Any>)
            ?.toMutableMap()
            ?: mutableMapOf()
        
        // Top-level fields, when present, overwrite same-named keys from skin_data. The pattern
        // type is stored as text, so 3 becomes "3".
        updatedDoc.getString("free_space_icon_name")?.let { updatedSkinMap["free_space_icon_name"] = it }
        updatedDoc.getLong("background_pattern_type")?.let { updatedSkinMap["background_pattern_type"] = it.toString() }
        updatedDoc.getString("background_pattern_icon")?.let { updatedSkinMap["background_pattern_icon"] = it }
        updatedDoc.getString("background_pattern_icon_2")?.let { updatedSkinMap["background_pattern_icon_2"] = it }
        
        activity.showRewardDialog(cardId, cardCollection, cardGameId, cardStatus, updatedSkinMap)
        activity.refreshPoints(false)
    }
}

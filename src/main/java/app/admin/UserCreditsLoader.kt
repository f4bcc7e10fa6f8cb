/*
 * Gathers one user's credit counters, referral data, owned card skins and admin gift status from
 * Firestore, then shows them together in a dialog. load() starts the four single-document reads
 * first and only then awaits them, so they run at the same time, while the referrer query and the
 * card_skins read run afterwards because each depends on profile data or comes after it. Fields
 * missing from any document fall back to defaults instead of failing. All results are handed to
 * showUserDialog on the main thread, and any exception is shown as an error toast there instead.
 */
package app.admin

import app.bingo.LoyaltyUser
import app.store.data.StoreSkinItem
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class UserCreditsLoader(
    private val activity: AdminActivity,
    private val userSession: LoyaltyUser,
    private val userId: String
) {
    suspend fun load() = try {
        val db = activity.firestore
        // Only the Task objects are created here; awaiting them later lets the reads overlap
        // instead of running one after another.
        val promoCreditsTask = db.collection("promo_credits").document(userId).get()
        val dinamicaCreditsTask = db.collection("dinamica_credits").document(userId).get()
        // The profile is keyed by userSession.userId, while the credit and gift documents use the
        // constructor's userId.
        val userProfileTask = db.collection("user_profiles").document(userSession.userId).get()

        // --- Obtener regalos pendientes de este usuario para verificar estado ---
        val giftsTask = db.collection("admin_gifts").document(userId).get()

        val promoCreditsSnapshot = promoCreditsTask.await()
        val dinamicaCreditsSnapshot = dinamicaCreditsTask.await()
        val userProfileSnapshot = userProfileTask.await()
        val giftSnapshot = giftsTask.await()

        // 1. Parsear datos existentes
        val tardeBingoCredits_historic = promoCreditsSnapshot.getLong("bingoCredits_tarde")?.toInt() ?: 0
        // A missing document or field yields 0 for each counter.
        val bingoCredits = promoCreditsSnapshot.getLong("bingoCredits")?.toInt() ?: 0
        val rouletteTardeCount = dinamicaCreditsSnapshot.getLong("roulette_tarde_count")?.toInt() ?: 0
        // The plain "count" field is read as the morning roulette count.
        val rouletteMananaCount = dinamicaCreditsSnapshot.getLong("count")?.toInt() ?: 0
        val userReferUID = userProfileSnapshot.getString("referUID") ?: ""
        val userReferredByUID = userProfileSnapshot.getString("referredByUID") ?: ""

        // 2. Buscar nombre de quien le refirió
        var fetchedRefWhomName = "Desconocido"
        // The query returns the first profile whose referUID equals this user's referredByUID;
        // "Desconocido" remains if there is no match or the match has no userName.
        if (userReferredByUID.isNotEmpty()) {
            val referrerQuery = db.collection("user_profiles")
                .whereEqualTo("referUID", userReferredByUID).limit(1).get().await()
            if (!referrerQuery.isEmpty) fetchedRefWhomName = referrerQuery.documents[0].getString("userName") ?: "Desconocido"
        }

        // 3. Cargar Skins
        val ownedSkins = userProfileSnapshot.get("owned_skins") as? List<String> ?: listOf("default")
        val equippedSkinId = userProfileSnapshot.getString("equipped_skin_id") ?: "default"
        val allSkinsSnapshot = db.collection("card_skins").get().await()
        // Owned ids without a card_skins document are dropped here.
        val userSkinsDocs = allSkinsSnapshot.documents.filter { it.id in ownedSkins }

        val fetchedUserSkins = userSkinsDocs.map { skinDoc ->
            val skinData = (skinDoc.get("skin_data") as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()
            skinDoc.getString("free_space_icon_name")?.let { skinData["free_space_icon_name"] = it }
            skinDoc.getLong("background_pattern_type")?.let { skinData["background_pattern_type"] = it.toString() }
            skinDoc.getString("background_pattern_icon")?.let { skinData["background_pattern_icon"] = it }
            skinDoc.getString("background_pattern_icon_2")?.let { skinData["background_pattern_icon_2"] = it }

            StoreSkinItem(skinDoc.id, skinDoc.getString("name") ?: "Skin", skinDoc.getLong("point_cost") ?: 0, skinData, true, equippedSkinId == skinDoc.id, emptyList())
        }.toMutableList()

        // For example, a profile without owned_skins falls back to ["default"], so a built-in
        // "Clásica" entry is put first when card_skins has no "default" document.
        if (fetchedUserSkins.none { it.id == "default" } && "default" in ownedSkins) {
            fetchedUserSkins.add(0, StoreSkinItem(
                "default",
                "Clásica",
                0,
                emptyMap(),
                true,
                equippedSkinId == "default",
                emptyList())
            )
        }

        // --- Procesar estado del regalo ---
        var fetchedHasReceivedGift = false
        var fetchedGiftClaimed = false
        var fetchedGiftMessage = ""
        var fetchedGiftReceivedAt: Date? = null

        // Without a gift document the values stay false, "" and null; "Sin mensaje" applies only
        // when the document exists but has no message.
        if (giftSnapshot.exists()) {
            fetchedHasReceivedGift = true
            fetchedGiftClaimed = giftSnapshot.getBoolean("claimed") ?: false
            fetchedGiftMessage = giftSnapshot.getString("message") ?: "Sin mensaje"
            // Intentamos sacar la fecha si existe "claimedAt" como Timestamp
            fetchedGiftReceivedAt = giftSnapshot.getTimestamp("claimedAt")?.toDate()
        }

        // 4. Actualizar UI (Background -> Main)
        withContext(Dispatchers.Main) {
            // The skin list is passed as referredUsers, copied into an ArrayList.
            showUserDialog(
                activity = activity,
                user = userSession,
                promoCode = userId,
                totalS = tardeBingoCredits_historic,
                totalU = bingoCredits,
                totalJ = rouletteTardeCount,
                totalC = rouletteMananaCount,
                importantId = userReferUID,
                referredByUID = userReferredByUID,
                referrerName = fetchedRefWhomName,
                referredUsers = ArrayList(fetchedUserSkins),
                hasReceived = fetchedHasReceivedGift,
                isClaimed = fetchedGiftClaimed,
                pendingMsg = fetchedGiftMessage,
                claimTime = fetchedGiftReceivedAt
            )
        }
    } catch (e: Exception) {
        // Any failed await or cast above ends here, and the dialog is not shown.
        withContext(Dispatchers.Main) {
            ErrorToastCoroutine(null, activity, e).invoke(this, null)
        }
    }
}

/*
 * Loads everything the store screen needs and writes it into StoreActivity. After resolving the
 * profile ID, it runs four Firestore reads in parallel. It merges skins with ownership, equipped
 * state and category names into category lists, plus one catch-all category of every visible skin.
 * Any exception, including a missing login, is reported on the main thread.
 */
package app.store.data

import android.view.View
import app.admin.SortComparator
import animation.PointsAnimator
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun runStoreDataLoader(activity: StoreActivity, scope: CoroutineScope) {
    try {
        val currentUser = activity.auth.currentUser ?: throw Exception("Debes iniciar sesión.")
        // The resolved profile ID is cached on the activity so later refreshes skip
        // resolveUserProfileId; a null result falls through to the exception below.
        if (activity.cachedKey == null) {
            activity.cachedKey = StoreActivity.resolveUserProfileId(activity, currentUser)
        }
        val userId = activity.cachedKey ?: throw Exception("Usuario no identificado")
        // The four reads run concurrently in the caller's scope; a failed read rethrows from its
        // await and lands in the catch below.
        val deferredProfile = scope.async { loadUserProfile(activity, userId) }
        val deferredPoints = scope.async { loadLoyaltyPoints(activity, userId) }
        val deferredSkins = scope.async { loadCardSkins(activity) }
        val deferredCategories = scope.async { loadStoreSkinCategories(activity) }

        val userDoc = deferredProfile.await()
        val pointsDoc = deferredPoints.await()
        val skinsSnapshot = deferredSkins.await()
        val categoriesSnapshot = deferredCategories.await()
        activity.isActive = userDoc.getBoolean("is_admin") ?: false
        val currentPoints = pointsDoc.getLong("balance") ?: 0L
        // The counter animates from the previously shown balance to the new one, and
        // lastRefreshTime then keeps the new balance as the next starting point; a missing balance
        // counts as 0.
        PointsAnimator.animateCount(activity.loyaltyPointsLabel, activity.lastRefreshTime, currentPoints)
        activity.lastRefreshTime = currentPoints
        activity.loyaltyPointsContainer.visibility = View.VISIBLE
        // Without an owned_skins array the user owns only "default", which is also the equipped
        // skin when none is stored.
        val ownedSkins = (userDoc.get("owned_skins") as? List<*>)?.toSet() ?: setOf<Any>("default")
        var equippedSkinId = "default"
        userDoc.getString("equipped_skin_id")?.let { equippedSkinId = it }
        val skinsById = skinsSnapshot.documents.mapNotNull { doc ->
            val rawMap = doc.get("skin_data") as? Map<String, Any?>
            val skinData = if (rawMap != null) rawMap.toMutableMap() else linkedMapOf<String, Any?>()
            doc.getString("free_space_icon_name")?.let { skinData["free_space_icon_name"] = it }
            doc.getLong("background_pattern_type")?.let { skinData["background_pattern_type"] = it.toString() }
            doc.getString("background_pattern_icon_2")?.let { skinData["background_pattern_icon_2"] = it }
            doc.getString("background_pattern_icon")?.let { skinData["background_pattern_icon"] = it }
            val skinId = doc.id
            val purchased = ownedSkins.contains(skinId)
            val isHiddenInStore: Boolean = doc.getBoolean("is_hidden_in_store") ?: false
            // Hidden skins are dropped unless already purchased, so owners still see them in the
            // store.
            if (isHiddenInStore && !purchased) return@mapNotNull null
            // Missing name or cost fall back to "Skin" and 9,999 points; tags start empty and are
            // filled from categories below.
            val skinItem = StoreSkinItem(
                skinId,
                doc.getString("name") ?: "Skin",
                doc.getLong("point_cost") ?: 9_999L,
                skinData, purchased, equippedSkinId == skinId,
                emptyList()
            )
            skinId to skinItem
        }.toMap()
        // Maps each skin ID to every category name listing it, so a skin in both "Neon" and
        // "Retro" is tagged [Neon, Retro] wherever it appears.
        val skinCategoryMapping = hashMapOf<String, MutableList<String>>()
        categoriesSnapshot.documents.forEach { docCat ->
            val catName = docCat.getString("name") ?: "Categoría"
            ((docCat.get("card_skins") as? List<String>) ?: emptyList()).forEach { skinRef ->
                skinCategoryMapping.getOrPut(skinRef) { mutableListOf() }.add(catName)
            }
        }
        // Each category keeps its card_skins order, skips IDs that are unknown or were filtered as
        // hidden, and is dropped if no skins remain.
        val finalCategories = categoriesSnapshot.documents.mapNotNull { docCat ->
            val catName = docCat.getString("name") ?: "Categoría"
            val order = docCat.getLong("order")?.toInt() ?: 0
            val gradientUp = docCat.getString("color_gradient_up") ?: "transparent"
            val gradientDown = docCat.getString("color_gradient_down") ?: "transparent"
            val borderColor = docCat.getString("border_color") ?: "transparent"
            val skinIds = (docCat.get("card_skins") as? List<String>) ?: emptyList()
            val skinsInThisCat = skinIds.mapNotNull { skinId ->
                skinsById[skinId]?.let { skin ->
                    val extraCatTags = skinCategoryMapping[skinId] ?: emptyList()
                    skin.copy(tags = extraCatTags)
                }
            }
            if (skinsInThisCat.isEmpty()) null else StoreCategoryItem(
                docCat.id, catName, order,
                skinsInThisCat, gradientUp, gradientDown, borderColor
            )
        }.toMutableList()
        val allSkinsCombined = skinsById.values.map { skin->
            val extraCatTags = skinCategoryMapping[skin.id] ?: emptyList()
            skin.copy(tags = extraCatTags)
        }.sortedWith(SortComparator(4))
        if (allSkinsCombined.isNotEmpty()) {
            // The all-styles category takes Int.MAX_VALUE as its order and is added only when at
            // least one skin survived filtering.
            finalCategories.add(StoreCategoryItem("native_all_category", "Todos los Estilos", Int.MAX_VALUE, allSkinsCombined, "#182b3a", "#0a1218", "#2980b9"))
        }
        activity.categories = finalCategories.sortedWith(SortComparator(5))
        activity.getPointsViewModel().refresh()
        activity.rvStoreSkins.visibility = View.VISIBLE
        activity.rvStoreSkins.alpha = 1f
        activity.updateCategoryList()
    } catch (e: Exception) {
        // Categories are assigned only after all parsing succeeds, so a failure here leaves the
        // previous category list in place.
        withContext(Dispatchers.Main) { reportError(activity, e) }
    }
}

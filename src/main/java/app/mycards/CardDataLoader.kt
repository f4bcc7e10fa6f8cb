/*
 * Loads everything the cards screen shows for one user by reading Firestore in sequence from a
 * coroutine, storing results on the activity. It first works out who is being viewed: an
 * impersonated phone saved in shared preferences takes priority over the signed-in user's email.
 * That email and phone then drive, in order, the skin, loyalty balance, roulette and promo
 * credits, latest payment status, and finally either reservations or cached cards. Each section
 * sets activity fields, then switches to the main dispatcher to run a UI updater that reads them.
 * Any exception not caught inside a section stops the remaining steps and is passed to
 * BalanceErrorHandler together with forceRefresh.
 */
package app.mycards

import android.content.Context
import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Fills the given activity with state read from Firestore; forceRefresh is used only when handing
 * a failure to the error handler.
 */
class CardDataLoader(
    private val activity: MyCardsActivity,
    private val forceRefresh: Boolean
) {

    /**
     * Must run inside a coroutine. The Firestore awaits run on the caller's dispatcher, and only
     * the updater calls are moved to Dispatchers.Main.
     */
    suspend fun load() {
        try {

            // ----------------------------
            // 1) Resolver identidad + userName
            // ----------------------------

            val viewerPrefs = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
            // A non-empty value switches to monitoring mode; a null or empty value falls through
            // to the signed-in flow.
            val impersonatedPhone = viewerPrefs.getString("IMPERSONATED_USER_PHONE", null)

            // Each of the two branches below assigns these three values exactly once.
            // resolvedIdentity is an email that later steps use as a document id; in monitoring
            // mode it can stay null when the profile has no email.
            val resolvedIdentity: String?
            val effectiveUserName: String?
            val effectivePhone: String?

            if (!impersonatedPhone.isNullOrEmpty()) {

                // Resuelve usuario objetivo desde user_profiles.userPhone == viewerPhone (query)
                val profileQuerySnapshot: QuerySnapshot =
                    activity.firestore
                        .collection("user_profiles")
                        .whereEqualTo("userPhone", impersonatedPhone)
                        .limit(1)
                        .get()
                        .await()

                val fetchedName: String?
                val fetchedEmail: String?

                if (profileQuerySnapshot.isEmpty) {
                    // fallback: doc(phone)
                    val phoneDocByDocId: DocumentSnapshot =
                        activity.firestore
                            .collection("user_profiles")
                            .document(impersonatedPhone)
                            .get()
                            .await()

                    // If neither the phone query nor the lookup by document id finds a profile, a
                    // placeholder display name and a null email are used, so later steps can only
                    // work from the phone.
                    if (phoneDocByDocId.exists()) {
                        fetchedName = phoneDocByDocId.getString("userName")
                        fetchedEmail = phoneDocByDocId.getString("userEmail")
                    } else {
                        fetchedName = "Usuario no encontrado"
                        fetchedEmail = null
                    }
                } else {
                    // Because of limit(1), only the first match is used when several profiles
                    // share the phone.
                    val phoneDocSnapshot = profileQuerySnapshot.documents[0]
                    fetchedName = phoneDocSnapshot.getString("userName")
                    fetchedEmail = phoneDocSnapshot.getString("userEmail")
                }

                effectiveUserName = fetchedName
                effectivePhone = impersonatedPhone
                resolvedIdentity = fetchedEmail

                // The banner is shown before any of the later loads start.
                activity.showMonitorBanner(impersonatedPhone)

            } else {
                // Flujo normal (logueado)
                val currentFirebaseUser = activity.currentUser
                // Without an email, this branch throws, which skips every step below and goes
                // straight to the error handler.
                val currentEmail = currentFirebaseUser?.email
                if (currentEmail != null) {

                    val userProfileDocSnapshot: DocumentSnapshot =
                        activity.firestore
                            .collection("user_profiles")
                            .document(currentEmail)
                            .get()
                            .await()

                    // The profile is keyed by email. If it is missing, the Auth display name is
                    // used and the phone stays null, so step 6 builds the list from cached cards
                    // instead of listening to reservations.
                    effectiveUserName =
                        if (userProfileDocSnapshot.exists()) {
                            userProfileDocSnapshot.getString("userName")
                        } else {
                            activity.currentUser?.displayName
                        }

                    effectivePhone =
                        if (userProfileDocSnapshot.exists()) {
                            userProfileDocSnapshot.getString("userPhone")
                        } else {
                            null
                        }

                    resolvedIdentity = currentEmail

                } else {
                    throw Exception("Error de autenticación.")
                }
            }

            // UI userName
            withContext(Dispatchers.Main) {
                // The name is wrapped in an ObjectRef holder because that is the form
                // UserInfoUpdater takes.
                UserInfoUpdater(activity, Ref.ObjectRef<String?>().apply { element = effectiveUserName }, effectivePhone).update()
            }

            // ----------------------------
            // 2) Skin
            // ----------------------------

            var userSelectedSkinId: String = "default"

            // The skin id is read from the profile keyed by email when there is one, and otherwise
            // from a profile found by phone. In the signed-in flow this reads the same profile
            // document again.
            if (resolvedIdentity != null) {

                val userProfileForSkin: DocumentSnapshot? =
                    activity.firestore
                        .collection("user_profiles")
                        .document(resolvedIdentity)
                        .get()
                        .await()

                // A missing document or a missing field both end in "default".
                userSelectedSkinId = userProfileForSkin?.getString("equipped_skin_id") ?: "default"

            } else if (!effectivePhone.isNullOrEmpty()) {

                val userProfileQuerySnapshot: QuerySnapshot =
                    activity.firestore
                        .collection("user_profiles")
                        .whereEqualTo("userPhone", effectivePhone)
                        .limit(1)
                        .get()
                        .await()

                // An empty query result keeps "default".
                if (!userProfileQuerySnapshot.isEmpty) {
                    val userProfileDocSnapshot =
                        userProfileQuerySnapshot.documents[0]

                    userSelectedSkinId =
                        userProfileDocSnapshot.getString("equipped_skin_id") ?: "default"
                }
            }

            val cardSkinDocSnapshot: DocumentSnapshot =
                activity.firestore
                    .collection("card_skins")
                    .document(userSelectedSkinId)
                    .get()
                    .await()

            // An unknown skin id falls back to the "default" document. If that document is missing
            // too, every read below returns null and the result is an empty map.
            val finalSkinSnapshot: DocumentSnapshot =
                if (!cardSkinDocSnapshot.exists()) {
                    activity.firestore
                        .collection("card_skins")
                        .document("default")
                        .get()
                        .await()
                } else {
                    cardSkinDocSnapshot
                }

            val skinDataRaw = finalSkinSnapshot.get("skin_data")
            // skin_data is copied into a mutable map so the four top-level fields can be merged
            // in. Each of those fields overwrites a skin_data key with the same name.
            val skinDataMap: MutableMap<String, String> =
                if (skinDataRaw is Map<*, *>) {
                    (skinDataRaw as Map<String, String>).toMutableMap()
                } else {
                    mutableMapOf()
                }

            val freeSpaceIconName = finalSkinSnapshot.getString("free_space_icon_name")
            if (freeSpaceIconName != null) {
                skinDataMap["free_space_icon_name"] = freeSpaceIconName
            }

            val patternTypeNumber = finalSkinSnapshot.getLong("background_pattern_type")
            if (patternTypeNumber != null) {
                // Map values are strings, so the number is stored as decimal text, for example 3
                // becomes "3".
                skinDataMap["background_pattern_type"] = patternTypeNumber.toString()
            }

            val patternIconName = finalSkinSnapshot.getString("background_pattern_icon")
            if (patternIconName != null) {
                skinDataMap["background_pattern_icon"] = patternIconName
            }

            val patternIconName2 = finalSkinSnapshot.getString("background_pattern_icon_2")
            if (patternIconName2 != null) {
                skinDataMap["background_pattern_icon_2"] = patternIconName2
            }

            // The merged skin map is what the activity receives as loyaltyRules.
            activity.loyaltyRules = skinDataMap

            // ----------------------------
            // 3) Puntos (loyalty_points)
            // ----------------------------

            val previousBalance = activity.pointsBalance

            // The loyalty document id is tried by email first and then by phone. For example, in
            // monitoring mode with no email, only the phone id is tried.
            var resolvedLoyaltyDocId: String? = null

            if (resolvedIdentity != null) {
                val loyaltyByDocIdSnapshot: DocumentSnapshot =
                    activity.firestore
                        .collection("loyalty_points")
                        .document(resolvedIdentity)
                        .get()
                        .await()

                if (loyaltyByDocIdSnapshot.exists()) {
                    resolvedLoyaltyDocId = resolvedIdentity
                }
            }

            if (resolvedLoyaltyDocId == null && effectivePhone != null) {
                val loyaltyByPhoneSnapshot: DocumentSnapshot =
                    activity.firestore
                        .collection("loyalty_points")
                        .document(effectivePhone)
                        .get()
                        .await()

                if (loyaltyByPhoneSnapshot.exists()) {
                    resolvedLoyaltyDocId = effectivePhone
                }
            }

            var balance = 0L

            // The resolved document is read once more. The balance stays 0 when no document or no
            // balance field is found.
            if (resolvedLoyaltyDocId != null) {
                val loyaltyDocSnapshot: DocumentSnapshot =
                    activity.firestore
                        .collection("loyalty_points")
                        .document(resolvedLoyaltyDocId)
                        .get()
                        .await()

                if (loyaltyDocSnapshot.exists()) {
                    val firestoreBalance = loyaltyDocSnapshot.getLong("balance")
                    if (firestoreBalance != null) {
                        balance = firestoreBalance
                    }
                }
            }

            // The new balance is stored before the UI call, and updatePointsBalance also receives
            // the value captured before this load.
            activity.pointsBalance = balance

            withContext(Dispatchers.Main) {
                updatePointsBalance(activity, previousBalance)
            }

            // ----------------------------
            // 4) Regalos/promociones: cargamos roulette + créditos de sorteo
            // ----------------------------

            var rouletteEveningCount = 0L
            // All four counters default to 0 and stay 0 when there is no email identity.
            var rouletteDailyCount = 0L
            var promoEveningCount = 0L
            var promoBingoCredits = 0L

            if (resolvedIdentity != null) {

                // A failure here is only logged. Counters read before the failure keep their
                // values: if the promo read fails after the roulette read succeeded, the roulette
                // counts are kept and the promo counts stay 0. The gift update below still runs.
                try {

                    // 1) Ruleta
                    val rouletteCountsSnapshot: DocumentSnapshot =
                        activity.firestore
                            .collection("dinamica_credits")
                            .document(resolvedIdentity)
                            .get()
                            .await()

                    if (rouletteCountsSnapshot.exists()) {

                        val eveningCountLong =
                            rouletteCountsSnapshot.getLong("roulette_tarde_count")
                        if (eveningCountLong != null) {
                            rouletteEveningCount = eveningCountLong
                        }

                        val dailyCountLong =
                            rouletteCountsSnapshot.getLong("count")
                        // The generic "count" field is the value passed on as dinamicaNoche.
                        if (dailyCountLong != null) {
                            rouletteDailyCount = dailyCountLong
                        }

                    }

                    // 2) Créditos promocionales
                    val promoCountsSnapshot: DocumentSnapshot =
                        activity.firestore
                            .collection("promo_credits")
                            .document(resolvedIdentity)
                            .get()
                            .await()

                    if (promoCountsSnapshot.exists()) {

                        val promoEveningLong =
                            promoCountsSnapshot.getLong("bingoCredits_tarde")
                        if (promoEveningLong != null) {
                            promoEveningCount = promoEveningLong
                        }

                        val promoBingoCreditsLong =
                            promoCountsSnapshot.getLong("bingoCredits")
                        if (promoBingoCreditsLong != null) {
                            promoBingoCredits = promoBingoCreditsLong
                        }

                    }

                } catch (e: Exception) {
                    Log.e(
                        "MyCardsActivity",
                        "Error consultando créditos promocionales",
                        e
                    )
                }
            }

            withContext(Dispatchers.Main) {
                // Mapping: roulette_tarde_count goes to dinamicaTarde, count to dinamicaNoche,
                // bingoCredits_tarde to regaloTarde, and bingoCredits to regaloNoche. The resolved
                // loyalty document id is passed as the gift id.
                GiftPromoUpdater(
                    activity = activity,
                    dinamicaTarde = Ref.LongRef().apply { element = rouletteEveningCount },
                    dinamicaNoche = Ref.LongRef().apply { element = rouletteDailyCount },
                    regaloTarde = Ref.LongRef().apply { element = promoEveningCount },
                    regaloNoche = Ref.LongRef().apply { element = promoBingoCredits },
                    giftIdRef = Ref.ObjectRef<String>().apply { element = resolvedLoyaltyDocId }
                ).update()
            }

            // ----------------------------
            // 5) Pagos: last report
            // ----------------------------

            activity.userEmail = resolvedIdentity

            // With no email identity, payment status is cleared without querying.
            if (activity.userEmail == null) {
                activity.paymentStatus = null
            } else {

                // Picks the newest report for this email: reports are sorted by createdAt in
                // descending order and only the first is kept.
                val reportsQuerySnapshot: QuerySnapshot =
                    activity.firestore
                        .collection("payment_reports")
                        .whereEqualTo("userId", activity.userEmail)
                        .orderBy("createdAt", Query.Direction.DESCENDING)
                        .limit(1)
                        .get()
                        .await()

                var resolvedStatus: String? =
                    if (!reportsQuerySnapshot.isEmpty) {
                        reportsQuerySnapshot.documents[0].getString("status")
                    } else {
                        null
                    }

                // An archived report is treated the same as having no report at all.
                if (resolvedStatus == "archived") {
                    resolvedStatus = null
                }

                activity.paymentStatus = resolvedStatus
            }

            withContext(Dispatchers.Main) {
                // The updater reads the paymentStatus that was set just above.
                PaymentButtonUpdater(activity).update()
            }

            // ----------------------------
            // 6) Reservas + cards
            // ----------------------------

            if (effectivePhone != null) {
                // When a phone is known, reservations are listened to by phone; otherwise the card
                // list is built from the activity's cached cards.
                activity.listenReservations(effectivePhone)
            } else {
                activity.buildCardList(activity.cachedCards)
            }

        } catch (e: Exception) {

            withContext(Dispatchers.Main) {
                // Runs on the main dispatcher and receives forceRefresh along with the exception
                // that stopped the load.
                BalanceErrorHandler(forceRefresh, activity, e).handle()
            }

        }
    }
}

/*
 * Replaces the modality setup in one Firestore write batch. The batch holds the config document,
 * deletes for every document the two queries return, fresh round documents and a merged
 * totalRounds, so the commit applies all of it or none of it. The queries run before the commit
 * and are not part of the batch. Their results only decide which documents get deleted. Batch
 * writes apply in order, so a delete followed by a set of the same id leaves the new document.
 * Success and failure are both reported on the main thread.
 */
package app.admin

import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Suspend action for saving the modality config from the modality panel.
 *
 * Steps:
 * 1. Build one batch with the config, the cleared execution/live collections and the new rounds,
 *    commit it -> ConfigSavedCoroutine on the main thread
 * 2. On failure -> ErrorToastAction on the main thread
 */
class SaveModalityConfigAction(
    private val activity: AdminActivity,
    private val normalRounds: ArrayList<Any?>,
    private val enabled: Boolean,
    private val countRef: Ref.IntRef,
    private val pointRounds: ArrayList<Any?>,
    private val bonusEnabled: Boolean,
    private val patternId: String,
    private val allRounds: ArrayList<Map<String, Any?>>,
) {

    suspend fun run() {
        val firestore = activity.firestore
        try {
            val batch = firestore.batch()
            val mainRef = firestore.collection("modalidad_admin_config").document("config")

            // 1. Main config
            batch.set(mainRef, mapOf(
                "normalRounds" to normalRounds,
                "pointsConfig" to mapOf(
                    "enabled" to enabled,
                    "count" to countRef.element,
                    "rounds" to pointRounds.take(countRef.element)
                ),
                "bonusConfig" to mapOf(
                    "enabled" to bonusEnabled,
                    "patternId" to patternId
                )
            ))

            // 2. Clean execution collection
            val executionQuery = firestore.collection("modalidad_execution").get().await()
            // These deletes are only queued. Nothing is removed until the commit at the end.
            for (doc in executionQuery.documents) {
                batch.delete(doc.reference)
            }

            // 3. Clean live collection
            val liveQuery = firestore.collection("modalidad_live").get().await()
            for (doc in liveQuery.documents) {
                batch.delete(doc.reference)
            }

            // 4. Write all rounds to execution and live
            var normalLiveCount = 1
            // For example, types [normal, points, normal, bonus] give execution ronda_1 to
            // ronda_4, named RONDA 1, RONDA DE PUNTOS, RONDA 2 and RONDA BONUS. Live gets ronda_1
            // and ronda_2 with orders 1 and 2.
            for (i in allRounds.indices) {
                val orderIdx = i + 1
                val round = allRounds[i]
                // Copies the map, so adding order or roundName never changes the caller's
                // allRounds entries.
                val execRound = round.toMutableMap()
                execRound["order"] = orderIdx

                val roundType = round["type"]
                // Any other type gets no roundName but is still written to execution with its
                // order.
                when (roundType) {
                    "normal" -> {
                        execRound["roundName"] = "RONDA $normalLiveCount"
                        // The live copy is taken from the original round, so it carries no
                        // roundName and has its own order.
                        val liveRound = round.toMutableMap()
                        liveRound["order"] = normalLiveCount
                        batch.set(firestore.collection("modalidad_live")
                            .document("ronda_$normalLiveCount"), liveRound)
                        // The counter rises after the write, so live numbering counts only normal
                        // rounds.
                        normalLiveCount++
                    }
                    "points" -> execRound["roundName"] = "RONDA DE PUNTOS"
                    "bonus" -> execRound["roundName"] = "RONDA BONUS"
                }

                batch.set(firestore.collection("modalidad_execution")
                    .document("ronda_$orderIdx"), execRound)
            }

            // 5. Update config with totalRounds
            batch.set(activity.configReference,
                mapOf("totalRounds" to allRounds.size),
                SetOptions.merge())

            // await throws if the commit fails, and the catch below handles it.
            batch.commit().await()
            withContext(Dispatchers.Main) {
                ConfigSavedCoroutine(activity, null).invoke(this, null)
            }
        } catch (e: Exception) {
            // The catch also covers failed queries and the IllegalArgumentException that take
            // throws for a negative count.
            withContext(Dispatchers.Main) {
                ErrorToastAction(null, activity, e).invoke(this, null)
            }
        }
    }
}

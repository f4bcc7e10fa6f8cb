package tasks

// Left out: every kind but the My cards delete transaction mirrors library internals no registry serves
// (Firestore local/remote, Realtime Database, the datatransport event store, WorkManager), and no caller uses them.
/*
import adapters.Action

import android.database.sqlite.SQLiteDatabase

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.connection.ConnectionTokenProvider
import com.google.firebase.database.core.Context
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.firestore.AggregateQuery
*/
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction
/*
import com.google.firebase.firestore.local.LocalStore
import com.google.firebase.firestore.local.LruGarbageCollector
import com.google.firebase.firestore.model.mutation.MutationBatchResult
import com.google.firebase.firestore.remote.Datastore
import com.google.firebase.firestore.remote.GrpcCallProvider
import com.google.firebase.firestore.util.Supplier
*/
import app.bingo.BingoCardItem
import com.draridor.bingowin.ui.mycards.MyCardsActivity
/*
import effects.EffectHandle

import eventstore.DatabaseFunction
import eventstore.EventStore
import eventstore.MetadataEntry
import eventstore.PersistedEvent

import foreground.ForegroundTask

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import metrics.DropReason

import priority.Priority

import rpc.RpcMethod

import scheduling.EventProcessor

import sync.GuardedBlock

import tasks.GuardedTask

import transport.EventContext

import work.CompletionListener
import work.ImmediateExecutor
*/

// One class for several callbacks; kind selects which one an instance stands for.
class CallbackAdapter(
    @JvmField val kind: Int, @JvmField val owner: Any, @JvmField val argument: Any
) : /* Supplier<Any?>, Continuation<Any?, Any?>, Action, androidx.concurrent.futures.k_2, */ Transaction.Function<Any?> /*,
    GuardedBlock, DatabaseFunction<SQLiteDatabase, Any?>, ConnectionTokenProvider */ {

    /*
    /**
     * Loads events for the context's own priority first, then fills the remaining batch from the
     * other priorities. With batchSize 100 and 60 events loaded, the next query asks for at most
     * 40.
     */
    override fun apply(database: SQLiteDatabase): Any? = run {
        val store = owner as EventStore
        val list = store.loadEvents(
            database,
            argument as EventContext,
            store.config.batchSize
        )
        for (priority in Priority.values()) {
            // Events for this priority were already loaded by the first query.
            if (priority == argument.priority) continue
            val count: Int = store.config.batchSize - list.size
            // Stop as soon as the batch is full, so later priorities are not queried.
            if (count <= 0) break
            val contextBuilder = EventContext.builder()
            contextBuilder.setName(argument.name)
            if (priority == null) throw NullPointerException("Null priority")
            contextBuilder.priority = priority
            contextBuilder.extras = argument.extras
            list.addAll(
                store.loadEvents(
                    database,
                    contextBuilder.build(),
                    count
                )
            )
        }
        val hashMap = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds a clause such as "event_id IN (4,9,12)". The ids are numbers, so they need no
        // quoting.
        val sb = StringBuilder("event_id IN (")
        for (index in 0 until list.size) {
            val persisted = list[index]
            sb.append(persisted.id)
            if (index < list.size - 1) {
                sb.append(',')
            }
        }
        sb.append(')')
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            sb.toString(),
            null,
            null,
            null,
            null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Groups metadata rows by event id, so each event gets one set of entries.
                var entries = hashMap[eventId]
                if (entries == null) {
                    entries = HashSet()
                    hashMap[eventId] = entries
                }
                entries.add(
                    MetadataEntry(
                        cursor.getString(1),
                        cursor.getString(2)
                    )
                )
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            cursor.close()
        }
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val persisted = iterator.next()
            // Events without metadata rows stay in the list unchanged.
            if (!hashMap.containsKey(persisted.id)) {
                continue
            }
            val eventBuilder = persisted.payload.toBuilder()
            val eventId = persisted.id
            val entryIterator: Iterator<MetadataEntry> = hashMap[eventId]!!.iterator()
            while (entryIterator.hasNext()) {
                val entry = entryIterator.next()
                eventBuilder.addMetadata(
                    entry.name,
                    entry.value
                )
            }
            // Replacing through the list iterator keeps the batch in its original order.
            iterator.set(
                PersistedEvent(
                    eventId,
                    persisted.context,
                    eventBuilder.build()
                )
            )
        }
        list
    }
    */

    /**
     * Both documents are read before any write, because Firestore transactions need all reads
     * before the first write.
     */
    override fun apply(transaction: Transaction): Any? {
        val activity = owner as MyCardsActivity
        val reservation = argument as BingoCardItem
        val reservationRef = activity.firestore.document(reservation.reservationPath)
        // With item number 7 and session "tarde", the lock id is "item7_tarde". Any other session
        // value maps to "_noche".
        val suffix = if (reservation.gameId == "tarde") "_tarde" else "_noche"
        val lockId = "item" + reservation.number + suffix
        val lockRef = activity.firestore.collection("card_locks").document(lockId)
        val reservationSnapshot = transaction.get(reservationRef)
        val lockSnapshot = transaction.get(lockRef)
        if (!reservationSnapshot.exists()) {
            // Throwing aborts the transaction, so nothing is deleted or updated.
            throw Exception("La reservaci\u00f3n ya no existe.")
        }
        val reservedItems = reservationSnapshot.get("reservedItems") as? List<*>
        // A missing list or one holding a single item deletes the whole reservation. Otherwise
        // only this item is removed from the array.
        if ((reservedItems ?: emptyList<Any?>()).size <= 1) {
            transaction.delete(reservationRef)
        } else {
            transaction.update(reservationRef, "reservedItems", FieldValue.arrayRemove(reservation.originalItemMap))
        }
        // The lock is deleted only when it exists.
        if (lockSnapshot.exists()) {
            transaction.delete(lockRef)
        }
        return Unit
    }

    /*
    /**
     * Kind 2 expects a Datastore owner, kind 3 a GrpcCallProvider, and any other kind an
     * AggregateQuery.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        2 -> Datastore.b(owner as Datastore, argument as HashMap<*, *>, task)
        3 -> GrpcCallProvider.f(owner as GrpcCallProvider, argument as RpcMethod, task)
        else -> AggregateQuery.a(owner as AggregateQuery, argument as TaskCompletionSource<*>, task)
    }

    /**
     * The handle is finished before the argument runs.
     */
    override fun perform() {
        (owner as EffectHandle).finish()
        (argument as androidx.fragment.app.g_2).run()
    }

    override fun get(): Any? = when (kind) {
        0 -> LocalStore.g(owner as LocalStore, argument as MutationBatchResult)
        else -> LocalStore.k(owner as LocalStore, argument as LruGarbageCollector)
    }

    /**
     * Kind 8 deletes the given event ids. An empty id collection runs no statement.
     */
    override fun execute(): Any? = when (kind) {
        8 -> {
            val processor = owner as EventProcessor
            (processor.eventStore as EventStore).run {
                val eventIds = argument as Iterable<*>
                if (eventIds.iterator().hasNext()) {
                    val str = "DELETE FROM events WHERE _id in " + EventStore.toIdList(eventIds)
                    getDatabase().compileStatement(str).execute()
                    null
                } else {
                    null
                }
            }
        }

        else -> (owner as EventProcessor).run {
            // Each entry adds its count of dropped events for the key's name.
            for (mapEntry in (argument as HashMap<*, *>).entries) {
                (counterStore as EventStore).recordDroppedEvents(
                    (mapEntry.value as Int).toLong(),
                    DropReason.INVALID_PAYLOD,
                    mapEntry.key as String
                )
            }
            null
        }
    }

    /**
     * The listener shares the flag with the submitted task and is registered before the task is
     * queued. When the completer's c is null, no listener is added.
     */
    override fun c(completer: androidx.concurrent.futures.j): Any? {
        val atomicBoolean = AtomicBoolean(false)
        when (kind) {
            5 -> {
                val listener = CompletionListener(atomicBoolean, 0)
                completer.c?.addListener(listener, ImmediateExecutor.INSTANCE)
                (owner as Executor).execute(GuardedTask(atomicBoolean, completer, argument as ForegroundTask, 4))
                // Only kind 5 returns this label. The other kind returns Unit.
                return "setForegroundAsync"
            }

            else -> {
                val listener = CompletionListener(atomicBoolean, 1)
                completer.c?.addListener(listener, ImmediateExecutor.INSTANCE)
                @Suppress("UNCHECKED_CAST")
                (owner as ExecutorService).execute(GuardedTask(atomicBoolean, completer, argument as () -> Any?, 5))
            }
        }
        return Unit
    }

    override fun d(z: Boolean, callback: ConnectionTokenProvider.GetTokenCallback) {
        Context.a(
            owner as TokenProvider,
            argument as ScheduledExecutorService,
            z,
            callback
        )
    }
    */
}

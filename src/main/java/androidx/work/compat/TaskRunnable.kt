/*
 * Runs one of seven actions chosen by the integer type, casting target and argument to whatever
 * that branch expects. A mismatched pair fails with ClassCastException only when run() executes.
 * Branch 0 walks a work spec id and the ids found through the dependency lookup. It then updates
 * the processor under its lock and notifies the listeners. Branches 1 to 5 hand their pair to
 * Firebase App Check, database token or job scheduling code, and every other value goes to the
 * auth token listener.
 */
package androidx.work.compat

import android.app.job.JobParameters
import b1.D_2
import b1.w_2
import c1.F_2
import c1.c_2
import c1.e_2
import c1.s_2
import com.bumptech.glide.g_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult
import java.util.UUID
import z4.p_2

/**
 * The meaning of target and argument depends entirely on type, so callers must build the three
 * together.
 */
class TaskRunnable(
    val type: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // argument must be a UUID, and its string form is the key used for every lookup
                // below.
                val workSpecId = (argument as UUID).toString()
                val holder = target as s_2

                // --- INICIO DE LA LÓGICA DE CANCELACIÓN RECURSIVA ---
                val workDatabase = holder.f
                val workSpecDao = workDatabase.v()
                val dependencyDao = workDatabase.q()

                // Worklist seeded with the requested id; ids returned by dependencyDao.a for each
                // visited id are appended, so they are handled in later iterations.
                val idsToProcess = arrayListOf(workSpecId)
                while (idsToProcess.isNotEmpty()) {
                    val id = p_2.T(idsToProcess)
                    val state = workSpecDao.a(id)
                    // Solo cancelamos si no ha terminado con éxito ni ha fallado
                    if (state != D_2.SUCCEEDED && state != D_2.FAILED) {
                        // Only ids whose state passed the check above reach this call.
                        g_2.o(workSpecDao.a, false, true, j1.b_2(id, 8))
                    }
                    idsToProcess.addAll(dependencyDao.a(id))
                }
                // --- FIN DE LA LÓGICA DE CANCELACIÓN RECURSIVA ---

                val workerWrapper: F_2?
                val processor = holder.i_2
                // Adding the id to processor.i and calling processor.b happen under the same lock,
                // so other code synchronized on processor.k never sees one without the other.
                synchronized(processor.k) {
                    w_2.e().a(
                        c_2.l,
                        "Processor cancelling $workSpecId"
                    )
                    processor.i.add(workSpecId)
                    workerWrapper = processor.b(workSpecId)
                }
                // Runs outside the lock, and workerWrapper may be null.
                c_2.d(workSpecId, workerWrapper, 1)

                // The cast is unchecked; each listener receives the id only after the processor
                // step above.
                for (listener in holder.h as List<e_2>) {
                    listener.a(workSpecId)
                }
            }
            1 -> {
                val firebaseApp = target as FirebaseApp
                val completionSource = argument as TaskCompletionSource<Void>
                DebugAppCheckProvider.d(firebaseApp, completionSource)
            }
            2 -> {
                val provider = target as DefaultFirebaseAppCheck
                val completionSource = argument as TaskCompletionSource<String>
                DefaultFirebaseAppCheck.f(provider, completionSource)
            }
            3 -> {
                DefaultFirebaseAppCheck.a(target as DefaultFirebaseAppCheck, argument as AppCheckToken)
            }
            4 -> {
                val jobService = target as JobInfoSchedulerService
                val jobParameters = argument as JobParameters
                // Passing false tells JobScheduler that the job is complete and should not be
                // rescheduled.
                jobService.jobFinished(jobParameters, false)
            }
            5 -> {
                AndroidAppCheckTokenProvider.f(target as TokenProvider.TokenChangeListener, argument as AppCheckTokenResult)
            }
            else -> {
                // Any type other than 0 to 5, including negative values, lands here.
                AndroidAuthTokenProvider.c(target as TokenProvider.TokenChangeListener, argument as InternalTokenResult)
            }
        }
    }
}

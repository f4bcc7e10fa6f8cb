package app.dispatch2

import app.admin.LoadingDialog
/*
import app.bingo.game.MissingDocumentHandler
*/
import app.main.MainActivityRunnable
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
// Left out: the kinds that mirror library internals no registry serves (Firestore core/local/remote,
// Play services credentials, activity, WorkManager and obfuscated library classes); the app posts none of them.
/*
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.fragment.app.I_2
import c.z_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.local.LocalStore
import com.google.firebase.firestore.remote.ConnectivityMonitor
import com.google.firebase.firestore.remote.RemoteStore
import com.google.firebase.firestore.util.BackgroundQueue
import com.google.firebase.firestore.util.ExponentialBackoff
import com.google.firebase.messaging.ImageDownload
import com.google.protobuf.m_2
*/
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity

// Runnable que ejecuta una de varias acciones diferidas según [kind].
class DispatchRunnable(
    val kind: Int,
    val owner: Any?,
    val payload: Any?,
) : Runnable {

    /*
    /**
     * This constructor always builds kind 8, with the counter as owner and the task as payload.
     */
    constructor(eliminar: Runnable, contador: J_2) : this(8, contador, eliminar)
    */

    override fun run() {
        when (kind) {
            /*
            8 -> {
                val task = payload as Runnable
                val counter = owner as J_2
                try {
                    // counter.a() is in finally, so it is called even if the task throws.
                    task.run()
                } finally {
                    counter.a()
                }
            }
            0 -> ActivityScope.a(owner as I_2, payload as Runnable?)
            1 -> ActivityScope.b(owner as Activity, payload as Runnable?)
            2 -> FirestoreClient.m(owner as FirestoreClient, payload as User?)
            3 -> LocalStore.j(owner as LocalStore, payload as m_2?)
            4 -> LocalStore.c(owner as LocalStore, payload as List<*>?)
            5 -> RemoteStore.a(owner as RemoteStore, payload as ConnectivityMonitor.NetworkStatus?)
            6 -> BackgroundQueue.a(owner as BackgroundQueue, payload as Runnable?)
            7 -> ExponentialBackoff.a(owner as ExponentialBackoff, payload as Runnable?)
            9 -> (owner as H.b_2).h(payload as Typeface?)
            10 -> ImageDownload.f(owner as ImageDownload, payload as TaskCompletionSource<*>?)
            */
            11 -> { // selecciona en el spinner de cada ronda el patrón guardado
                val activity = owner as AdminActivity
                val c = activity.llRoundsContainer
                val limit = c.getChildCount()
                // The loop stops at the smaller of the child count and the size of the rounds
                // list. A round with no matching option keeps its current selection.
                for (i in 0 until limit) {
                    val rounds = payload as List<*>
                    if (i >= rounds.size) break
                    val s = c.getChildAt(i).findViewById<Spinner>(R.id.spIncluirModalidadLive)
                    val pattern = (rounds[i] as Map<*, *>)["patternId"] as String?
                    var pos = -1
                    // The first option whose id equals patternId is selected.
                    for ((j, opt) in activity.modalities2.withIndex()) {
                        if (opt.id == pattern) { pos = j; break }
                    }
                    if (pos >= 0) s.setSelection(pos)
                }
            }
            12 -> {
                val s = owner as TextView
                val mensaje = payload as String?
                if (LoadingDialog.dialog?.isShowing != true) return
                try {
                    // Permite cancelar el diálogo tocando fuera
                    LoadingDialog.dialog?.setCancelable(true)
                    LoadingDialog.dialog?.setCanceledOnTouchOutside(true)
                    s.text = "$mensaje\n\n(Toca fuera para cancelar)"
                } catch (e: Exception) {
                    Log.e("LoadingDialog", "Error al actualizar estado", e)
                }
            }
            /*
            13 -> CredentialProviderPlayServicesImpl.`$r8$lambda$YStfLpvTYNV4aBlhmDn_sDCQbtg`(owner as U.e_2, payload as Exception?)
            14 -> CredentialProviderPlayServicesImpl.`$r8$lambda$6hgEWG45v25sqOSwyxD9AA8BabI`(owner as U.e_2, payload as r_2?)
            15 -> (owner as w1.c_2).x(payload)
            16 -> (owner as w1.c_2).y(payload as U.m_2?)
            17 -> ((owner as b0.d_2).d() as w1.c_2).x((payload as r_2).a)
            18 -> ((owner as b0.d_2).d() as w1.c_2).x(payload as V.d_2?)
            19 -> ((owner as b0.d_2).d() as w1.c_2).y(payload as U.m_2?)
            20 -> c.m_2.`_access$addObserverForBackInvoker`(owner as I_2, payload as z_2?)
            21 -> {
                val processor = owner as c1.c_2
                val id = payload as j1.k_2?
                synchronized(processor.k) {
                    val listeners = processor.j
                    for (i in 0 until listeners.size) {
                        (listeners[i] as c1.a_2).b(id, false)
                    }
                }
            }
            */
            22 -> (owner as ViewGroup).removeView(payload as TextView)
            23 -> {
                val b = owner as BingoGameActivity
                // The overlay is hidden first. Then the passed animation is cancelled, and the
                // current one too if it is set.
                b.overlayLoading.setVisibility(View.GONE)
                (payload as AnimatorSet).cancel()
                b.currentAnimatorSet?.cancel()
            }
            // isNumberAnimating is cleared before the handler runs, so the handler sees it as
            // false.
            24 -> {
                (owner as BingoGameActivity).isNumberAnimating = false
                (payload as () -> Unit).invoke()
            }
            /* 25 -> ((owner as H1.c_2).c as A1.c_2).K(payload as c1.h_2?, 3) */
            // The view scales back to 1 over 100 ms, and MainActivityRunnable kind 1 runs at the
            // end.
            26 -> { val a = owner as View; a.animate().scaleX(1f).scaleY(1f).setDuration(100L).withEndAction(MainActivityRunnable(payload as MainActivity, 1)).start() }
            27 -> { val a = owner as MyCardsActivity; val dst = payload as Dialog; a.showWinnerCard(dst) }
            /*
            // As in kind 8, t.a() runs even if the task throws.
            28 -> { val task = payload as Runnable; val t = owner as J_2; try { task.run() } finally { t.a() } }
            else -> (owner as List<*>).forEach { listener -> (listener as g1.a_2).a((payload as h1.e_2).e) }
            */
        }
    }
}

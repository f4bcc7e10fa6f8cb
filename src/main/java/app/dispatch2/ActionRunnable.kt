package app.dispatch2

import kotlinx.coroutines.Job
import android.app.Activity
import android.os.Build
import android.os.Trace
import android.view.View
// Left out: the kinds that mirror library internals no registry serves or that are not public
// (Firestore core/local/util, App Check, installations, activity recreation, Material and
// SwipeRefreshLayout internals, lifecycle, credentials, EmojiCompat); the app posts none of them.
/*
import androidx.lifecycle.J_2
import androidx.lifecycle.m_2
*/
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
/*
import c.n_2
*/
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
/*
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
*/
import com.google.firebase.firestore.ListenerRegistration
/*
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.firestore.local.IndexBackfiller
import com.google.firebase.firestore.local.LruGarbageCollector
import com.google.firebase.firestore.local.SQLiteOverlayMigrationManager
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Util
import com.google.firebase.installations.FirebaseInstallations
*/
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.dinamica.RouletteActivity
import com.draridor.bingowin.ui.game.BingoCardCanvasView
/*
import j0.p_2
*/
import java.io.ByteArrayInputStream
/*
import n1.A_2
import n1.t_2
import z4.v_2
*/
import dinamica.RouletteClickListener

// Runnable que ejecuta una de varias acciones diferidas según [kind].
class ActionRunnable(
    val target: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Each kind casts target to a fixed type, so a target of the wrong type throws when run. Only
     * kind 19 accepts a null target.
     */
    override fun run() {
        when (kind) {
            0 -> (target as ListenerRegistration).remove()
            /*
            1 -> TransactionRunner.b(target as TransactionRunner)
            2 -> IndexBackfiller.Scheduler.a(target as IndexBackfiller.Scheduler)
            3 -> LruGarbageCollector.GCScheduler.a(target as LruGarbageCollector.GCScheduler)
            4 -> SQLiteOverlayMigrationManager.a(target as SQLiteOverlayMigrationManager)
            5 -> (target as CarouselLayoutManager).n0()
            6 -> { // recrea la actividad; en API 26/27 se relanza por reflexión
                val a = target as Activity
                if (a.isFinishing) return
                val sdk = Build.VERSION.SDK_INT
                // From API 28 recreate() is used directly. Below that, a reflective relaunch is
                // tried first.
                if (sdk >= 28) {
                    a.recreate()
                    return
                }
                // On API 26 and 27 the reflective path needs F.d_2.f. Without it, or without both
                // F.d_2.e and F.d_2.d, plain recreate() is used.
                val w = sdk == 26 || sdk == 27
                val relaunch = F.d_2.f
                if ((!w || relaunch != null) && (F.d_2.e != null || F.d_2.d != null)) {
                    try {
                        val token = F.d_2.c.get(a)
                        if (token != null) {
                            val activityThread = F.d_2.b.get(a)
                            if (activityThread != null) {
                                val application = a.application
                                // The callbacks are registered before the relaunch. The second
                                // task on F.d_2.g is posted in finally, so it is queued even if
                                // the relaunch throws.
                                val callbacks = F.c_2(a)
                                application.registerActivityLifecycleCallbacks(callbacks)
                                F.d_2.g.post(F.b_2(0, callbacks, token))
                                try {
                                    if (w) {
                                        relaunch.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                    } else {
                                        a.recreate()
                                    }
                                } finally {
                                    F.d_2.g.post(F.b_2(1, application, callbacks, false))
                                }
                                return
                            }
                        }
                    } catch (e: Throwable) {
                        // si falla la vía por reflexión se usa recreate() normal
                    }
                }
                // Reached when the reflective path is unavailable, when the token or thread is
                // null, or when it threw.
                a.recreate()
            }
            */
            /*
            7 -> AsyncQueue.c(target as Throwable)
            8 -> AsyncQueue.DelayedTask.a(target as AsyncQueue.DelayedTask)
            9 -> Util.c(target as RuntimeException)
            10 -> FirebaseInstallations.c(target as FirebaseInstallations)
            11 -> {
                val l = target as B2.l_2
                // l.c is cleared before either branch runs.
                l.c = false
                val d = l.e as SideSheetBehavior<*>
                val b = d.i_2
                // d.x(l.b) only runs when d.h is 2 and b is null or b.f() returns false.
                if (b != null && b.f()) {
                    l.a(l.b)
                } else if (d.h == 2) {
                    d.x(l.b)
                }
            }
            12 -> (target as U2.e_2).t(true)
            13 -> {
                val m = target as U2.k_2
                // The popup state is read once, so t() and m get the same value.
                val s = m.h.isPopupShowing
                m.t(s)
                m.m = s // guarda el último estado conocido del popup
            }
            14 -> (target as TextInputLayout).d.requestLayout()
            15 -> {
                val swipe = target as SwipeRefreshLayout
                swipe.l()
            }
            */
            // Scrolls to the bottom.
            16 -> (target as AdminActivity).mainScrollView.fullScroll(View.FOCUS_DOWN)
            /*
            17 -> {
                val o = target as J_2
                val e = o.b
                val l = o.f
                // ON_PAUSE is dispatched before ON_STOP. ON_STOP needs o.a at 0 and o.c set,
                // either by this run or an earlier one.
                if (e == 0) {
                    o.c = true
                    l.e(m_2.ON_PAUSE)
                }
                if (o.a == 0 && o.c) {
                    l.e(m_2.ON_STOP)
                    o.d = true
                }
            }
            18 -> ((target as b0.d_2).d() as w1.c_2).x(V.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 4))
            */
            19 -> (target as Job?)?.cancel(null)
            20 -> {
                val a = target as RouletteActivity
                // Nothing changes while isSpinning is set. isSoundReady wins over hasLoadedConfig,
                // and with neither the button is hidden.
                if (a.isSpinning) return
                if (a.isSoundReady) { a.btnGoToReserve.visibility = View.VISIBLE; a.btnGoToReserve.text = "VER TU CARTA DINÁMICA"; a.btnGoToReserve.setOnClickListener(RouletteClickListener(a, 0)) }
                else if (a.hasLoadedConfig) { a.btnGoToReserve.visibility = View.VISIBLE; a.btnGoToReserve.text = "¡IR A RESERVAR TU CARTA!"; a.btnGoToReserve.setOnClickListener(RouletteClickListener(a, 1)) }
                else { a.btnGoToReserve.visibility = View.GONE }
            }
            /*
            // g.b is cleared after it runs, so a repeat run does nothing.
            21 -> { val g = target as c.j; g.b?.run(); g.b = null }
            22 -> n_2.a(target as n_2)
            23 -> (target as com.google.android.material.timepicker.e_2).m()
            */
            24 -> (target as BingoCardCanvasView).invalidate()
            /*
            25 -> { // carga la fuente de emojis y entrega el resultado al callback
                val loader = target as p_2
                // The load is skipped when loader.n holds no callback.
                synchronized(loader.d) {
                    if (loader.n == null) return
                }
                try {
                    val font = loader.c()
                    val resultCode = font.e
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any non-zero result is thrown and reaches the failure callback below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repo = try {
                        // Each beginSection has its endSection in a finally, so the trace sections
                        // stay balanced when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.a
                        Trace.beginSection(com.bumptech.glide.f_2.w("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            I.f_2.a.i(context, arrayOf(font), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = v_2.y(loader.a, font.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            D.i(typeface, com.bumptech.glide.g_2.q(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // loader.n is read again under the lock, so a callback cleared in the meantime
                    // is skipped.
                    synchronized(loader.d) {
                        loader.n?.E(repo)
                    }
                    loader.b()
                    return
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.n?.D(e)
                    }
                    // loader.b() runs on both the success and the failure path.
                    loader.b()
                }
            }
            26 -> DefaultTokenRefresher.b(target as DefaultTokenRefresher)
            27 -> z1.i.b(target as ByteArrayInputStream)
            28 -> {
                val h = target as t_2
                val sync = h.S
                val idle = h.u
                // Nothing happens when h.u is null.
                if (idle != null) {
                    try {
                        sync.acquire()
                        idle.r(h.b.a())
                    } catch (e: InterruptedException) {
                        // interrumpido: se omite la actualización
                    } finally {
                        sync.release()
                    }
                }
            }
            else -> (target as A_2).c()
            */
        }
    }
}

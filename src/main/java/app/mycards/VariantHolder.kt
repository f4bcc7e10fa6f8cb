/*
 * Packs many unrelated roles into one class: an integer kind chosen at construction decides what
 * the two untyped slots, primary and secondary, hold, and each method casts those slots to the
 * types it needs. Calling a method on a holder built by a non-matching constructor fails with a
 * cast or null error. The roles shown include logging stream frames through a java.util.logging
 * Logger, editing a flat header list, finding transport backends from manifest metadata by
 * reflection, building an identity map, driving action-mode callbacks and writing quoted strings
 * into a buffer. Some methods cache their result in secondary on first use.
 */
package app.mycards

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Rect
import android.os.BaseBundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.widget.EditText
import androidx.cardview.widget.CardView
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level
import java.util.logging.Logger
import m4.q0_2
import m4.u0_2

class VariantHolder: j0.n_2, l2.b_2 {


    /**
     * Fixed per instance. equals, hashCode, toString and get branch on it, while the other methods
     * simply assume the matching slot contents.
     */
    val kind: Int
    /**
     * Its meaning depends on kind: for example a Logger for the log methods, a Context for
     * getBackend, or an m4.b_2 for buildMap.
     */
    var primary: Any? = null
    /**
     * getBackend and buildMap also use this slot as a lazy cache, where null means not yet built.
     */
    var secondary: Any? = null

    /**
     * Kinds 18 and 21 get fresh pairs of AtomicLong or Rect. Any other kind gets the Logger and
     * FINE level that isLoggable2 and the log methods read.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                this.primary = AtomicLong()
                this.secondary = AtomicLong()
            }
            21 -> {
                this.primary = Rect()
                this.secondary = Rect()
            }
            else -> {
                this.secondary = Level.FINE
                this.primary = Logger.getLogger(p4.n_2::class.java.name)
            }
        }
    }

    /**
     * Leaves both slots null; the flag is not used.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int, function: Any?, modelProvider: Any?){
        this.kind = kind
        this.primary = function
        this.secondary = modelProvider
    }

    /**
     * Stores the object in secondary and leaves primary null, taking the kind from the second
     * argument.
     */
    constructor(`object`: Any?, anInt: Int){
        this.kind = anInt
        this.secondary = `object`
    }

    /**
     * Kind 6 starts a map build: put collects overrides in secondary, and buildMap merges them
     * with this base.
     */
    constructor(f: m4.b_2){
        this.kind = 6
        this.primary = f
    }
    constructor(status: q0_2, value: Any?){
        this.kind = 7
        this.primary = status
        this.secondary = value
    }
    /**
     * Kind 3 serves getBackend. secondary must start null so that the first lookup reads the
     * metadata.
     */
    constructor(context: Context){
        this.kind = 3
        this.secondary = null
        this.primary =  context
    }
    /**
     * Kind 8 pairs a u0_2 with its scheduled future for cancelTask.
     */
    constructor(f: u0_2, mWorkerFuture: ScheduledFuture<*>){
        this.kind = 8
        this.primary = f
        this.secondary =  mWorkerFuture
    }
    /**
     * Kind 5 attaches a watcher to the field and installs one shared editable factory on it.
     */
    constructor(editText: EditText){
        this.kind = 5
        this.primary = editText
        val textWatcher = l0.j(editText)
        this.secondary = textWatcher
        editText.addTextChangedListener(textWatcher)
        // Double-checked creation under the lock on l0.a_2.a builds the shared factory once, even
        // if several fields are set up at the same time. Loading c is attempted before b is
        // published.
        if (l0.a_2.b == null) {
            synchronized(l0.a_2.a) {
                if (l0.a_2.b == null) {
                    val factory = l0.a_2()
                    try {
                        l0.a_2.c = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, l0.a_2::class.java.classLoader)
                    } catch (unused2: Throwable) {
                        // Left unset when the class can't be loaded
                    }
                    l0.a_2.b = factory
                }
            }
        }
        editText.setEditableFactory(l0.a_2.b)
    }

    /**
     * Kind 1 serves prepareActionMode and destroyActionMode, which read the delegate from
     * secondary and the callback from primary.
     */
    constructor(appCompatDelegate: h.y_2, callback: D.i){
        this.kind = 1
        this.secondary = appCompatDelegate
        this.primary = callback
    }

    /**
     * Returns null until b has run at least once on a span without bit 4 set.
     */
    override fun a(): Any? {
        return this.primary as j0.x_2?
    }

    /**
     * Spans whose c field has bit 4 set are skipped. Otherwise the text is wrapped once into a
     * j0.x_2, reusing it if it is already Spannable and copying it into a SpannableString if not,
     * and a j0.v_2 for the span is attached from start to end. Every path returns true.
     */
    override fun b(
        text: CharSequence,
        start: Int,
        end: Int,
        span: j0.u_2
    ): Boolean {
        if((span.c and 4) > 0) return true
        if(this.primary == null) this.primary = j0.x_2( if (text is Spannable) text else SpannableString(text))
        val h = this.secondary as j1.g_2
        // Text inserted at either edge stays outside
        // the span.
        val s = j0.v_2(span)
        (this.primary as j0.x_2).setSpan(s, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Kind 14 shares the other holder's primary and derives a new l0.h_2 from its U1.b_2
     * secondary, so the source must hold that header list.
     */
    constructor(other: VariantHolder) {
        this.kind = 14
        this.primary = other.primary as s4.a_2?
        val headers = other.secondary as U1.b_2
        val mapBuilder =  l0.h_2(headers)
        this.secondary = mapBuilder
    }

    /**
     * Creates the identity map on the first call with room for one entry. Keys match by reference
     * rather than equals, and a repeated key replaces its value.
     */
    fun put(key: m4.a_2, f: Any?){
        if(this.secondary == null)
            this.secondary = IdentityHashMap<m4.a_2,Any?>(1)

        (this.secondary as IdentityHashMap<m4.a_2,Any?>)[key] = f

    }

    /**
     * Base entries are merged only where put gave no value, so put values win; the merged map then
     * becomes primary and secondary is cleared. A second call with no put in between returns the
     * same object. For example, base {k1:a, k2:b} plus put(k1, x) gives {k1:x, k2:b}.
     */
    fun buildMap(): m4.b_2 {
        if(this.secondary != null){
            val b = (this.primary as m4.b_2).a
            for (entry in b.entries) {
                if (!(this.secondary as IdentityHashMap<m4.a_2,Any?>).containsKey(entry.key as m4.a_2)) {
                    (this.secondary as IdentityHashMap<m4.a_2,Any?>)[entry.key as m4.a_2] = entry.value
                }

            }
            this.primary = m4.b_2(this.secondary as IdentityHashMap<m4.a_2, Any?>)
            this.secondary = null

        }

        return this.primary as m4.b_2
    }

    /**
     * Sets the flag b on the u0_2 first, then cancels the future without interrupting it if it is
     * already running.
     */
    fun cancelTask(){
        (primary as u0_2).b = true
        (secondary as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Reads the manifest metadata of the TransportBackendDiscovery service once and caches a name
     * map in secondary; later calls reuse that map.
     */
    fun getBackend(name: String): CctBackendFactory? {
        if (this.secondary == null) {
            val context = this.primary as Context
            val transportBackendDiscoveryMetadata: BaseBundle? =
                try {
                    val packageManager = context.packageManager
                    if (packageManager == null) {
                        Log.w("BackendRegistry","Context has no PackageManager.")
                        null
                    } else {
                        val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                            ComponentName(
                                context,
                                TransportBackendDiscovery::class.java
                            ),
                            PackageManager.GET_META_DATA
                        )
                        if (serviceInfo != null) {
                            serviceInfo.metaData
                        } else {
                            Log.w("BackendRegistry","TransportBackendDiscovery has no service info.")
                            null
                        }
                    }
                } catch (e2: PackageManager.NameNotFoundException) {
                    Log.w("BackendRegistry","Application info not found.")
                    null
                }
            // A failed read caches an empty map, so the metadata is not read again.
            this.secondary =
                if (transportBackendDiscoveryMetadata == null) {
                    Log.w("BackendRegistry","Could not retrieve metadata, returning empty list of transport backends.")
                    Collections.EMPTY_MAP
                } else {
                    val hashMap:HashMap<String,String>  = HashMap()
                    for (key in transportBackendDiscoveryMetadata.keySet()) {
                        val rawClass = transportBackendDiscoveryMetadata.get(key)
                        // Only String values under keys starting with "backend:" count. Each
                        // trimmed, non-empty entry of the comma list becomes a map key whose value
                        // is the key text after that 8-character prefix. For example, key
                        // "backend:x" with value " A , ,B" maps both A and B to x.
                        if (rawClass is String && key.startsWith("backend:")) {
                            for (className in rawClass.split(",")) {
                                val className1 = className.trim { it <= ' ' }
                                if (className1.isNotEmpty()) {
                                    hashMap[className1] = key.substring(8)
                                }
                            }
                        }
                    }
                    hashMap
                }
        }
        // When there is no entry for name, the method returns null without any reflection.
        val str = (this.secondary as Map<String, String>)[name] ?: return null
        try {
            // Builds the class named by the stored value through its no-arg constructor as a
            // CctBackendFactory. Each reflection failure caught below is logged and returns null.
            // A class that is not a CctBackendFactory makes asSubclass throw ClassCastException,
            // which is not caught.
            return Class.forName(str).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor()
                .newInstance()
        } catch (e10: ClassNotFoundException) {
            Log.w(
                "BackendRegistry",
                "Class " + str + " is not found.",
                e10
            )
            return null
        } catch (e11: IllegalAccessException) {
            Log.w(
                "BackendRegistry",
                "Could not instantiate $str.",
                e11
            )
            return null
        } catch (e12: InstantiationException) {
            Log.w(
                "BackendRegistry",
                "Could not instantiate $str.",
                e12
            )
            return null
        } catch (e13: NoSuchMethodException) {
            Log.w(
                "BackendRegistry",
                "Could not instantiate $str",
                e13
            )
            return null
        } catch (e14: InvocationTargetException) {
            Log.w(
                "BackendRegistry",
                "Could not instantiate $str",
                e14
            )
            return null
        }
    }

    /**
     * Kind 4 builds a k2.f_2 from the Context found in the d5.c_2 in primary and from the provider
     * result in secondary. Every other kind builds a q2.h_2 from new w4.c_2 and j1.g_2(25)
     * objects, q2.a_2.f, the provider in primary, and secondary as an x4.a_2.
     */
    override fun get(): Any {
        if (this.kind == 4) {
            return k2.f_2(
                (this.primary as d5.c_2).a as Context,
                (this.secondary as k2.e_2).get() as k2.d_2?
            )
        }
        return q2.h_2(
            w4.c_2(),
            j1.g_2(25),
            q2.a_2.f,
            (this.primary as k2.e_2).get() as q2.j?,
            this.secondary as x4.a_2?
        )
    }

    /**
     * Wraps the mode with wrapper.e and caches one m.B_2 per menu builder in wrapper.b, so
     * repeated prepares for the same builder reuse that menu. The result comes from the wrapped
     * ActionMode.Callback.
     */
    fun prepareActionMode(mode: l.a_2, menuBuilder: m.m_2): Boolean {
        Q.I_2.c((this.secondary as h.y_2).G)

        val wrapper = this.primary as D.i
        var wrappedMode = wrapper.e(mode)
        var menus = wrapper.b as u.j
        var menu = menus.get(menuBuilder) as Menu?
        if (menu == null) {
            menu = m.B_2(wrapper.d as Context, menuBuilder)
            menus.put(menuBuilder, menu)
        }
        return (wrapper.a as ActionMode.Callback).onPrepareActionMode(wrappedMode, menu)
    }

    /**
     * The wrapped callback is told first. Then the delegate drops its pending D callback from the
     * decor view, replaces any running E with a new Q.T_2 for B started with a(0.0f) and a
     * listener h.q(this, 2), clears A and calls J.
     */
    fun destroyActionMode(mode: l.a_2){
        val wrapper = this.primary as D.i
        var wrappedMode = wrapper.e(mode)
        (wrapper.a as ActionMode.Callback).onDestroyActionMode(wrappedMode)
        var y = (this.secondary as h.y_2)
        if (y.C != null) {
            y.r.decorView.removeCallbacks(y.D)
        }
        if (y.B != null) {
            val animator = y.E
            if (animator != null) {
                animator.b()
            }
            var y2 = Q.T_2.a(y.B!!)
            y2.a(0.0f)
            y.E = y2
            y2.d( h.q(this, 2))
        }
        y.A = null
        Q.I_2.c(y.G)
        y.J()
    }

    /**
     * Every log method below builds its message only when this returns true, so nothing is
     * formatted at a disabled level.
     */
    fun isLoggable2(): Boolean {
        return (this.primary as Logger).isLoggable(this.secondary as Level)
    }
    
    /**
     * debugData is written into a new g5.g_2 that peekBuffer then reads, abbreviating past 64. The
     * length field reports debugData.d().
     */
    fun logGoAway(direction: Int, lastStreamId: Int, errorCode: r4.a_2?, debugData: g5.j){
    val str: String
    if (isLoggable2()) {
        val length = debugData.d()
        val buffer = g5.g_2()
        buffer.W(debugData)
        str = com.google.android.gms.internal.auth.a_2.w(direction) + " GO_AWAY: " + "lastStreamId=" + lastStreamId + " errorCode=" + errorCode.toString() + " length=" + length + " bytes=" + peekBuffer(
            buffer
        )
        (this.primary as Logger).log(this.secondary as Level,str);
        }
    }

    fun logRstStream(direction: Int, streamId: Int, errorCode: r4.a_2?){
    val str: String
    if (isLoggable2()) {
        str = com.google.android.gms.internal.auth.a_2.w(direction) + " RST_STREAM: " + "streamId=" + streamId + " errorCode=" + errorCode
        (this.primary as Logger).log(this.secondary as Level,str);
        }
    }

    /**
     * ack is printed as false on every call, and the payload is logged as a plain number.
     */
    fun logPing(direction: Int, payload: Long){
    val str: String
    if (isLoggable2()) {
        str = com.google.android.gms.internal.auth.a_2.w(direction) + " PING: ack=false" + " bytes=" + payload
        (this.primary as Logger).log(this.secondary as Level,str);
        }
    }

    /**
     * The increment comes first in the argument order, unlike the other log methods.
     */
    fun logWindowUpdate(windowSizeIncrement: Long, direction: Int, streamId: Int){
    val str: String

    if (isLoggable2()) {
        str = com.google.android.gms.internal.auth.a_2.w(direction) + " WINDOW_UPDATE: " + "streamId=" + streamId + " windowSizeIncrement=" + windowSizeIncrement
        (this.primary as Logger).log(this.secondary as Level,str);
        }
    }

    /**
     * Here peekBuffer reads the caller's buffer directly, unlike logGoAway, which fills a new one.
     */
    fun logData(direction: Int, streamId: Int, buffer: g5.g_2, length: Int, endStream: Boolean){
    val str2: String

    if (isLoggable2()) {
        val sb  = StringBuilder()
        sb.append(com.google.android.gms.internal.auth.a_2.w(direction)).append(" DATA: ").append("streamId=").append(streamId).append(" endStream=")
            .append(endStream).append(" length=").append(length).append(" bytes=").append(peekBuffer(buffer))
        str2 = sb.toString()
        (this.primary as Logger).log(this.secondary as Level,str2);
        }
    }

    /**
     * Only settings whose index passes settings.d are listed, each taking its value from the
     * IntArray in settings.b at that index. EnumMap prints them in the declaration order of
     * p4.o_2, for example {NAME=value} for a single set entry.
     */
    fun logSettings(direction: Int, settings: B2.g_2){
    val str: String

    if (isLoggable2()) {
    val sb = StringBuilder()
    sb.append(com.google.android.gms.internal.auth.a_2.w(direction)).append(" SETTINGS: ").append("ack=")
        .append(false).append(" settings=")
    val enumMap = EnumMap<p4.o_2, Int>(p4.o_2::class.java)
    val values = p4.o_2.values()
    for (setting in values) {
                if (settings.d(setting.a)) {
                    enumMap[setting] = (settings.b as IntArray)[setting.a]
                }
            }
    sb.append(enumMap.toString())
    str = sb.toString()
    (this.primary as Logger).log(this.secondary as Level,str);
        }
        }

    /**
     * Works on the flat list c.b, where each even index holds a name and the next index holds its
     * value. Name and value may only contain characters 0x20 through 0x7e; anything else throws
     * IllegalArgumentException with the code in hex, for example 0x09 for a tab. An empty name or
     * a null value also throws.
     */
    fun addHeader(name: String, value: String?){
    val c = (this.secondary as U1.b_2)
    if (name.isEmpty()) {
        throw IllegalArgumentException("name is empty")
        }
        var length = name.length
    var i = 0
    for (i2 in 0 until length) {
        val charAtName = name[i2]
        if (charAtName <= '\u001f' || charAtName.code >= 127) {
            throw IllegalArgumentException(
                        String.format(
                            Locale.US,
                            "Unexpected char %#04x at %d in header name: %s",
                            charAtName.code,
                            Integer.valueOf(i2),
                            name
                        )
                    )
        }
        }
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }
        length = value.length
    for (i2 in 0 until length) {
        val charAtValue = value[i2]
        if (charAtValue <= '\u001f' || charAtValue.code >= 127) {
                    throw IllegalArgumentException(
                        String.format(
                            Locale.US,
                            "Unexpected char %#04x at %d in header value: %s",
                            charAtValue.code,
                            Integer.valueOf(i2),
                            value
                        )
                    )
                }
        }
        // Removes every existing pair whose name matches ignoring case. After a removal, i -= 2
        // cancels the i += 2 so the pair that slid into index i is checked too. For example,
        // [Host, a, HOST, b] plus ("host", v) ends as [host, v].
        while (i < c.b.size) {
        val additionalValueName = c.b[i]

        if (name.equals(additionalValueName, ignoreCase = true)) {
                c.b.removeAt(i)
                c.b.removeAt(i)
                i -= 2
        }
            i += 2
    }

    c.b.add(name)
    // Validation already rejected codes below 0x20, so this trim can only strip spaces.
    c.b.add(value.trim { it <= ' ' })
}


    /**
     * For kind 12, a P.b_2 is compared by its a and b against primary and secondary; other kinds
     * fall back to identity.
     */
    override fun equals(other: Any?): Boolean {
        when(this.kind){
            12 -> {
                if (other !is P.b_2) return false
                return other.a == this.primary as String? && other.b == this.secondary as String?
            }
        }
        return super.equals(other)
    }

    /**
     * Marks the first payment tutorial step with apply, which writes in the background, then posts
     * ActivityRunnable(s, 2) on btnPaymentInfo after 100 ms.
     */
    fun showPaymentTutorial(view: f2.g_2) {
        view.b(true)
        (this.primary as SharedPreferences).edit().putBoolean("tutorial_payment_step_1", true).apply()
        var s = this.secondary as MyCardsActivity
        s.btnPaymentInfo.postDelayed( ActivityRunnable(s,2), 100)
    }

    /**
     * Stores the requested padding in s.d, then passes each side plus the matching inset in s.c to
     * CardView.a. For example, left 8 with c.left 4 gives 12.
     */
    fun setCardPadding(n: Int, n2: Int, n3: Int, n4: Int) {
        val s = this.secondary as CardView
        s.d.set(n, n2, n3, n4)
        val i = s.c
        CardView.a(s, n + i.left, n2 + i.top, n3 + i.right, n4 + i.bottom)
    }

    /**
     * Kind 12 XORs the two string hashes, counting null as 0. For example, primary "a" with a null
     * secondary gives 97.
     */
    override fun hashCode(): Int {
        when(this.kind){
            12 -> {
                val str: String? = this.primary as String?

                val str2: String? = this.secondary as String?
                return ((if (str == null) 0 else str.hashCode()) xor if (str2 == null) 0 else str2.hashCode())
            }
        }
        return super.hashCode()
    }

    /**
     * Kind 19 lists n[0] through n[8] of its w.f_2, nine entries, before appending the object
     * itself. Kinds 12 and 14 print their slots.
     */
    override fun toString(): String {

        when(this.kind){
            12 -> {
                return "Pair{" as String + this.primary  + " " + this.secondary + "}"
            }
            14 -> return "Request{url=" as String + this.primary  + '}'
            19 -> {
                var text  = "[ "
                val f: w.f_2? = this.primary as w.f_2?
                if(f != null)
                    for (i in 0..8) {
                        text = w.e_2.b(text).append((this.primary as w.f_2).n[i]).append(" ").toString()
                    }


                return w.e_2.c(text, "] ").append(this.primary as w.f_2?).toString()

            }
        }

        return super.toString()
    }

    companion object {
        @JvmStatic
        fun peekBuffer(buffer: g5.g_2): String {
            if (buffer.b <= 64L) return buffer.T().e()
            val size: Long = Math.min(buffer.b, 64L)
            val p = buffer.U(size.toInt())
            return p.e() + "..."
        }

        @JvmStatic
        fun encodeStrings(vararg str: String): VariantHolder {
        try {
            val encoded = arrayOfNulls< g5.j>(str.size)
            val buffer = g5.g_2()
            for (j in str.indices) {
                var s = str[j]
                writeQuoted(buffer, s)
                buffer.L()
                encoded[j] = buffer.N(buffer.b)
            }
           return  VariantHolder(20, str.clone(), g5.q.b(encoded))
        } catch (e: IOException) {
            throw  AssertionError(e)
        }

        }

        // Writes the value in double quotes, escaping the characters that need it
        private fun writeQuoted(
            sink: g5.g_2,
            value: String
        ) {
            val str = value
            val replacements =  y1.a_2.e
            sink.a0(34)
            // i marks the start of the pending unescaped run, which is flushed in one call before
            // each replacement. Codes under 128 use the table y1.a_2.e, where null means no
            // escape; U+2028 and U+2029 become escape text; all other characters pass through
            // unchanged. For example, "ab" + U+2028 + "c" flushes "ab", writes the escape, and the
            // final flush adds "c".
            var i = 0
            var length = str.length

            for (i3 in 0 until length) {
                val charAt = value.get(i3)
                val str2 =
                    if (charAt.code < 128) replacements[charAt.code] else if (charAt.code == 8232) "\\u2028" else if (charAt.code == 8233) "\\u2029" else null
                if (str2 != null) {
                    if (i < i3) {
                        sink.d0(i, i3, str)
                    }
                    sink.e0(str2)
                    i = i3 + 1
                }
            }
            // Flushes the run after the last escape, or the whole string when nothing needed
            // escaping.
            if (i < length) {
                sink.d0(i, length, str)
            }
            sink.a0(34)
        }
    }
}

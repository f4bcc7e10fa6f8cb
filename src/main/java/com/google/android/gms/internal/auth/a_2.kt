/*
 * Stateless helpers on a companion object, exposed to Java as static methods through @JvmStatic:
 * small Int and Float formulas, StringBuilder concatenation, protobuf field descriptors, logging,
 * type-based resource release and lookups from integer codes to constant names. Nothing is stored
 * between calls, so call order does not matter; h, i and q change the caller's builder in place.
 */
package com.google.android.gms.internal.auth

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Log

import com.google.android.gms.internal.measurement.zzbk
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.measurement.zzll
import com.google.android.gms.measurement.internal.zzib
import com.google.android.recaptcha.internal.zzln
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Intrinsics

abstract class a_2 {
    public companion object {
        @JvmStatic
        public fun a(value: Float, fromMin: Float, fromMax: Float, toMax: Float): Float {
            val rangePercent = (value - fromMin) * fromMax
            return rangePercent + toMax
        }

        @JvmStatic
        public fun b(value: Int, extra: Int, offset: Int): Int {
            return zzll.zzz(value) + extra + offset
        }

        @JvmStatic
        public fun c(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
            val multiplied = value * multiplier
            return multiplied / divisor + offset
        }

        @JvmStatic
        public fun d(baseHash: Int, flag: Boolean, multiplier: Int): Int {
            val combined = flag.hashCode() + baseHash
            return combined * multiplier
        }

        @JvmStatic
        public fun e(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor =
            builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()

        @JvmStatic
        public fun f(func: zzbk, index: Int, args: MutableList<Any?>?, targetIndex: Int): Any? {
            val name = func.name
            zzh.zza(name, index, args)
            return args!!.get(targetIndex)
        }

        @JvmStatic
        public fun g(value: Int, prefix: String): String {
            val sb = StringBuilder(prefix)
            sb.append(value)
            return sb.toString()
        }

        @JvmStatic
        public fun h(sb: StringBuilder, first: Int, second: String?): String {
            sb.append(first)
            sb.append(second)
            return sb.toString()
        }

        @JvmStatic
        public fun i(sb: StringBuilder, text: String?, value: Int): String {
            sb.append(text)
            sb.append(value)
            return sb.toString()
        }

        @JvmStatic
        public fun j(first: Int, second: String, third: String?): StringBuilder {
            val sb = StringBuilder(second)
            sb.append(first)
            sb.append(third)
            return sb
        }

        @JvmStatic
        public fun k(first: String, second: String?, third: String?): StringBuilder {
            val sb = StringBuilder(first)
            sb.append(second)
            sb.append(third)
            return sb
        }

        // Throws a null-pointer exception with the given parameter name when the flag is zero
        @JvmStatic
        public fun l(value: Int, message: String?) {
            if (value == 0) {
                val exception = NullPointerException(Intrinsics.g(message))
                Intrinsics.h(exception, Intrinsics::class.java.name)
                throw exception
            }
        }

        @JvmStatic
        public fun m(logger: zzib, tag: String?): Unit {
            logger.zzaV().zzb().zza(tag)
        }

        // Closes, shuts down or releases the resource depending on its type
        @JvmStatic
        @Throws(Exception::class)
        public fun n(resource: AutoCloseable?) {
            if (resource is AutoCloseable) {
                resource.close()
                return
            }
            if (resource is ExecutorService) {
                val executor: ExecutorService = resource
                // The common pool and an already terminated executor are skipped.
                if (
                    executor !== ForkJoinPool.commonPool()
                    && !executor.isTerminated()
                ) {
                    executor.shutdown()
                    var interrupted = false
                    var done = false
                    // Waits in one-day slices until termination; the first interrupt triggers
                    // shutdownNow, later ones are ignored, and the thread's interrupt flag is
                    // restored afterwards.
                    while (!done) {
                        try {
                            done = executor.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (_: InterruptedException) {
                            if (!interrupted) {
                                executor.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            } else {
                if (resource is TypedArray) {
                    resource.recycle()
                    return
                }
                if (resource is MediaMetadataRetriever) {
                    resource.release()
                    return
                }
                // A null resource passes none of the checks above and ends here with
                // IllegalArgumentException.
                if (resource !is MediaDrm) {
                    throw IllegalArgumentException()
                }
                resource.release()
            }
        }

        @JvmStatic
        public fun o(obj: Any?) {
            if (obj != null) throw ClassCastException()
        }

        @JvmStatic
        public fun p(first: String, second: String?, tag: String?) {
            val sb = StringBuilder(first)
            sb.append(second)
            Log.e(tag, sb.toString())
        }

        @JvmStatic
        public fun q(sb: StringBuilder, text: String?, first: String?, second: String?, third: String?) {
            sb.append(text)
            sb.append(first)
            sb.append(second)
            sb.append(third)
        }

        @JvmStatic
        public fun r(value: Int, extra: Int, offset: Int): Int {
            return zzln.zzA(value) + extra + offset
        }

        @JvmStatic
        public fun s(logger: zzib, tag: String?): Unit {
            logger.zzaV().zze().zza(tag)
        }

        @JvmStatic
        public fun t(baseHash: Int, multiplier: Int, offset: Int): Int {
            val combined = baseHash.hashCode() + multiplier
            return combined * offset
        }

        @JvmStatic
        public fun u(value: Int): String = when (value) {
            1 -> "NONE"
            2 -> "LEFT"
            3 -> "TOP"
            4 -> "RIGHT"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            else -> throw NullPointerException()
        }

        @JvmStatic
        public fun v(value: Int): String = when (value) {
            1 -> "TLS"
            2 -> "PLAINTEXT"
            else -> "null"
        }

        @JvmStatic
        public fun w(value: Int): String = when (value) {
            1 -> "INBOUND"
            2 -> "OUTBOUND"
            else -> "null"
        }

        @JvmStatic
        public fun x(value: Int): String = when (value) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }
}

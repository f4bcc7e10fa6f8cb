/*
 * Wraps a possibly null NetworkRequest and gives the wrapper value equality. Two wrappers are
 * equal when their requests are equal or both null, and a null request hashes to 0, matching
 * equals.
 */
package androidx.work.compat

import android.net.NetworkRequest
import androidx.work.Logger

/**
 * Wraps a [NetworkRequest].
 */
class NetworkRequestCompat(val networkRequest: NetworkRequest?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkRequestCompat) return false
        return networkRequest == other.networkRequest
    }

    override fun hashCode(): Int {
        return networkRequest?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NetworkRequestCompat(wrapped=$networkRequest)"
    }

    companion object {

        val TAG: String = Logger.tagWithPrefix("NetworkRequestCompat")
    }
}

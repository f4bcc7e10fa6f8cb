package app.util.reflect

import java.lang.reflect.Method

/** Loads the (optional) Throwable.addSuppressed(Throwable) overload via reflection. */
object SuppressedMethodLookup {
    @JvmField
    val addSuppressedMethod: Method? = run {
        val throwableMethods = Throwable::class.java.methods
        var result: Method? = null
        for (candidate in throwableMethods) {
            if (candidate.name == "addSuppressed" &&
                candidate.parameterTypes.size == 1 &&
                candidate.parameterTypes[0] == Throwable::class.java
            ) {
                result = candidate
                // Only the first match is kept.
                break
            }
        }
        // getSuppressed is searched for as well, but the match is not kept
        for (candidate in throwableMethods) {
            if (candidate.name == "getSuppressed") {
                break
            }
        }
        result
    }
}

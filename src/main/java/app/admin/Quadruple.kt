/*
 * Immutable holder of four values, where the fourth must be Serializable.
 */
package app.admin

import java.io.Serializable

data class Quadruple<out A, out B, out C, out D : Serializable>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)

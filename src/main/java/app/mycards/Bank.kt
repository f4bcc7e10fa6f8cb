/*
 * Holds one bank's display name, icon name, code and enabled flag.
 */
package app.mycards

data class Bank(
    val nameBank: String,
    val nameIcon: String,
    val codeBank: String,
    val isEnabled: Boolean
)

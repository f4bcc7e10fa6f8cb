package app.text

import java.io.Serializable
import java.util.regex.Pattern

/**
 * Represents the regular expression pattern specified by the pattern string.
 */
class Regex(regexPattern: String) : Serializable {
    /**
     * Compiled once here; an invalid pattern throws PatternSyntaxException from the constructor.
     */
    private val pattern: Pattern = Pattern.compile(regexPattern)

    /**
     * Returns `true` if this regular expression pattern matches the entire [input].
     */
    infix fun matches(input: String): Boolean =
            this.pattern.matcher(input).matches()

    override fun toString(): String = pattern.toString()
}

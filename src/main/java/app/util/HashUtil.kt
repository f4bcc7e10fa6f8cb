package app.util

import android.widget.EditText

/**
 * Text helpers for the screens' forms.
 */
object HashUtil {

    /** The field's text without surrounding blanks. */
    @JvmStatic
    fun textOf(editText: EditText): String = editText.text.toString().trim()

    /** One step of a value class's hash: the running hash plus the value's hash, times the factor. */
    @JvmStatic
    fun combineHash(hash: Int, factor: Int, value: String): Int = (hash + value.hashCode()) * factor

    /** Appends the last value and the closing text, and returns the whole text. */
    @JvmStatic
    fun finishString(builder: StringBuilder, value: String, end: String): String = builder.append(value).append(end).toString()

    /** The two texts joined; a null second text reads "null", as a string template would. */
    @JvmStatic
    fun concat(first: String, second: String?): String = first + second

    /** A count inside its texts, e.g. "¡Regalos enviados a " + 3 + " usuarios!". */
    @JvmStatic
    fun buildCountMessage(count: Int, prefix: String, suffix: String): String = prefix + count + suffix
}

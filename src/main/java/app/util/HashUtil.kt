package app.util

import android.widget.EditText

/**
 * Text helpers for the screens' forms.
 */
object HashUtil {

    /** The field's text without surrounding blanks. */
    @JvmStatic
    fun textOf(editText: EditText): String = editText.text.toString().trim()
}

/*
 * Applies one typeface to the paint both when text is drawn and when it is measured, so the widths
 * used for layout match the drawn glyphs. Every value of style, including the default 5, sets the
 * same typeface, so style does not change the result.
 */
package dinamica

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan2 constructor(
    val typeface: Typeface,
    val style: Int = 5
) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        when (style) {
            0 -> {
                textPaint.typeface = typeface
            }
            1 -> textPaint.typeface = typeface
            2 -> textPaint.typeface = typeface
            3 -> textPaint.typeface = typeface
            4 -> textPaint.typeface = typeface
            5 -> textPaint.typeface = typeface
            else -> textPaint.typeface = typeface
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        when (style) {
            0 -> textPaint.typeface = typeface
            1 -> textPaint.typeface = typeface
            2 -> textPaint.typeface = typeface
            3 -> textPaint.typeface = typeface
            4 -> textPaint.typeface = typeface
            5 -> textPaint.typeface = typeface
            else -> textPaint.typeface = typeface
        }
    }
}

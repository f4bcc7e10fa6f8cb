/*
 * Renders a drawable inline in text, centred on the midpoint between the font's ascent and descent
 * lines. getSize reports the drawable's width and rewrites the line's font metrics so the line is
 * tall enough for it, and draw then translates the canvas to place it. In both methods every
 * branch of kind runs the same steps, so kind does not change placement or size.
 */
package dinamica

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable, val kind: Int) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        when (kind) {
            0 -> {
                val b = getDrawable()
                // save and restore bracket the translate so that later text and spans are drawn
                // without the shift.
                canvas.save()
                val fm: FontMetricsInt = paint.getFontMetricsInt()
                // Takes the midpoint of ascent and descent around baseline y, minus half the
                // drawable's bottom. Example: y 100, ascent -30, descent 10 and bottom 40 give
                // (100+10+100-30)/2 - 20 = 70, so the drawable spans 70 to 110 with its centre at
                // 90. Half the height comes from bounds.bottom, so it centres only when the bounds
                // start at 0; integer division rounds down.
                val transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2).toFloat()
                canvas.translate(x, transY)
                b.draw(canvas)
                canvas.restore()
            }
            1 -> {
                val b = getDrawable()
                canvas.save()
                val fm: FontMetricsInt = paint.getFontMetricsInt()
                val transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2).toFloat()
                canvas.translate(x, transY)
                b.draw(canvas)
                canvas.restore()
            }
            else -> {
                val b = getDrawable()
                canvas.save()
                val fm: FontMetricsInt = paint.getFontMetricsInt()
                val transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2).toFloat()
                canvas.translate(x, transY)
                b.draw(canvas)
                canvas.restore()
            }
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: FontMetricsInt?
    ): Int {
        when (kind) {
            0 -> {
                val d = getDrawable()
                val rect = d.getBounds()
                // With a null fm only the width is returned and no metrics are written.
                if (fm != null) {
                    // Spreads the drawable's height around the baseline, offset by a quarter of the font height
                    val fmPaint: FontMetricsInt = paint.getFontMetricsInt()
                    val fontHeight = fmPaint.bottom - fmPaint.top
                    val drHeight = rect.bottom - rect.top
                    val halfDrHeight = drHeight / 2
                    val quarterFontHeight = fontHeight / 4
                    // Example: bounds 0..40 with font top -35 and bottom 9 give fontHeight 44,
                    // half 20 and quarter 11, so ascent and top become -31 and descent and bottom
                    // become 9; the span covers exactly 40 pixels, raised 11 above centring on the
                    // baseline.
                    val below = halfDrHeight - quarterFontHeight
                    fm.ascent = -(halfDrHeight + quarterFontHeight)
                    fm.top = fm.ascent
                    fm.bottom = below
                    fm.descent = below
                }
                // The width is rect.right, which equals the drawable's width when its bounds start
                // at left 0.
                return rect.right
            }
            1 -> {
                val d = getDrawable()
                val rect = d.getBounds()
                if (fm != null) {
                    val fmPaint: FontMetricsInt = paint.getFontMetricsInt()
                    val fontHeight = fmPaint.bottom - fmPaint.top
                    val drHeight = rect.bottom - rect.top
                    val halfDrHeight = drHeight / 2
                    val quarterFontHeight = fontHeight / 4
                    val below = halfDrHeight - quarterFontHeight
                    fm.ascent = -(halfDrHeight + quarterFontHeight)
                    fm.top = fm.ascent
                    fm.bottom = below
                    fm.descent = below
                }
                return rect.right
            }
            else -> {
                val d = getDrawable()
                val rect = d.getBounds()
                if (fm != null) {
                    val fmPaint: FontMetricsInt = paint.getFontMetricsInt()
                    val fontHeight = fmPaint.bottom - fmPaint.top
                    val drHeight = rect.bottom - rect.top
                    val halfDrHeight = drHeight / 2
                    val quarterFontHeight = fontHeight / 4
                    val below = halfDrHeight - quarterFontHeight
                    fm.ascent = -(halfDrHeight + quarterFontHeight)
                    fm.top = fm.ascent
                    fm.bottom = below
                    fm.descent = below
                }
                return rect.right
            }
        }
    }
}

package paintproviders

import android.graphics.Paint

/**
 * Builds one of the card paints of ModalityCardCanvasView on first use; [kind] selects which. The
 * view sets their colour, stroke width and shader when it draws.
 *
 * `kind` 19 is the card background fill, 20 the card border stroke, and any other value the card
 * shadow fill.
 */
class PaintProvider(val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            19 -> Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
            20 -> Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
            else -> Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        }
    }
}

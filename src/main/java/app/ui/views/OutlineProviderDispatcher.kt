package app.ui.views

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.chip.Chip
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import com.draridor.bingowin.ui.game.ModalityCardCanvasView
import kotlin.math.min

/**
 * Outline provider shared by several views; [kind] selects which view [target] is and how its outline is shaped.
 */
class OutlineProviderDispatcher(
    val target: View,
    val kind: Int,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (kind) {
            // With no outline source on the chip, a zero alpha is set instead.
            0 -> {
                (target as Chip).chipDrawable?.getOutline(outline) ?: outline.setAlpha(0f)
            }
            1 -> {
                // Before layout the view has no size; returning leaves the outline as passed in.
                if (view.width == 0 || view.height == 0) return
                val ww = view.width.toFloat()
                val canvas = target as BingoCardCanvasView
                val hh = view.height.toFloat()
                // Taking the smaller ratio keeps the base proportions; e.g. an 800x1000 view over
                // the 400x500 base gives scale 2, so radius 70, pad 30, bottom 20, rect (30, 30,
                // 770, 950).
                val scale = min(ww / canvas.designWidth, hh / canvas.designHeight)
                val rd = 35f * scale
                val pad = 15f * scale
                val bottom = 10f * scale
                outline.setRoundRect(
                    pad.toInt(),
                    pad.toInt(),
                    (ww - pad).toInt(),
                    (hh - pad - bottom).toInt(),
                    rd,
                )
            }
            // Same geometry as kind 1, scaled against the modality canvas base size.
            2 -> {
                if (view.width == 0 || view.height == 0) return
                val ww = view.width.toFloat()
                val canvas = target as ModalityCardCanvasView
                val hh = view.height.toFloat()
                val scale = min(ww / canvas.referenceWidth, hh / canvas.referenceHeight)
                val rd = 35f * scale
                val pad = 15f * scale
                val bottom = 10f * scale
                outline.setRoundRect(
                    pad.toInt(),
                    pad.toInt(),
                    (ww - pad).toInt(),
                    (hh - pad - bottom).toInt(),
                    rd,
                )
            }
            // Left out: the oval outline of a Material view, read from its private fields.
            else -> {}
        }
    }
}

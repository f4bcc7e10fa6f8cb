/*
 * Draws the wheel as equal pie slices inside the largest circle centred in the view, and derives
 * every size (text, icon, label position) from that circle's radius so the wheel scales with the
 * view. The roulette screen picks a slot by its index in `sectors` and computes the stop angle
 * from the same order and the same equal sweep, so the slice layout drawn here must keep matching
 * that calculation.
 */
package com.draridor.bingowin.ui.dinamica

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import dinamica.RouletteSlot

/**
 * The roulette wheel: one coloured sector per slot, clockwise from the top, each with its icon and
 * label. The screen turns the whole view to spin it.
 */
class RouletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Slot i covers the angles from i times the sweep to (i+1) times the sweep, clockwise from the
     * top; with 4 slots, slot 0 runs from the top to the right side. An empty list draws nothing.
     */
    var sectors: List<RouletteSlot> = emptyList()

    private val sectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (sectors.isEmpty()) return
        // The smaller side sets the radius: a 300 by 400 view gives radius 150, centred at (150,
        // 200).
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        val sweep = 360f / sectors.size
        // For radius 150 the label text is 18.75 px and the icon 30 px.
        labelPaint.textSize = radius / 8f
        val iconSize = (radius / 5f).toInt()
        sectors.forEachIndexed { index, slot ->
            // -90 puts the first sector's start at the top.
            val start = -90f + index * sweep
            sectorPaint.color = slot.color
            // The same arc is filled and then stroked in white, so thin lines separate the slices
            // and outline the rim.
            canvas.drawArc(bounds, start, sweep, true, sectorPaint)
            canvas.drawArc(bounds, start, sweep, true, borderPaint)
            val middle = Math.toRadians((start + sweep / 2f).toDouble())
            // Icon and label sit at 65% of the radius along the middle angle of the slice.
            val x = cx + (radius * 0.65f * Math.cos(middle)).toFloat()
            val y = cy + (radius * 0.65f * Math.sin(middle)).toFloat()
            ContextCompat.getDrawable(context, slot.iconRes)?.let {
                // The icon's bottom edge rests on the anchor point, horizontally centred; the
                // label's baseline is one text height below it.
                it.setBounds((x - iconSize / 2).toInt(), (y - iconSize).toInt(), (x + iconSize / 2).toInt(), y.toInt())
                it.draw(canvas)
            }
            if (slot.label.isNotEmpty()) canvas.drawText(slot.label, x, y + labelPaint.textSize, labelPaint)
        }
    }
}

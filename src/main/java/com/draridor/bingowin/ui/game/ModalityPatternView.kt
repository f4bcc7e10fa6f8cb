/*
 * Draws a 5×5 grid of square cells, filling cells in the current pattern set with the mark color
 * and the rest with the cell color. applyPattern chooses that set, setSkin replaces both colors
 * from a skin map, and each call invalidates so onDraw repaints from this shared state.
 */
package com.draridor.bingowin.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.bingo.game.ModalityPatternColors
import app.bingo.game.ResourceColorProvider

/**
 * The small 5×5 preview of the round's pattern. Line modalities are drawn by name (the first line
 * of that kind, or a cross for any line); other modalities mark the given cell indices.
 */
class ModalityPatternView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val colors = ResourceColorProvider(context, 20).invoke() as ModalityPatternColors
    private var cells: Set<Int> = emptySet()
    private var cellColor = colors.color1
    private var markColor = colors.color2
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSkin(skin: Map<String, String>?) {
        // Missing, empty or unparsable skin values fall back to the provider's colors instead of
        // keeping the previous skin's color.
        cellColor = parse(skin?.get("cell_background_color")) ?: colors.color1
        markColor = parse(skin?.get("marker_color")) ?: colors.color2
        invalidate()
    }

    fun applyPattern(patternName: String, patternCells: Set<Int>) {
        // Indices are row-major (row × 5 + column), so 12 is the centre cell: the horizontal line
        // is the middle row, the vertical line the middle column.
        cells = when (patternName) {
            "linea_horizontal" -> setOf(10, 11, 12, 13, 14)
            "linea_vertical" -> setOf(2, 7, 12, 17, 22)
            "linea_diagonal" -> setOf(0, 6, 12, 18, 24)
            "cualquier_linea" -> setOf(2, 7, 10, 11, 12, 13, 14, 17, 22)
            else -> patternCells
        }
        invalidate()
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown string, which is turned into
     * null so the caller falls back.
     */
    private fun parse(value: String?): Int? = try {
        if (value.isNullOrEmpty()) null else Color.parseColor(value)
    } catch (e: IllegalArgumentException) {
        null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Using the smaller side keeps the cells square; a 200×150 view gives 30px cells filling
        // the top-left 150×150.
        val size = minOf(width, height) / 5f
        for (i in 0 until 25) {
            paint.color = if (i in cells) markColor else cellColor
            val left = (i % 5) * size
            val top = (i / 5) * size
            // Insetting every side by 1px leaves a 2px gap between neighbouring cells.
            canvas.drawRect(left + 1f, top + 1f, left + size - 1f, top + size - 1f, paint)
        }
    }
}

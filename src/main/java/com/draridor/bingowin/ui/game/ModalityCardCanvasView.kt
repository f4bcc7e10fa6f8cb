/*
 * Draws a card that shows a modality's pattern: a gradient card with a drop shadow and border, a B
 * I N G O header, and a 5x5 grid. Highlighted cells get the highlight paint, a marked drawable and
 * a small icon, while the centre cell (index 12) shows a larger icon when not highlighted. Every
 * dimension is laid out for a 400x500 reference and multiplied by the smaller of the width and
 * height ratios. setPattern either stores a static set of cell indices and redraws, or for a line
 * pattern posts a PatternTicker on a main-looper handler. The ticker's callbacks are removed on
 * detach and posted again on attach.
 */
package com.draridor.bingowin.ui.game

import tasks.PatternTicker
import paintproviders.PaintProvider
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import app.bingo.game.ResourceColorProvider
import app.ui.views.OutlineProviderDispatcher

class ModalityCardCanvasView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * onMeasure keeps this 400:500 ratio, so a width of 320 yields a height of 400.
     */
    internal val referenceWidth = 400f
    internal val referenceHeight = 500f

    /**
     * Row-major cell indices 0 to 24, with index = row * 5 + col.
     */
    internal var highlightedCells: Set<Int> = emptySet()
    internal var patternType: String? = ""
    internal var animationStep: Int = 0
    /**
     * Bound to the main looper, so the posted ticker runs on the UI thread.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Constructed with this view and the value 10; the view itself only posts and removes it.
     */
    private val animationRunnable = PatternTicker(this, 10)

    /**
     * Paints come from PaintProvider (indices 19 to 21) and ResourceColorProvider (indices 14 to
     * 17) on first use and are cast to Paint.
     */
    private val cardBackgroundPaint by lazy { PaintProvider(19).invoke() as Paint }
    private val cardBorderPaint by lazy { PaintProvider(20).invoke() as Paint }
    private val cardShadowPaint by lazy { PaintProvider(21).invoke() as Paint }
    private val gridLinePaint by lazy { ResourceColorProvider(context, 14).invoke() as Paint }
    private val headerTextPaint by lazy { ResourceColorProvider(context, 15).invoke() as Paint }
    private val patternHighlightPaint by lazy { ResourceColorProvider(context, 16).invoke() as Paint }
    private val cellBackgroundPaint by lazy { ResourceColorProvider(context, 17).invoke() as Paint }

    /**
     * One rectangle is reused for every cell instead of being allocated on each draw.
     */
    private val cellRect = RectF()
    /**
     * Cast as nullable; when the result is null the ?.let blocks in onDraw skip drawing it.
     */
    private val marked3dDrawable by lazy {
        ResourceColorProvider(context, 18).invoke() as Drawable?
    }

    private val bingoIconDrawable by lazy {
        ResourceColorProvider(context, 19).invoke() as Drawable?
    }

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Combined with clipToOutline, drawing is clipped to the outline that
        // OutlineProviderDispatcher supplies for this view.
        outlineProvider = OutlineProviderDispatcher(this, 2)
        clipToOutline = true
    }



    /**
     * Example: setting "linea_vertical" twice keeps one running animation; changing to
     * "cualquier_linea" resets the step to 0 and restarts it; any other value, including null,
     * cancels it and shows staticPattern. For line patterns staticPattern is ignored and
     * highlightedCells is left as it was.
     */
    fun setPattern(pattern: String?, staticPattern: Set<Int>) {
        val oldPattern = this.patternType
        this.patternType = pattern
        val isAnimated = pattern in LINE_PATTERNS

        if (isAnimated) {
            // An already running line animation keeps going when the same pattern is set again
            if (oldPattern != pattern) {
                // Removing before posting keeps at most one ticker queued on the handler.
                handler.removeCallbacks(animationRunnable)
                animationStep = 0
                handler.post(animationRunnable)
            }
        } else {
            handler.removeCallbacks(animationRunnable)
            this.highlightedCells = staticPattern
            invalidate()
        }
    }

    /**
     * Resumes the line animation that was dropped when the view left the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // animationStep is not reset here, so the animation continues from the step it had
        // reached; removing first avoids queuing a second ticker.
        if (patternType in LINE_PATTERNS) {
            handler.removeCallbacks(animationRunnable)
            handler.post(animationRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, queued ticker callbacks would keep running on the main looper while the
        // view is off screen.
        handler.removeCallbacks(animationRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 320x400 view gives both ratios 0.8, so scale 0.8, padding 24, shadow offset
        // 9.6 and corner radius 28.
        val widthRatio = width / referenceWidth
        val heightRatio = height / referenceHeight
        val scale = minOf(widthRatio, heightRatio)

        val cardGradientStart = Color.parseColor("#C81E1E")
        val cardGradientMiddle = Color.parseColor("#E52A2A")
        val cardGradientEnd = Color.parseColor("#FB4C4C")
        val cardHeaderGradient = Color.parseColor("#F82B2B")

        val padding = 30f * scale
        val shadowOffset = 12f * scale

        cardBorderPaint.color = cardGradientMiddle
        cardBorderPaint.strokeWidth = 4f * scale

        val cr = 35f * scale
        // The bottom is pulled up by the shadow offset so the shifted shadow still fits inside the
        // view.
        val cardRect = RectF(padding, padding, width - padding, height - padding - shadowOffset)

        val shadowRect = RectF(cardRect)
        // Drawn first and shifted straight down, so the card painted over it leaves only a strip
        // showing below.
        shadowRect.offset(0f, shadowOffset)

        cardShadowPaint.color = cardGradientStart

        canvas.drawRoundRect(shadowRect, cr, cr, cardShadowPaint)
        // The gradient runs diagonally from the card's top-left to its bottom-right and is rebuilt
        // on every draw from the current card rectangle.
        val cardGradient = LinearGradient(
            cardRect.left, cardRect.top,
            cardRect.right, cardRect.bottom,
            cardGradientEnd,
            cardHeaderGradient,
            Shader.TileMode.CLAMP
        )
        cardBackgroundPaint.shader = cardGradient
        canvas.drawRoundRect(cardRect, cr, cr, cardBackgroundPaint)

        canvas.drawRoundRect(cardRect, cr, cr, cardBorderPaint)

        val headerHeight = 40f * scale
        val gridPadding = 50f * scale
        val gridLeft = cardRect.left + gridPadding
        val gridRight = cardRect.right - gridPadding
        val gridWidth = gridRight - gridLeft

        // Example at 400x500 (scale 1): the card spans 30..370 by 30..458, the grid area is
        // 80..320 by 130..398, so it is 240 by 268, giving cell size 48 and a vertical offset of
        // 14.
        val gridTop = cardRect.top + headerHeight + gridPadding + 10f * scale
        val gridBottom = cardRect.bottom - (gridPadding * 1.2f)
        val gridHeight = gridBottom - gridTop

        val availableGridSize = minOf(gridWidth, gridHeight)
        val cellSize = availableGridSize / 5f

        // The grid stays square, and the leftover length on the longer side is split evenly on
        // both sides.
        val gridOffsetX = (gridWidth - availableGridSize) / 2f
        val gridOffsetY = (gridHeight - availableGridSize) / 2f

        val finalGridLeft = gridLeft + gridOffsetX
        val finalGridTop = gridTop + gridOffsetY

        val letters = listOf("B", "I", "N", "G", "O")
        headerTextPaint.textSize = gridPadding
        // At scale 1 the header baseline is 95 plus a third of the 50-pixel text size, about
        // 111.7.
        val headerY = cardRect.top + headerHeight + (gridPadding / 2f)

        letters.forEachIndexed { col, letter ->
            val x = finalGridLeft + col * cellSize + cellSize / 2f
            val adjustedY = headerY + (headerTextPaint.textSize / 3f)
            canvas.drawText(letter, x, adjustedY, headerTextPaint)
        }

        for (row in 0 until 5) {
            for (col in 0 until 5) {
                val cellIndex = row * 5 + col
                val cellLeft = finalGridLeft + col * cellSize
                val cellTop = finalGridTop + row * cellSize

                cellRect.set(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize)

                // The centre cell keeps the background paint even when it is in highlightedCells.
                val cellPaint = when {
                    cellIndex == 12 -> cellBackgroundPaint
                    highlightedCells.contains(cellIndex) -> patternHighlightPaint
                    else -> cellBackgroundPaint
                }

                canvas.drawRect(cellRect, cellPaint)

                // A highlighted cell, the centre included, gets the marked drawable inset by 2
                // scaled pixels and an icon half the cell size.
                if (highlightedCells.contains(cellIndex)) {
                    marked3dDrawable?.let { drawable ->
                        val margin = 2f * scale
                        drawable.setBounds(
                            (cellLeft + margin).toInt(),
                            (cellTop + margin).toInt(),
                            (cellLeft + cellSize - margin).toInt(),
                            (cellTop + cellSize - margin).toInt()
                        )
                        drawable.draw(canvas)
                    }

                    bingoIconDrawable?.let { drawable ->
                        val iconSize = cellSize * 0.5f
                        // Example: a 48-pixel cell gives a 24-pixel icon inset 12 pixels on each
                        // side.
                        val inset = (cellSize - iconSize) / 2f
                        val iconLeft = (cellLeft + inset).toInt()
                        val iconTop = (cellTop + inset).toInt()

                        drawable.setBounds(
                            iconLeft,
                            iconTop,
                            (iconLeft + iconSize).toInt(),
                            (iconTop + iconSize).toInt()
                        )
                        drawable.draw(canvas)
                    }
                } else if (cellIndex == 12) {
                    bingoIconDrawable?.let { drawable ->
                        val iconSize = cellSize * 0.7f
                        val inset = (cellSize - iconSize) / 2f
                        val iconLeft = (cellLeft + inset).toInt()
                        val iconTop = (cellTop + inset).toInt()

                        drawable.setBounds(
                            iconLeft,
                            iconTop,
                            (iconLeft + iconSize).toInt(),
                            (iconTop + iconSize).toInt()
                        )
                        drawable.draw(canvas)
                    }
                }
            }
        }

        // Grid lines are drawn after the cells so they lie over the fills and drawables.
        gridLinePaint.strokeWidth = 1f * scale

        // Only the four interior vertical lines are drawn, while all six horizontal lines are,
        // including the top and bottom edges.
        for (i in 1 until 5) {
            val x = finalGridLeft + i * cellSize
            canvas.drawLine(x, finalGridTop, x, finalGridTop + availableGridSize, gridLinePaint)
        }

        for (i in 0 until 6) {
            val y = finalGridTop + i * cellSize
            canvas.drawLine(finalGridLeft, y, finalGridLeft + availableGridSize, y, gridLinePaint)
        }
    }

    /**
     * The parent measurement is overridden; the height spec is not used and the height follows
     * from the width alone.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = (desiredWidth * (referenceHeight / referenceWidth)).toInt()

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    companion object {
        /** The patterns drawn as an animated line rather than as fixed cells. */
        private val LINE_PATTERNS = listOf("linea_horizontal", "linea_vertical", "linea_diagonal", "cualquier_linea")
    }
}

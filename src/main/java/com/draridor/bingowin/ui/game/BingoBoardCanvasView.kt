/*
 * Draws the whole 75-number board as a header row of B I N G O letters above fifteen rows of five
 * columns, where column c holds the numbers 15c+1 to 15c+15. setCalledNumbers stores a set of the
 * called numbers and triggers a redraw. onDraw then draws each called number as a coloured ball
 * with shadow, ring, fill, centred number and radial highlight, and each other number as a faint
 * disc with its number in the dark brand colour. onMeasure derives the height from the width so
 * the sixteen rows keep a fixed proportion, and every size in onDraw follows from the measured
 * size minus padding.
 */
package com.draridor.bingowin.ui.game

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.draridor.bingowin.R
import app.bingo.game.ResourceColorProvider

class BingoBoardCanvasView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Stored as Long, so each cell's Int number is widened before the lookup.
     */
    private var calledNumbers: Set<Long> = emptySet()


    /**
     * Column colours come from ResourceColorProvider indices 5 to 9 and the brand colour from
     * index 10, each fetched on first use only.
     */
    private val lazyColorB by lazy { ResourceColorProvider(context, 5).invoke() as Int }
    private val lazyColorI by lazy { ResourceColorProvider(context, 6).invoke() as Int }
    private val lazyColorN by lazy { ResourceColorProvider(context, 7).invoke() as Int }
    private val lazyColorG by lazy { ResourceColorProvider(context, 8).invoke() as Int }
    private val lazyColorO by lazy { ResourceColorProvider(context, 9).invoke() as Int }
    private val lazyColorBrandDark by lazy { ResourceColorProvider(context, 10).invoke() as Int }

    private val ballShadowPaint: Paint
    private val ringPaint: Paint
    private val markedFillPaint: Paint
    private val highlightPaint: Paint
    private val numberTextPaint: TextPaint
    private val unmarkedTextPaint: TextPaint
    private val emptyCellPaint: Paint
    private val letterPaint: Paint

    init {
        // The whole view is drawn in software, which renders the shadow layer on ballShadowPaint
        // on every API level.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        
        // Verificar si el modo oscuro está activo
        val isDimensionsValid = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

        ballShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorCompat(R.color.ball_shadow_color)
            style = Paint.Style.FILL
            setShadowLayer(4f, 0f, 2f, if (isDimensionsValid) Color.BLACK else Color.parseColor("#40000000"))
        }

        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        markedFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        // Left aligned, so onDraw subtracts half the measured text width to centre each called
        // number.
        numberTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorCompat(R.color.ball_shadow_color)
            textAlign = Paint.Align.LEFT
            typeface = try {
                Typeface.create(ResourcesCompat.getFont(context, R.font.rubik_bold), Typeface.BOLD)
            } catch (e: Exception) {
                Typeface.DEFAULT_BOLD
            }
        }

        // Centre aligned, so the cell centre can be passed directly as the x position for uncalled
        // numbers.
        unmarkedTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = try {
                ResourcesCompat.getFont(context, R.font.rubik_bold)
            } catch (e: Exception) {
                Typeface.DEFAULT_BOLD
            }
        }
        emptyCellPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            color = context.getColorCompat(R.color.bg_white)
            typeface = try {
                ResourcesCompat.getFont(context, R.font.rubik_bold)
            } catch (e: Exception) {
                Typeface.DEFAULT_BOLD
            }
        }
    }

    /**
     * Example: a width of 500 gives cells 100 wide, rows 70 high (0.7 of the cell width) and 16
     * rows of 1120 pixels, plus vertical padding; the height spec is not consulted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = ((desiredWidth / 5f) * 0.7f * 16).toInt()
        setMeasuredDimension(desiredWidth, paddingTop + totalHeight + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val drawableWidth = width - paddingLeft - paddingRight
        val drawableHeight = height - paddingTop - paddingBottom

        val cellWidth = drawableWidth / 5f
        val cellHeight = drawableHeight / 16f

        // Example with 500x1120 and no padding: cells are 100x70, so the ball diameter is 63,
        // radius 31.5, ring radius 25.83, ring width 1.89 and inner radius 18.27.
        val ballDiameter = minOf(cellWidth, cellHeight) * 0.9f
        val ballRadius = ballDiameter / 2f
        val ringOuterRadius = ballRadius * 0.82f

        val ringThickness = ballRadius * 0.06f
        ringPaint.strokeWidth = ringThickness

        val innerRadius = ballRadius * 0.58f

        val letters = listOf("B", "I", "N", "G", "O")
        // Header letters are 60 percent of a row's height and sit in row 0, above the numbers.
        letterPaint.textSize = cellHeight * 0.6f

        letters.forEachIndexed { col, letter ->
            val centerX = paddingLeft + col * cellWidth + cellWidth / 2f
            val centerY = paddingTop + cellHeight / 2f
            // Ascent is negative, so this baseline centres the letter vertically in the header
            // row.
            val textY = centerY - (letterPaint.ascent() + letterPaint.descent()) / 2
            canvas.drawText(letter, centerX, textY, letterPaint)
        }

        for (col in 0 until 5) {
            for (row in 1..15) {
                // Rows start at 1 because row 0 holds the header; example: column 2, row 1 is 31,
                // the first N number.
                val number = (col * 15) + row

                val centerX = paddingLeft + col * cellWidth + cellWidth / 2f
                val centerY = paddingTop + row * cellHeight + cellHeight / 2f

                if (calledNumbers.contains(number.toLong())) {
                    // The loop only produces 1 to 75, so every called number gets one of the five
                    // column colours and the gray branch is not reached.
                    val ballColor = when (number) {
                        in 1..15 -> lazyColorB
                        in 16..30 -> lazyColorI
                        in 31..45 -> lazyColorN
                        in 46..60 -> lazyColorG
                        in 61..75 -> lazyColorO
                        else -> Color.LTGRAY
                    }

                    val text = number.toString()

                    canvas.drawCircle(centerX, centerY, ballRadius, ballShadowPaint)

                    ringPaint.color = ballColor
                    canvas.drawCircle(centerX, centerY, ringOuterRadius, ringPaint)

                    markedFillPaint.color = ballColor
                    canvas.drawCircle(centerX, centerY, innerRadius, markedFillPaint)

                    // The number is drawn at 110 percent of the inner radius, with its left edge
                    // placed half its measured width left of centre.
                    val textSize = innerRadius * 1.1f
                    numberTextPaint.textSize = textSize

                    val textWidth = numberTextPaint.measureText(text)
                    val textX = centerX - textWidth / 2f
                    val fontMetrics = numberTextPaint.fontMetrics
                    val baseline = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2
                    canvas.drawText(text, textX, baseline, numberTextPaint)

                    // The highlight centre moves a third of the radius up and to the right, so
                    // each called ball needs its own gradient built at that point.
                    val offset = ballRadius / 3f
                    val highlightCenterX = centerX + offset
                    val highlightCenterY = centerY - offset
                    val highlightRadius = ballRadius / 2.2f

                    highlightPaint.shader = RadialGradient(
                        highlightCenterX, highlightCenterY, highlightRadius,
                        Color.parseColor("#66FFFFFF"),
                        Color.TRANSPARENT,
                        Shader.TileMode.CLAMP
                    )

                    canvas.drawCircle(highlightCenterX, highlightCenterY, highlightRadius, highlightPaint)

                } else {
                    // Uncalled numbers get a disc in the brand colour at alpha 20 of 255, 80
                    // percent of the ball radius, with the number in the opaque brand colour.
                    val ballColor = lazyColorBrandDark
                    emptyCellPaint.color = ColorUtils.setAlphaComponent(ballColor, 20)
                    canvas.drawCircle(centerX, centerY, ballRadius * 0.8f, emptyCellPaint)

                    val text = number.toString()
                    unmarkedTextPaint.color = ballColor
                    // Text is 40 percent of the ball diameter, smaller than on called balls.
                    unmarkedTextPaint.textSize = ballDiameter * 0.4f

                    val textY = centerY - (unmarkedTextPaint.ascent() + unmarkedTextPaint.descent()) / 2

                    canvas.drawText(text, centerX, textY, unmarkedTextPaint)
                }
            }
        }
    }

    /**
     * toSet builds a separate set and drops duplicates, so later changes to the caller's
     * collection do not reach the view until this is called again.
     */
    fun setCalledNumbers(called: Collection<Long>) {
        this@BingoBoardCanvasView.calledNumbers = called.toSet()
        invalidate()
    }

    private fun Context.getColorCompat(colorResId: Int): Int {
        return ContextCompat.getColor(this, colorResId)
    }
}

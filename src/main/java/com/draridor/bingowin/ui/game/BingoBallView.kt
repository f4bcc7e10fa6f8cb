/*
 * Draws one bingo ball as a shadowed disc, a coloured ring, an inner coloured disc, the column
 * letter followed by the number, and a radial highlight on top. setNumber maps the value to a
 * letter and one of five column colours, stores them in the ring and inner paints, and asks for a
 * redraw. onDraw then rebuilds all geometry from the current width and height. onSizeChanged
 * places the highlight and builds its gradient shader, so the highlight only appears once the view
 * has been laid out with a positive radius. Values of zero or below show "--" on a light gray
 * ball.
 */
package com.draridor.bingowin.ui.game

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.draridor.bingowin.R
import app.bingo.game.ResourceColorProvider

class BingoBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Holds the last value passed to setNumber, truncated to Int; getNumber widens it back to
     * Long.
     */
    private var ballNumber: Int = 0
    private var letter: String = ""
    private var numberText: String = "--"
    private var ballColor: Int = Color.LTGRAY

    private val shadowPaint: Paint
    private val ringPaint: Paint
    private val innerPaint: Paint
    private val letterPaint: Paint
    private val numberPaint: Paint
    private val highlightPaint: Paint

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var highlightRadius: Float = 0f

    /**
     * Each column colour is resolved through ResourceColorProvider with indices 0 to 4 on first
     * access only, so a column's colour is fetched the first time a ball of that column is shown.
     */
    private val lazyColorB by lazy { ResourceColorProvider(context, DEFAULT_INDEX).invoke() as Int }
    private val lazyColorI by lazy { ResourceColorProvider(context, 1).invoke() as Int }
    private val lazyColorN by lazy { ResourceColorProvider(context, 2).invoke() as Int }
    private val lazyColorG by lazy { ResourceColorProvider(context, 3).invoke() as Int }
    private val lazyColorO by lazy { ResourceColorProvider(context, 4).invoke() as Int }

    private val defaultColor = Color.LTGRAY


    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Only the explicit night value of the masked uiMode bits counts as dark mode; an undefined
     * night mode gets the light shadow colour.
     */
    init {
        // Verificar si el modo oscuro está activo
        val isDarkMode = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorCompat(R.color.ball_shadow_color)
            style = Paint.Style.FILL
            // Blur radius 6, no horizontal offset and 3 pixels downward, so the shadow falls below
            // the ball.
            setShadowLayer(
                6f,
                0f,
                3f,
                if (isDarkMode) Color.BLACK else Color.parseColor("#40000000")
            )
        }

        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorCompat(R.color.ball_shadow_color)
            textAlign = Paint.Align.LEFT

            // If loading the font resource throws, the text falls back to the platform bold
            // typeface instead of failing construction.
            typeface = try {
                ResourcesCompat.getFont(context, R.font.rubik_bold)
            } catch (e: Exception) {
                Typeface.DEFAULT_BOLD
            }
        }

        numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorCompat(R.color.ball_shadow_color)
            textAlign = Paint.Align.LEFT
            typeface = try {
                Typeface.create(ResourcesCompat.getFont(context, R.font.space_mono), Typeface.BOLD)
            } catch (e: Exception) {
                Typeface.DEFAULT_BOLD
            }
        }

        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        // Shadow layers on shapes are only rendered by hardware layers from API 28 (P) onward, so
        // older devices draw this view in software.
        setLayerType(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) LAYER_TYPE_SOFTWARE else LAYER_TYPE_HARDWARE,
            null
        )
    }

    /**
     * Example: 47 falls in 46..60, giving letter "G", text "47" and the G colour; 80 gives no
     * letter, text "80" and gray; 0 or a negative value gives no letter, "--" and gray.
     */
    fun setNumber(number: Long) {
        // Long values outside the Int range wrap when truncated here.
        val numberInt = number.toInt()
        this.ballNumber = numberInt

        var color = defaultColor
        var letterValue = ""

        if (numberInt > 0) {
            letterValue = when (numberInt) {
                in 1..15 -> "B"
                in 16..30 -> "I"
                in 31..45 -> "N"
                in 46..60 -> "G"
                in 61..75 -> "O"
                else -> ""
            }
            numberText = numberInt.toString()



            val colorInt = when (ballNumber) {
                in 1..15 -> lazyColorB
                in 16..30 -> lazyColorI
                in 31..45 -> lazyColorN
                in 46..60 -> lazyColorG
                in 61..75 -> lazyColorO
                else -> defaultColor
            }
            color = colorInt.toInt()
            this.letter = letterValue
        } else {
            this.letter = ""
            numberText = "--"
        }

        ballColor = color

        // Ring and inner disc always share one colour, and only this method sets it, so before the
        // first call both use Paint's default colour.
        ringPaint.color = ballColor
        innerPaint.color = ballColor

        invalidate()
    }

    fun getNumber(): Long = ballNumber.toLong()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val centerX = viewWidth / 2f
        val centerY = viewHeight / 2f
        // Example: a 100x80 view gives radius 36, ring width 2.16 drawn at radius 29.52, inner
        // radius 20.88 and text size about 17.7; the 4 pixels of margin leave room for the shadow.
        val ballRadius = minOf(viewWidth, viewHeight) / 2f - 4f

        // Views too small for a positive radius draw nothing.
        if (ballRadius <= 0) return

        val ringThickness = ballRadius * 0.06f
        ringPaint.strokeWidth = ringThickness

        val innerRadius = ballRadius * 0.58f

        canvas.drawCircle(centerX, centerY, ballRadius, shadowPaint)
        canvas.drawCircle(centerX, centerY, ballRadius * 0.82f, ringPaint)
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint)

        val textSize = innerRadius * 0.85f
        letterPaint.textSize = textSize
        numberPaint.textSize = textSize

        val letterWidth = letterPaint.measureText(letter)
        val numberWidth = numberPaint.measureText(numberText)
        val totalWidth = letterWidth + numberWidth

        // Both paints are left aligned, so the letter and the number are laid out as one run whose
        // combined width is centred on the ball.
        val textStartX = centerX - totalWidth / 2f
        val fontMetrics = numberPaint.fontMetrics
        // Ascent is negative, so shifting the baseline by half of ascent plus descent centres the
        // glyphs vertically on centerY.
        val textY = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2

        if (letter.isNotEmpty()) {
            canvas.drawText(letter, textStartX, textY, letterPaint)
            canvas.drawText(numberText, textStartX + letterWidth, textY, numberPaint)
        } else {
            // Without a letter only the number's own width is centred.
            val startX = centerX - numberWidth / 2f
            canvas.drawText(numberText, startX, textY, numberPaint)
        }
        // Drawn last so it lies over the text; it uses the fields set in onSizeChanged, and its
        // radius stays 0 until that has run with a positive size.
        canvas.drawCircle(this.centerX, this.centerY, highlightRadius, highlightPaint)
    }

    /**
     * Example: 100x80 gives radius 36 and offset 12, so the highlight sits at (62, 28) with radius
     * about 16.4, up and to the right of centre.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val ballRadius = minOf(w, h) / 2f - 4f
        if (ballRadius > 0) {
            val offset = ballRadius / 3f
            this@BingoBallView.centerX = w / 2f + offset
            this@BingoBallView.centerY = h / 2f - offset
            this@BingoBallView.highlightRadius = ballRadius / 2.2f

            // The gradient is built in view coordinates around the same centre and fades to
            // transparent at its radius; CLAMP keeps everything outside that radius transparent.
            highlightPaint.shader = RadialGradient(
                this@BingoBallView.centerX,
                this@BingoBallView.centerY,
                this@BingoBallView.highlightRadius,
                android.graphics.Color.parseColor("#66FFFFFF"),
                android.graphics.Color.TRANSPARENT,
                android.graphics.Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * Shorthand for ContextCompat.getColor, so the paints above can read colour resources on every
     * API level.
     */
    private fun Context.getColorCompat(colorResId: Int): Int {
        return ContextCompat.getColor(this, colorResId)
    }
}

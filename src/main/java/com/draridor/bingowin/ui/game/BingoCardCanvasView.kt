/*
 * Draws a five-by-five bingo card scaled from a 400 by 500 design space, with chips on called
 * numbers, highlighted pattern cells, a status glow and an optional scattered icon background.
 * Callers push card data through updateState, skin settings through setSkin and a line-pattern id
 * through setDynamicPattern. Each of these stores state and requests a redraw, and onDraw reads
 * all of it. onSizeChanged sets cardRect and shadowRect, and every layout value in onDraw is
 * derived from them. The static body (shadow, gradient fill, border, background icons) is painted
 * into an offscreen bitmap only while needsRedraw is set, while header, cells, numbers, chips and
 * footer are drawn fresh each frame.
 */
package com.draridor.bingowin.ui.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import app.bingo.game.SkinColors
import app.bingo.game.DeferredChip
import app.bingo.game.PatternElement
import com.draridor.bingowin.R
import app.bingo2.BingoIcons
import java.util.Locale
import java.util.Random
import kotlin.math.min
import tasks.PatternTicker

/**
 * Every drawn size is a design unit multiplied by min(width / 400, height / 500), so a 400x500
 * view draws at scale 1 and an 800x1000 view at scale 2.
 */
class BingoCardCanvasView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    /**
     * Prebuilt strings for 0..75 so onDraw does not format a new string for each number every
     * frame; only indices 1..75 are read, because other values are formatted directly.
     */
    private val numberLabels = Array(76) { it.toString() }

    private companion object {
        /**
         * Index col of this array names column col, both for the header row and for building card
         * map keys.
         */
        val COLUMN_LETTERS = arrayOf("B", "I", "N", "G", "O")
        /**
         * Card map keys indexed [row][col] with a 1-based row part, e.g. [2][3] is "G3" and row 0
         * gives "B1" to "O1".
         */
        val cellLabels = Array(5) { row -> Array(5) { col -> "${COLUMN_LETTERS[col]}${row + 1}" } }
        /**
         * Skin icon name to drawable resource; it is looked up for the free-space icon and both
         * background pattern icons, and an unknown name gives null.
         */
        val iconResources: Map<String, Int> = BingoIcons.keyToDrawableRes

        /**
         * Turns a skin string into a color int. Null or empty input and any string
         * Color.parseColor rejects return fallback, which may itself be null so callers can tell
         * "no tint" apart from a color.
         */
        fun parseColor(value: String?, fallback: Int?): Int? {
            if (value.isNullOrEmpty()) return fallback
            return try {
                // Trimmed and lowercased so that " None " matches the keyword and upper-case hex
                // digits parse alike.
                var cleanedValue = value.trim().lowercase(Locale.ROOT)
                when (cleanedValue) {
                    "transparent", "transparente", "none" -> Color.TRANSPARENT
                    else -> {
                        // #RRGGBBAA -> #AARRGGBB
                        if (cleanedValue.startsWith("#") && cleanedValue.length == 9) {
                            cleanedValue = "#" + cleanedValue.substring(7, 9) + cleanedValue.substring(1, 7)
                        }
                        Color.parseColor(cleanedValue)
                    }
                }
            } catch (e: Exception) {
                fallback
            }
        }

        /**
         * Non-null variant for skin fields that always need a color: a missing key and an
         * unparseable value both yield default.
         */
        fun colorFromMap(map: Map<String, String>, key: String, default: Int): Int {
            return parseColor(map[key], default) ?: default
        }

        // Percentage 0..100 mapped to an alpha of 0..255
        fun alphaFromMap(key: String, map: Map<String, String>): Int {
            // A missing key, an empty string or a non-numeric value give full opacity 255. Numbers
            // are clamped first, so "150" gives 255 and "-5" gives 0, while "50" gives 127 (50 /
            // 100 * 255 = 127.5, truncated).
            val alphaStr = map[key] ?: return 255
            if (alphaStr.isEmpty()) return 255
            val pctStr = alphaStr.toFloatOrNull()

            return if (pctStr != null) {
                val cleanPct = when {
                    pctStr < 0f -> 0f
                    pctStr > 100f -> 100f
                    else -> pctStr
                }
                (cleanPct / 100f * 255f).toInt()
            } else 255
        }
    }

    /**
     * Rebuilt on every onDraw with the chips whose pop-in is still running; those chips are drawn
     * in a final pass over the grid rather than inside their cell.
     */
    private val chipAnimations = ArrayList<DeferredChip>()
    /**
     * Returns the same list object, so readers see it cleared and refilled on every draw.
     */
    val animatingChips: List<DeferredChip>
        get() = chipAnimations
    /**
     * Called number mapped to the wall-clock time updateState first saw it. A number with an entry
     * is drawn animated, and onDraw removes the entry once 400 ms have passed.
     */
    private val markedAtTimes = mutableMapOf<Long, Long>()
    /**
     * With tension 1.2 the curve runs past 1 before settling, which in the chip scale formula
     * would shrink the chip below its final size; onDraw clamps the result at 1 for that reason.
     */
    private val overshootInterpolator = OvershootInterpolator(1.2f)

    /**
     * Reference size for every measurement; onMeasure also uses its 500:400 height-to-width ratio.
     */
    internal val designWidth = 400f
    internal val designHeight = 500f

    /**
     * Starts at 0, so a first updateState with gameId 0 counts as no game change and does not
     * regenerate the background chips.
     */
    private var gameId = 0
    /**
     * Card contents keyed "B1" to "O5"; values are read as Number and anything else counts as 0.
     * onDraw draws nothing at all while this is null.
     */
    private var cardNumbers: Map<String, Any?>? = null
    private var calledNumbers: Set<Long> = emptySet()
    /**
     * Cell indices row * 5 + col in 0..24, shown with the pattern highlight, or with the complete
     * color once bingo is set.
     */
    private var patternCells: Set<Int> = emptySet()
    private var oneAway = false
    private var bingo = false
    private var lateBingo = false
    private var pavosa = false
    /**
     * Every fully covered line allowed by the dynamic pattern. updateState recomputes it only
     * while bingo is true, and onDraw then shows it instead of the cycling preview.
     */
    private var winningIndices: Set<Int> = emptySet()

    /**
     * Card body and its shadow in pixels, both set by onSizeChanged; shadowRect is cardRect moved
     * down by 12 design units.
     */
    private val cardRect = RectF()
    private val shadowRect = RectF()
    /**
     * Reused each frame; it spans the card's left, top and right but reaches down to the shadow's
     * bottom, so the glow also frames the shadow.
     */
    private val glowRect = RectF()
    private val cardPath = Path()

    /**
     * Offscreen copy of the static card body, sized to the view and replaced when the view size
     * changes.
     */
    private var cacheBitmap: android.graphics.Bitmap? = null
    private var cacheCanvas: Canvas? = null
    /**
     * Set by generateChips, onSizeChanged and setSkin; onDraw repaints cacheBitmap only while this
     * is true and then clears it.
     */
    private var needsRedraw = true

    /**
     * An empty or unknown id shows no preview line; the four line ids drive both the preview cycle
     * in onDraw and the winning-line test in winningDynamicIndices.
     */
    private var dynamicPattern: String = ""
    /**
     * Only reset to 0 in this class; onDraw reads it modulo 5, 2 or 3 to pick the preview line,
     * e.g. step 7 under "linea_horizontal" highlights row 2, cells 10..14.
     */
    internal var dynamicPatternStep = 0
    /**
     * Main-thread handler that runs patternTicker; setDynamicPattern posts and cancels it, and
     * onDraw cancels it while bingo is set.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Scheduled only through handler; removeCallbacks with this same instance cancels any pending
     * run.
     */
    private val patternTicker = PatternTicker(this, 8)

	/**
	 * Length of the pop-in for a newly called number's chip.
	 */
	private val animationDurationMs = 400L
    /**
     * Mutable copy of the skin's free-space drawable, loaded only by setSkin; until then it is
     * null and the centre cell stays empty.
     */
    private var freeSpaceIcon: Drawable? = null
    /**
     * Background icon placements as fractions of cardRect, produced by generateChips and drawn
     * only into the cached bitmap.
     */
    private var chips = emptyList<PatternElement>()

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
		// The framework outline uses a fixed 35-pixel radius, while the drawn card uses 35 design
		// units times the scale, so the two match only at scale 1.
		outlineProvider = object : ViewOutlineProvider() {
			override fun getOutline(view: View, outline: Outline) {
				outline.setRoundRect(0, 0, view.width, view.height, 35f)
			}
		}
    }

    /**
     * Resource colors for the ten base fields, no free-space tint (null), full alpha 255 and the
     * icon name "ic_free_space". It is evaluated during construction, because colors below is
     * initialized from it.
     */
    private val defaultColors by lazy {
        SkinColors(
			ContextCompat.getColor(context, R.color.card_shadow),
			ContextCompat.getColor(context, R.color.card_border),
			ContextCompat.getColor(context, R.color.card_gradient_start),
			ContextCompat.getColor(context, R.color.card_gradient_end),
			ContextCompat.getColor(context, R.color.card_header_text),
			ContextCompat.getColor(context, R.color.card_number_text),
			ContextCompat.getColor(context, R.color.card_marked_number_text),
			ContextCompat.getColor(context, R.color.card_pattern_number_text),
			ContextCompat.getColor(context, R.color.card_grid_line),
			ContextCompat.getColor(context, R.color.card_cell_background),
			null, 255, "ic_free_space"
		)
    }

    /**
     * Current skin. onDraw copies its colors into the paints each frame, but the shadow, gradient,
     * border and background icons change only when the cached body is repainted.
     */
    private var colors: SkinColors = defaultColors

    /**
     * Filled with the card gradient; rebuildCardGradient sets its shader.
     */
    private val cardBackgroundPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    private val cardBorderPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f } }
    private val cardShadowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    /**
     * The stroke widths and blur radii given in these glow and border paints are replaced in every
     * onDraw by the same values times the current scale.
     */
    private val oneAwayGlowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 14f; maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL) } }
    private val bingoGlowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 16f; maskFilter = BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL) } }
    private val gridLinePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1f } }
    private val headerTextPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; isFakeBoldText = true } }
    /**
     * Shared by plain and pattern number text; onDraw switches its color for each cell.
     */
    private val numberTextPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; isFakeBoldText = true } }
    private val footerTextPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; isFakeBoldText = true } }
    private val markedTextPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; textAlign = Paint.Align.CENTER; isFakeBoldText = true } }
    private val patternHighlightPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    private val patternCompletePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    private val cellBackgroundPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    /**
     * Fixed stroke color and an unscaled 8-pixel width, drawn over the card edge while lateBingo
     * is set.
     */
    private val lateBingoPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0xFFE53935.toInt(); strokeWidth = 8f } }
    private val markerBasePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    private val markerShadowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL } }
    private val pavosaGlowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 14f; maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL) } }
    private var cardGradient: LinearGradient? = null
    /**
     * Reused for each of the 25 cells in onDraw instead of allocating a RectF per cell.
     */
    private val cellRect = RectF()

    /**
     * Returns the union of every fully covered line that dynamicPattern allows. A cell counts as
     * covered when its number is in calledNumbers, and the centre (index 12) always counts. With
     * "cualquier_linea" and both row 0 and the top-left diagonal covered, the result is 0..4 plus
     * 6, 12, 18 and 24.
     */
    private fun winningDynamicIndices(): Set<Int> {
        val nums = cardNumbers ?: return emptySet()
        val colLetters = COLUMN_LETTERS
        val covered = run {
        val list = ArrayList<Int>()
        for (r in 0 until 5)
            for (c in 0 until 5) {
                val idx = r * 5 + c
                if (idx == 12)
                    list.add(idx)
                else {
                    val label = colLetters[c] + (r + 1)
                    // Missing or non-numeric entries become 0, which counts as covered only if 0
                    // is in calledNumbers.
                    val n = (nums[label] as? Number)?.toLong() ?: 0L
                    if (n in calledNumbers)
                        list.add(idx)
                }
            }
        list
        }
        val coveredSet = covered.toSet()
        val result = mutableSetOf<Int>()
        if (dynamicPattern == "linea_horizontal" || dynamicPattern == "cualquier_linea") {
        for (row in 0 until 5) {
            // Row r covers indices r * 5 to r * 5 + 4, e.g. row 2 is 10..14.
            val rowIndices = (row * 5 until (row * 5 + 5)).toSet()
            if (coveredSet.containsAll(rowIndices))
                result.addAll(rowIndices)
        }
        }
        if (dynamicPattern == "linea_vertical" || dynamicPattern == "cualquier_linea") {
        for (col in 0 until 5) {
            // Column c covers c, c + 5, ... c + 20, e.g. column 2 is 2, 7, 12, 17, 22.
            val colIndices = (0 until 5).map { it * 5 + col }.toSet()
            if (coveredSet.containsAll(colIndices))
                result.addAll(colIndices)
        }
        }
        if (dynamicPattern == "linea_diagonal" || dynamicPattern == "cualquier_linea") {
        // The diagonals step by 6 from the top-left and by 4 from the top-right; both pass through
        // the centre 12.
        val diag1 = arrayOf(0, 6, 12, 18, 24).toSet()
        val diag2 = arrayOf(4, 8, 12, 16, 20).toSet()
        if (coveredSet.containsAll(diag1))
            result.addAll(diag1)
        if (coveredSet.containsAll(diag2))
            result.addAll(diag2)
        }
        return result
    }

    /**
     * Builds the background icon layout for the skin's pattern type. Positions are fractions of
     * cardRect, sometimes slightly beyond 0..1 so icons bleed past the edge, and scale multiplies
     * a 60-design-unit icon. The boolean marks alternate grid points, which use the second icon
     * when one is set. Types 1 to 3 are staggered scatters with rotation, 4 and 5 are staggered
     * without rotation, 6 to 10 place icons only on the outer ring of a grid, and any other type
     * gives no chips.
     */
    private fun generateChips() {
        // No pattern type or no icon name clears the chips; needsRedraw is still set so the cache
        // drops any icons painted earlier.
        if (colors.backgroundPatternType == 0 || colors.backgroundPatternIconName == null) {
			chips = emptyList()
            needsRedraw = true
            return
        }
        // Seeded from game id plus type, so the same game and type always give the same layout,
        // while a new game gives a different one.
        val seed = (gameId + colors.backgroundPatternType).toLong()
        val rnd = Random(seed)
        val newChips = mutableListOf<PatternElement>()
            val type = colors.backgroundPatternType

            when (type) {
                // Dense scatter: rows -1..8 and columns -1..7 give 90 candidate points, one step
                // past each edge, and those outside -0.2..1.2 are dropped.
                1 -> { 
                    val cols = 6
                    val rows = 7
                    val dx = 1f / cols
                    val dy = 1f / rows
                    for (r in -1..rows + 1) {
                        for (c in -1..cols + 1) {
                            // Odd rows shift right by half a column to stagger the grid; in Kotlin
                            // -1 % 2 is -1, so row -1 is shifted as well.
                            val offset = if (r % 2 == 0) 0f else dx / 2f
                            val x = c * dx + offset
                            val y = r * dy
                            // Jitter is up to ±20% of a cell (0.4 times a value in -0.5..0.5). It
                            // is drawn before the range test, so rejected points still consume
                            // their random numbers and the sequence for a seed stays fixed.
                            val jitterX = dx * 0.4f * (rnd.nextFloat() - 0.5f)
                            val jitterY = dy * 0.4f * (rnd.nextFloat() - 0.5f)
                            val finalX = x + jitterX
                            val finalY = y + jitterY
                            val rot = rnd.nextFloat() * 360f
                            if (finalX in -0.2f..1.2f && finalY in -0.2f..1.2f) {
                                // (r + c) % 2 != 0 marks a checkerboard of points; with negative
                                // indices the remainder can be -1, which still counts as odd.
                                newChips.add(PatternElement(finalX, finalY, rot, 0.40f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                // Rows 0..5 and columns 0..4 give 30 candidates with ±15% jitter, kept within
                // -0.1..1.1.
                2 -> { 
                    val cols = 4
                    val rows = 5
                    val dx = 1f / cols
                    val dy = 1f / rows
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            val offset = if (r % 2 == 0) 0f else dx / 2f
                            val x = c * dx + offset
                            val y = r * dy
                            val jitterX = dx * 0.3f * (rnd.nextFloat() - 0.5f)
                            val jitterY = dy * 0.3f * (rnd.nextFloat() - 0.5f)
                            val finalX = x + jitterX
                            val finalY = y + jitterY
                            
                            // nextInt(7) picks one of seven fixed angles, so these icons point
                            // only in those directions.
                            val direction = rnd.nextInt(7)
                            val rot = when (direction) {
                                0 -> 0f; 1 -> 45f; 2 -> 90f; 3 -> 135f; 4 -> 180f; 5 -> -45f; else -> -90f
                            }
                            if (finalX in -0.1f..1.1f && finalY in -0.1f..1.1f) {
                                newChips.add(PatternElement(finalX, finalY, rot, 0.70f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                // Sparse scatter of large icons: rows -1..5 and columns -1..4 give 42 candidates
                // spaced a third of the width and a quarter of the height apart, with ±10% jitter.
                3 -> { 
                    val cols = 3
                    val rows = 4
                    val dx = 1f / cols
                    val dy = 1f / rows
                    for (r in -1..rows + 1) {
                        for (c in -1..cols + 1) {
                            val offset = if (r % 2 == 0) 0f else dx / 2f
                            val x = c * dx + offset
                            val y = r * dy
                            val jitterX = dx * 0.2f * (rnd.nextFloat() - 0.5f)
                            val jitterY = dy * 0.2f * (rnd.nextFloat() - 0.5f)
                            val finalX = x + jitterX
                            val finalY = y + jitterY
                            val rot = rnd.nextFloat() * 360f
                            if (finalX in -0.2f..1.2f && finalY in -0.2f..1.2f) {
                                newChips.add(PatternElement(finalX, finalY, rot, 1.30f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                4 -> { // staggered grid, no rotation
                    val cols = 4
                    val rows = 5
                    val dx = 1f / cols
                    val dy = 1f / rows
                    // Same grid, jitter and range as type 2, but no angle is drawn, so each point
                    // consumes two random numbers instead of three.
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            val offset = if (r % 2 == 0) 0f else dx / 2f
                            val x = c * dx + offset
                            val y = r * dy
                            val jitterX = dx * 0.3f * (rnd.nextFloat() - 0.5f)
                            val jitterY = dy * 0.3f * (rnd.nextFloat() - 0.5f)
                            val finalX = x + jitterX
                            val finalY = y + jitterY
                            if (finalX in -0.1f..1.1f && finalY in -0.1f..1.1f) {
                                newChips.add(PatternElement(finalX, finalY, 0f, 0.70f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                5 -> { // staggered grid, no rotation, larger icons
                    val cols = 4
                    val rows = 5
                    val dx = 1f / cols
                    val dy = 1f / rows
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            val offset = if (r % 2 == 0) 0f else dx / 2f
                            val x = c * dx + offset
                            val y = r * dy
                            val jitterX = dx * 0.3f * (rnd.nextFloat() - 0.5f)
                            val jitterY = dy * 0.3f * (rnd.nextFloat() - 0.5f)
                            val finalX = x + jitterX
                            val finalY = y + jitterY
                            if (finalX in -0.1f..1.1f && finalY in -0.1f..1.1f) {
                                // Same loop as type 4 with scale 1.3; because the seed includes
                                // the type, the jitter differs from type 4 for the same game.
                                newChips.add(PatternElement(finalX, finalY, 0f, 1.3f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                6 -> { // frame along all four edges
                    val cols = 5
                    val rows = 6
                    val dx = 0.86f / cols
                    val dy = 0.86f / rows
                    val startX = 0.07f
                    val startY = 0.07f
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            // Ring of a 7-by-6 point grid inset by 0.07 and spanning 0.86 of the
                            // card, so points run from 0.07 to 0.93; 22 of the 42 points are
                            // border points, and no range test is applied.
                            if (r == 0 || r == rows || c == 0 || c == cols) {
                                val x = c * dx + startX
                                val y = r * dy + startY
                                val jitterX = dx * 0.15f * (rnd.nextFloat() - 0.5f)
                                val jitterY = dy * 0.15f * (rnd.nextFloat() - 0.5f)
                                val finalX = x + jitterX
                                val finalY = y + jitterY
                                val rot = rnd.nextFloat() * 360f
                                newChips.add(PatternElement(finalX, finalY, rot, 0.60f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                7 -> { // frame along all four edges, larger icons
                    val cols = 4
                    val rows = 5
                    val dx = 0.84000003f / cols
                    val dy = 0.84000003f / rows
                    val startX = 0.08f
                    val startY = 0.08f
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            // A 6-by-5 grid from 0.08 to 0.92; its ring keeps 30 - 12 = 18 points.
                            if (r == 0 || r == rows || c == 0 || c == cols) {
                                val x = c * dx + startX
                                val y = r * dy + startY
                                val jitterX = dx * 0.15f * (rnd.nextFloat() - 0.5f)
                                val jitterY = dy * 0.15f * (rnd.nextFloat() - 0.5f)
                                val finalX = x + jitterX
                                val finalY = y + jitterY
                                val rot = rnd.nextFloat() * 360f
                                newChips.add(PatternElement(finalX, finalY, rot, 1.10f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                8 -> { // left and right edges only
                    val cols = 5
                    val rows = 6
                    val dx = 0.86f / cols
                    val dy = 0.86f / rows
                    val startX = 0.07f
                    val startY = 0.07f
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            // Columns 0 and 5 only: 7 points per side, 14 in all.
                            if (c == 0 || c == cols) {
                                val x = c * dx + startX
                                val y = r * dy + startY
                                val jitterX = dx * 0.15f * (rnd.nextFloat() - 0.5f)
                                val jitterY = dy * 0.15f * (rnd.nextFloat() - 0.5f)
                                val finalX = x + jitterX
                                val finalY = y + jitterY
                                val rot = rnd.nextFloat() * 360f
                                newChips.add(PatternElement(finalX, finalY, rot, 0.60f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                9 -> { // top and bottom edges only
                    val cols = 5
                    val rows = 6
                    val dx = 0.86f / cols
                    val dy = 0.86f / rows
                    val startX = 0.07f
                    val startY = 0.07f
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            // Rows 0 and 6 only: 6 points per edge, 12 in all.
                            if (r == 0 || r == rows) {
                                val x = c * dx + startX
                                val y = r * dy + startY
                                val jitterX = dx * 0.15f * (rnd.nextFloat() - 0.5f)
                                val jitterY = dy * 0.15f * (rnd.nextFloat() - 0.5f)
                                val finalX = x + jitterX
                                val finalY = y + jitterY
                                val rot = rnd.nextFloat() * 360f
                                newChips.add(PatternElement(finalX, finalY, rot, 0.60f, (r + c) % 2 != 0))
                            }
                        }
                    }
                }
                10 -> { // frame on the card border, clipped to range
                    val cols = 5
                    val rows = 6
                    val dx = 1f / cols
                    val dy = 1f / rows
                    for (r in 0..rows) {
                        for (c in 0..cols) {
                            // Ring points lie exactly on 0 and 1, so their icons are half outside
                            // the card. Jitter is at most ±0.015 horizontally and ±0.0125
                            // vertically, so the -0.1..1.1 test keeps all 22.
                            if (r == 0 || r == rows || c == 0 || c == cols) {
                                val x = c * dx
                                val y = r * dy
                                val jitterX = dx * 0.15f * (rnd.nextFloat() - 0.5f)
                                val jitterY = dy * 0.15f * (rnd.nextFloat() - 0.5f)
                                val finalX = x + jitterX
                                val finalY = y + jitterY
                                val rot = rnd.nextFloat() * 360f
                                if (finalX in -0.1f..1.1f && finalY in -0.1f..1.1f) {
                                    newChips.add(PatternElement(finalX, finalY, rot, 0.60f, (r + c) % 2 != 0))
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        chips = newChips
        needsRedraw = true
    }

    /**
     * Stores a full snapshot of game state and schedules a redraw. The caller passes the complete
     * called set each time, and its difference from the previous set decides which chips animate.
     */
    fun updateState(
        gameId: Int,
        newState: Map<String, Any?>?,
        currentCalled: Set<Long>,
        pattern: Set<Int>,
        oneAway: Boolean,
        bingo: Boolean,
        lateBingo: Boolean,
        pavosa: Boolean
    ) {
        // Skipped while the previous called set is empty, so numbers already called when the view
        // first receives state appear without the pop-in. E.g. previous {5, 12} and current {5,
        // 12, 40} timestamp only 40.
        if (calledNumbers.isNotEmpty()) {
            val newlyCalled = currentCalled - calledNumbers
            val now = System.currentTimeMillis()
            newlyCalled.forEach { markedAtTimes[it] = now }
        }
        // Compared before overwriting, so a new id regenerates the background chips, whose seed
        // includes the id.
        val gameChanged = this.gameId != gameId
        this.gameId = gameId
        cardNumbers = newState
        calledNumbers = currentCalled
        patternCells = pattern
        this.oneAway = oneAway
        this.bingo = bingo
        this.lateBingo = lateBingo
        this.pavosa = pavosa
        // Placed after the assignments above because it reads the just-stored cardNumbers and
        // calledNumbers.
        winningIndices = if (bingo) winningDynamicIndices() else emptySet()

        if (gameChanged) {
            generateChips()
        }

		// Only invalidate: called numbers and highlights are drawn outside the cache, so the
		// cached body stays valid unless generateChips ran.
		invalidate()
    }

    /**
     * A null name or one missing from iconResources falls back to R.drawable.ic_my_bingos. mutate
     * gives this view its own drawable state, so the alpha and color filter set in onDraw do not
     * change other users of the same resource.
     */
    private fun loadFreeSpaceIcon(iconName: String?) {
        val resId = if (iconName == null) R.drawable.ic_my_bingos else iconResources[iconName] ?: R.drawable.ic_my_bingos
        freeSpaceIcon = ContextCompat.getDrawable(context, resId)?.mutate()
    }

    /**
     * Draws in this order: status glow, cached card body, column letters, cell fills, grid lines,
     * numbers with settled chips, animated chips, footer, then the late-bingo outline; later
     * layers cover earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn, not even the card body, until updateState has supplied card contents.
        val state = cardNumbers ?: return
        val scaleX = width / designWidth
        val scaleY = height / designHeight
        // min keeps the layout undistorted when the view is not exactly 4:5; e.g. 800x1000 gives
        // scale 2.
        val scale = min(scaleX, scaleY)

        // Colors are copied from the skin every frame, so the paints never keep a previous skin's
        // values.
        headerTextPaint.color = colors.headerText
        numberTextPaint.color = colors.numberText
        markedTextPaint.color = colors.markedNumberText
        gridLinePaint.color = colors.gridLine
        cellBackgroundPaint.color = colors.cellBackground
        footerTextPaint.color = colors.footerTextColor
        markerBasePaint.color = colors.markerBaseColor
        markerShadowPaint.color = colors.markerShadowColor
        patternHighlightPaint.color = colors.patternHighlightColor
        patternCompletePaint.color = colors.patternCompleteColor
        oneAwayGlowPaint.color = colors.glowOneAway
        bingoGlowPaint.color = colors.glowBingo
        pavosaGlowPaint.color = colors.glowPavosa
        // Widths and blur radii scale with the view; a new BlurMaskFilter is created each time
        // because its radius is fixed at construction.
        pavosaGlowPaint.strokeWidth = 14f * scale
        pavosaGlowPaint.maskFilter = BlurMaskFilter(10f * scale, BlurMaskFilter.Blur.NORMAL)
        cardBorderPaint.color = colors.border
        cardBorderPaint.strokeWidth = 4f * scale
        bingoGlowPaint.strokeWidth = 16f * scale
        bingoGlowPaint.maskFilter = BlurMaskFilter(12f * scale, BlurMaskFilter.Blur.NORMAL)
        oneAwayGlowPaint.strokeWidth = 14f * scale
        oneAwayGlowPaint.maskFilter = BlurMaskFilter(10f * scale, BlurMaskFilter.Blur.NORMAL)
        val cornerRadius = 35f * scale
        glowRect.set(cardRect.left, cardRect.top, cardRect.right, shadowRect.bottom)

        // Only the first true state glows: bingo wins over oneAway, and oneAway wins over pavosa.
        // The glow is drawn first, so the card body painted next sits over the inner part of the
        // stroke.
        if (bingo) {
            canvas.drawRoundRect(glowRect, cornerRadius, cornerRadius, bingoGlowPaint)
        } else if (oneAway) {
            canvas.drawRoundRect(glowRect, cornerRadius, cornerRadius, oneAwayGlowPaint)
        } else if (pavosa) {
            canvas.drawRoundRect(glowRect, cornerRadius, cornerRadius, pavosaGlowPaint)
        }

        // The cached body is repainted only when marked dirty or when no bitmap exists, and the
        // bitmap is recreated only when its size differs from the view. At zero width or height
        // nothing is cached but needsRedraw is still cleared; the null bitmap makes the next draw
        // try again.
        if (needsRedraw || cacheBitmap == null) {
            if (width > 0 && height > 0) {
                if (cacheBitmap == null || cacheBitmap!!.width != width || cacheBitmap!!.height != height) {
                    cacheBitmap?.recycle()
                    cacheBitmap = android.graphics.Bitmap.createBitmap(
                        width,
                        height,
                        android.graphics.Bitmap.Config.ARGB_8888
                    )
                    cacheCanvas = Canvas(cacheBitmap!!)
                }

                cacheCanvas?.let { cc ->
                    cc.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    val innerScale = min(width / designWidth, height / designHeight)
                    val ir = 35f * innerScale
                    val br = 4f * innerScale

                    cardShadowPaint.color = colors.shadow
                    // Shadow first, then the card on top of it; because shadowRect is 12 units
                    // lower, mainly a strip below the card stays visible.
                    cc.drawRoundRect(shadowRect, ir, ir, cardShadowPaint)
                    cc.drawRoundRect(cardRect, ir, ir, cardBackgroundPaint)
                    cc.drawRoundRect(cardRect, ir, ir, cardBorderPaint)

                    // Icons need both a pattern type and chips. The drawables are created fresh
                    // for this repaint, each with its own alpha and an optional SRC_IN tint that
                    // recolors the icon's pixels while keeping their alpha.
                    if (colors.backgroundPatternType > 0 && chips.isNotEmpty()) {
                        val patternIconRes1 =
                            colors.backgroundPatternIconName?.let { iconResources[it] }
                        var patternDrawable: Drawable? = null
                        if (patternIconRes1 != null) {
                            patternDrawable =
                                ContextCompat.getDrawable(context, patternIconRes1)?.mutate()
                            patternDrawable?.alpha = colors.backgroundPatternAlpha
                            val iconColor1 = colors.backgroundPatternColor
                            if (iconColor1 != null) {
                                patternDrawable?.colorFilter = PorterDuffColorFilter(
                                    iconColor1,
                                    PorterDuff.Mode.SRC_IN
                                )
                            } else {
                                patternDrawable?.colorFilter = null
                            }
                        }

                        // The second icon is optional; an empty or unknown name leaves it null,
                        // and then every chip uses the first icon.
                        val patternIconRes2 =
                            colors.backgroundPatternIconName2?.takeIf { it.isNotEmpty() }
                                ?.let { iconResources[it] }
                        var patternDrawable2: Drawable? = null
                        if (patternIconRes2 != null) {
                            patternDrawable2 =
                                ContextCompat.getDrawable(context, patternIconRes2)?.mutate()
                            patternDrawable2?.alpha = colors.backgroundPatternAlpha2
                            val iconColor2 = colors.backgroundPatternColor2
                            if (iconColor2 != null) {
                                patternDrawable2?.colorFilter = PorterDuffColorFilter(
                                    iconColor2,
                                    PorterDuff.Mode.SRC_IN
                                )
                            } else {
                                patternDrawable2?.colorFilter = null
                            }
                        }

                        // Without a resolvable first icon nothing is drawn here, even when a
                        // second icon exists.
                        if (patternDrawable != null) {
                            cc.save()
                            // The clip is inset by the border width and its corner radius is
                            // reduced by the same amount, so icons stay inside the border and
                            // follow the rounded corners; at scale 2 the inset is 8 pixels and the
                            // radius 62.
                            val clipRect = RectF(
                                cardRect.left + br,
                                cardRect.top + br,
                                cardRect.right - br,
                                cardRect.bottom - br
                            )
                            val clipPath = Path().apply {
                                addRoundRect(clipRect, ir - br, ir - br, Path.Direction.CW)
                            }
                            cc.clipPath(clipPath)

                            // 60 design units per unit of chip scale: a type-2 chip (0.70) at
                            // scale 2 is 84 pixels wide.
                            val baseSize = 60f * innerScale
                            for (el in chips) {
                                val drawable =
                                    if (el.secondary && patternDrawable2 != null) patternDrawable2 else patternDrawable
                                // Chip fractions map onto cardRect, so 0.5, 0.5 is the card
                                // centre; values outside 0..1 put the icon partly past the edge,
                                // where the clip cuts it off.
                                val tx = cardRect.left + el.posX * cardRect.width()
                                val ty = cardRect.top + el.posY * cardRect.height()
                                val s = baseSize * el.scale
                                // Each icon is translated to its point and rotated about it.
                                // Bounds centred on the origin make the rotation turn the icon
                                // around its own centre; e.g. s = 84 gives bounds -42..42.
                                cc.save()
                                cc.translate(tx, ty)
                                cc.rotate(el.rotation)
                                drawable.setBounds(-(s / 2f).toInt(), -(s / 2f).toInt(), (s / 2f).toInt(), (s / 2f).toInt())
                                drawable.draw(cc)
                                cc.restore()
                            }
                            // Matches the save made before the clip, so the clip is removed before
                            // cacheCanvas is used again.
                            cc.restore()
                        }
                    }
                }
            }
            needsRedraw = false
        }

        cacheBitmap?.let {
            // Drawn at the view origin because the bitmap is view-sized and already holds the body
            // in its final position.
            canvas.drawBitmap(it, 0f, 0f, null)
        }

        // Vertical layout in design units: 40 above the header, 50 for the header band (also the
        // grid's side padding and the header font size), a gap of 10, and 60 kept free at the
        // bottom.
        val headerTop = 40f * scale
        val headerHeight = 50f * scale
        val gridHorizontalPadding = headerHeight
        val gridTopGap = 10f * scale
        val bottomReserved = 60f * scale
        val availableWidth = cardRect.width() - 2f * gridHorizontalPadding
        val availableHeight = cardRect.height() - (headerTop + headerHeight + gridTopGap + bottomReserved)
        // The grid is square, as large as the tighter dimension allows, and centred in the
        // leftover space. For 800x1000: card 680x856, 480 wide and 536 high available, so gridSize
        // 480, cells of 96, gridLeft 160 and gridTop 288.
        val gridSize = min(availableWidth, availableHeight)
        val cellSize = gridSize / 5f

        val gridAreaLeft = cardRect.left + gridHorizontalPadding
        val gridLeft = gridAreaLeft + (availableWidth - gridSize) / 2f
        val gridTop = cardRect.top + headerTop + headerHeight + gridTopGap + (availableHeight - gridSize) / 2f

        val columnLetters = COLUMN_LETTERS
        val cols = 5
        val rows = 5

        headerTextPaint.textSize = headerHeight
        // The baseline is moved down by a third of the text size so the letters sit roughly
        // centred in the header band: 223.3 in the example above.
        val headerYBase = cardRect.top + headerTop + headerHeight / 2f + headerTextPaint.textSize / 3f
        for (col in columnLetters.indices) {
            val letterX = gridLeft + col * cellSize + cellSize / 2f
            canvas.drawText(columnLetters[col], letterX, headerYBase, headerTextPaint)
        }

        val numberTextSize = 28f * scale
        numberTextPaint.textSize = numberTextSize
        markedTextPaint.textSize = numberTextSize

        // While bingo holds, the preview cycle stops and the computed winning lines are
        // highlighted instead; the ticker stays stopped until setDynamicPattern posts it again.
        val dynamicHitCells = if (bingo) {
            handler.removeCallbacks(patternTicker)
            winningIndices
        } else when (dynamicPattern) {
                "linea_horizontal" -> {
                    // The row index cycles through 0..4, so step 7 gives row 2, cells 10..14.
                    val r = dynamicPatternStep % 5
                    (r * 5 until (r * 5 + 5)).toSet()
                }
                "linea_vertical" -> {
                    val c = dynamicPatternStep % 5
                    (0 until 5).map { it * 5 + c }.toSet()
                }
                "linea_diagonal" -> {
                    // Even steps show the top-left diagonal and odd steps the top-right one.
                    if (dynamicPatternStep % 2 == 0) setOf(0, 6, 12, 18, 24)
                    else setOf(4, 8, 12, 16, 20)
                }
                "cualquier_linea" -> {
                    // Period 3, so step 4 shows the column again.
                    when (dynamicPatternStep % 3) {
                        0 -> (10 until 15).toSet() // Horizontal row 2
                        1 -> (0 until 5).map { it * 5 + 2 }.toSet() // Vertical col 2
                        else -> setOf(0, 6, 12, 18, 24) // Diagonal left
                    }
                }
                else -> emptySet()
            }

        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val cellIndex = row * cols + col
                val cellLeft = gridLeft + col * cellSize
                val cellTop = gridTop + row * cellSize
                cellRect.set(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize)

                val isDynamic = cellIndex in dynamicHitCells

                // The first match wins. The centre cell gets no fill, so the body shows through; a
                // preview or winning cell beats the caller's pattern cells; and pattern cells use
                // the complete color only once bingo is set.
                val cellPaint: Paint? = when {
                    cellIndex == 12 -> null
                    isDynamic -> patternHighlightPaint
                    bingo && cellIndex in patternCells -> patternCompletePaint
                    !bingo && cellIndex in patternCells -> patternHighlightPaint
                    else -> cellBackgroundPaint
                }


                cellPaint?.let { canvas.drawRect(cellRect, it) }
            }
        }

        // Lines are drawn after all fills so no fill covers them; 6 lines each way bound 5 cells.
        gridLinePaint.strokeWidth = 1f * scale
        for (i in 0..cols) {
            val lineX = gridLeft + i * cellSize
            canvas.drawLine(lineX, gridTop, lineX, gridTop + gridSize, gridLinePaint)
        }
        for (i in 0..rows) {
            val lineY = gridTop + i * cellSize
            canvas.drawLine(gridLeft, lineY, gridLeft + gridSize, lineY, gridLinePaint)
        }

        // Cleared every frame; chips that are still animating are collected again below.
        chipAnimations.clear()
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val cellIndex = row * cols + col
                val cellLeft = gridLeft + col * cellSize
                val cellTop = gridTop + row * cellSize

                // Index 12 is the free centre and never shows a number or a chip.
                if (cellIndex == 12) {
                    val freeIcon = freeSpaceIcon
                    if (freeIcon != null) {
                        val iconPixelW = freeIcon.intrinsicWidth.toFloat()
                        val iconPixelH = freeIcon.intrinsicHeight.toFloat()
                        // Drawables without an intrinsic size report -1 and are skipped here,
                        // which also prevents a division by zero.
                        if (iconPixelW > 0 && iconPixelH > 0) {
                            val iconAspectRatio = iconPixelW / iconPixelH
                            val maxIconSize = cellSize * 0.7f
                            var drawW = maxIconSize
                            var drawH = maxIconSize
                            // Fits the icon into 70% of the cell while keeping its aspect ratio: a
                            // 100x50 icon in a 96-pixel cell is drawn 67.2 wide and 33.6 high.
                            if (iconAspectRatio > 1f) {
                                drawH = maxIconSize / iconAspectRatio
                            } else {
                                drawW = maxIconSize * iconAspectRatio
                            }

                            val iconLeft = (cellLeft + (cellSize - drawW) / 2f).toInt()
                            // Dividing the spare height by 1.8 instead of 2 sets the icon slightly
                            // below centre: 34.7 pixels down instead of 31.2 in that example.
                            val iconTop = (cellTop + (cellSize - drawH) / 1.8).toInt()
                            freeIcon.setBounds(iconLeft, iconTop, (iconLeft + drawW).toInt(), (iconTop + drawH).toInt())
                            // The filter is set or cleared on every frame, so a skin without a
                            // tint removes the tint of a previous skin.
                            colors.freeSpaceIconTint?.let { iconTint ->
                                freeIcon.colorFilter =
                                    PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
                            } ?: run { freeIcon.colorFilter = null }

                            freeIcon.alpha = colors.freeSpaceIconAlpha
                            freeIcon.draw(canvas)
                        }
                    }
                } else {
                    val label = cellLabels[row][col]
                    // Values outside 1..75 are still shown as their decimal text, and a missing
                    // entry shows 0.
                    val cellNumber = (state[label] as? Number)?.toInt() ?: 0
                    val displayText =
                        if (cellNumber in 1..75) numberLabels[cellNumber]
                        else cellNumber.toString()

                    val centerX = cellLeft + cellSize / 2f
                    val centerY = cellTop + cellSize / 2f
                    // The baseline is a third of the text size below the centre, so the digits sit
                    // roughly centred vertically.
                    val textY = centerY + numberTextPaint.textSize / 3f
                    val isMarked = cellNumber.toLong() in calledNumbers

                    if (isMarked) {
                        // The chip radius is 90% and the shadow radius 95% of half a cell, the
                        // shadow sits 2 units lower, and the chip is raised by 2.5 units. In a
                        // 96-pixel cell at scale 2 this gives radius 43.2, shadow 45.6 and offset
                        // 4.
                        val chipRadius = cellSize / 2f * 0.90f
                        val shadowRadius = cellSize / 2f * 0.95f
                        val shadowOffset = 2f * scale
                        val textOffset = 0f * scale
                        val chipCenterY = centerY - 2.5f * scale

                        // Recently called numbers are deferred to the final pass. Each such frame
                        // requests another on the next animation tick, so the pop-in keeps running
                        // until its timestamp is removed.
                        if (cellNumber.toLong() in markedAtTimes) {
                            chipAnimations.add(
                                DeferredChip(
                                    cellNumber.toLong(),
                                    centerX,
                                    chipCenterY,
                                    chipRadius,
                                    shadowRadius,
                                    shadowOffset
                                )
                            )
                            postInvalidateOnAnimation()
                        } else {
                            canvas.drawCircle(
                                centerX,
                                chipCenterY + shadowOffset,
                                shadowRadius,
                                markerShadowPaint
                            )
                            canvas.drawCircle(centerX, chipCenterY, chipRadius, markerBasePaint)
                            val chipTextY =
                                chipCenterY + textOffset + markedTextPaint.textSize / 3f
                            canvas.drawText(displayText, centerX, chipTextY, markedTextPaint)
                        }
                    } else {
                        // The shared paint's color is set on every unmarked cell; otherwise a
                        // pattern cell would leave the pattern color in place for the next cell.
                        if (cellIndex in patternCells) {
                            numberTextPaint.color = colors.patternNumberText
                        } else {
                            numberTextPaint.color = colors.numberText
                        }
                        canvas.drawText(displayText, centerX, textY, numberTextPaint)
                    }
                }
            }
        }

        // Drawn after all cells so an enlarged chip overlaps its neighbours instead of being
        // covered by them.
        chipAnimations.forEach { chip ->
            val markTime = markedAtTimes[chip.number] ?: return@forEach
            val elapsedTime = System.currentTimeMillis() - markTime
            // The scale is 2.5 at elapsed 0 and moves toward 1 as the interpolated value
            // approaches 1, and it is held at 1 wherever the overshoot would push it lower. After
            // 400 ms the timestamp is removed, so from the next frame on this chip is drawn
            // statically in its cell.
            val animationScale = if (elapsedTime < animationDurationMs) {
                val interpolationPoint = elapsedTime.toFloat() / animationDurationMs
                val interpolatedScale = 2.5f - 1.5f * overshootInterpolator.getInterpolation(interpolationPoint)
                interpolatedScale.coerceAtLeast(1f)
            } else {
                markedAtTimes.remove(chip.number)
                1f
            }

            canvas.save()
            // Scaling about the chip centre enlarges the shadow, chip and text together without
            // moving them.
            canvas.scale(animationScale, animationScale, chip.posX, chip.posY)
            canvas.drawCircle(chip.posX, chip.posY + chip.shadowOffset, chip.shadowRadius, markerShadowPaint)
            canvas.drawCircle(chip.posX, chip.posY, chip.radius, markerBasePaint)

            val drawnTextY = chip.posY + 0f * scale + markedTextPaint.textSize / 3f
            // Uses the number itself as text; within 1..75 this matches the label the cell loop
            // would show.
            canvas.drawText(chip.number.toString(), chip.posX, drawnTextY, markedTextPaint)
            canvas.restore()
        }

        footerTextPaint.textSize = 18f * scale
        // Centred on the grid's left edge, because the paint centres text on x; in the example at
        // x 160, y 876.
        canvas.drawText("N° $gameId", gridAreaLeft, cardRect.bottom - 20f * scale, footerTextPaint)

        if (lateBingo) {
            // Drawn last so the outline sits above every other layer.
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, lateBingoPaint)
        }
    }

    /**
     * Height always follows width at 500 / 400, and the height spec is ignored: width 800 gives
     * height 1000.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val newWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val newHeight = (newWidth * (designHeight / designWidth)).toInt()

        setMeasuredDimension(newWidth, newHeight)
    }

    /** The card's gradient from the current skin colours, over the current cardRect. */
    private fun rebuildCardGradient() {
        // Runs corner to corner across cardRect, so it must be rebuilt whenever cardRect or the
        // skin changes; onSizeChanged and setSkin both call this, and before the first size change
        // cardRect is empty.
        cardGradient = LinearGradient(
            cardRect.left, cardRect.top, cardRect.right, cardRect.bottom,
            colors.gradientStartRed, colors.gradientEndRed, Shader.TileMode.CLAMP
        )
        cardBackgroundPaint.shader = cardGradient
    }

    /**
     * Derives the card and shadow rectangles from the new size and marks the cache dirty. For
     * 800x1000: scale 2, padding 60, cardRect from 60,60 to 740,916 and shadowRect from 60,84 to
     * 740,940.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val sx = w / designWidth
        val sy = h / designHeight
        val s = min(sx, sy)
        val padding = 30f * s
        val bottomPaddingCompensation = 12f * s
        val shawdowSize = 4f * s
        // The bottom edge is pulled up by 12 extra units, which leaves room for the shadow offset
        // below it.
        cardRect.set(padding, padding, w - padding, h - padding - bottomPaddingCompensation)
        shadowRect.set(cardRect)
        shadowRect.offset(0f, bottomPaddingCompensation)
        rebuildCardGradient()
        cardPath.reset()
        val innerCornerRadius = 35f * s
        val innerRectForRadius = RectF(
			cardRect.left + shawdowSize, cardRect.top + shawdowSize,
			cardRect.right - shawdowSize, cardRect.bottom - shawdowSize
        )
        cardPath.addRoundRect(
			innerRectForRadius,
			innerCornerRadius - shawdowSize,
			innerCornerRadius - shawdowSize, Path.Direction.CW
		)
        needsRedraw = true
    }

	/**
	 * A line id starts the preview from step 0 only when the id actually changes, so repeated
	 * calls with the same id do not restart the cycle. Any other id stops the ticker, resets the
	 * step and redraws. The ticker is posted rather than run inline, so its first run happens on a
	 * later pass of the main thread.
	 */
	fun setDynamicPattern(patternId: String) {
		val oldPatternId = dynamicPattern
		dynamicPattern = patternId
		val isLinePattern = patternId in listOf("linea_horizontal", "linea_vertical", "linea_diagonal", "cualquier_linea")
		if (isLinePattern) {
			if (oldPatternId != patternId) {
				// Removing before posting keeps a second pending run of the same ticker from being
				// queued.
				handler.removeCallbacks(patternTicker)
				dynamicPatternStep = 0
				handler.post(patternTicker)
			}
		} else {
			handler.removeCallbacks(patternTicker)
			dynamicPatternStep = 0
			invalidate()
		}
	}

	/**
	 * Builds the skin from string settings: each color key is parsed with parseColor and falls
	 * back to the default when absent or invalid, alpha keys are percentages, and a null map
	 * restores the default skin. colors is replaced before the icon, chips and gradient are
	 * rebuilt, because all three read it.
	 */
	fun setSkin(bg: Map<String, String>?) {
        if (bg == null) {
			colors = defaultColors
            // Same rebuild steps as for a custom skin, in the same order, for the default skin.
            loadFreeSpaceIcon(colors.freeSpaceIconName)
            generateChips()
            rebuildCardGradient()
            invalidate(); return
        } else {
            // Tint keys fall back to null, meaning untinted. A background_pattern_type that is
            // missing or not an integer becomes 0, which turns off the background icons.
            colors = SkinColors(
				colorFromMap(bg, "shadow_color", defaultColors.shadow),
				colorFromMap(bg, "border_color", defaultColors.border),
				colorFromMap(bg, "gradient_start", defaultColors.gradientStartRed),
				colorFromMap(bg, "gradient_end", defaultColors.gradientEndRed),
				colorFromMap(bg, "header_text_color", defaultColors.headerText),
				colorFromMap(bg, "number_text_color", defaultColors.numberText),
				colorFromMap(bg, "marked_number_text_color", defaultColors.markedNumberText),
				colorFromMap(bg, "pattern_number_text_color", defaultColors.patternNumberText),
				colorFromMap(bg, "grid_line_color", defaultColors.gridLine),
				colorFromMap(bg, "cell_background_color", defaultColors.cellBackground),
				parseColor(bg["free_space_icon_tint"], null),
				alphaFromMap("free_space_icon_alpha", bg),
				bg["free_space_icon_name"] ?: defaultColors.freeSpaceIconName,
                colorFromMap(bg, "footer_text_color", defaultColors.footerTextColor),
                colorFromMap(bg, "marker_base_color", defaultColors.markerBaseColor),
                colorFromMap(bg, "marker_shadow_color", defaultColors.markerShadowColor),
                colorFromMap(bg, "card_pattern_highlight_color", defaultColors.patternHighlightColor),
                colorFromMap(bg, "card_pattern_complete_color", defaultColors.patternCompleteColor),
                colorFromMap(bg, "glow_color_one_away", defaultColors.glowOneAway),
                colorFromMap(bg, "glow_color_bingo", defaultColors.glowBingo),
                colorFromMap(bg, "glow_color_pavosa", defaultColors.glowPavosa),
                backgroundPatternType = bg["background_pattern_type"]?.toIntOrNull() ?: 0,
                backgroundPatternIconName = bg["background_pattern_icon"],
                backgroundPatternColor = parseColor(bg["pattern_icon_tint"], null),
                backgroundPatternAlpha = alphaFromMap("pattern_icon_alpha", bg),
                backgroundPatternIconName2 = bg["background_pattern_icon_2"],
                backgroundPatternColor2 = parseColor(bg["pattern_icon_tint_2"], null),
                backgroundPatternAlpha2 = alphaFromMap("pattern_icon_alpha_2", bg)
				)
            loadFreeSpaceIcon(colors.freeSpaceIconName)
            generateChips()
            rebuildCardGradient()
			needsRedraw = true
			invalidate()
        }
    }
}

/*
 * Turns a list of winner maps into round headers and winner rows, sizes the view to hold them and
 * draws them. Tap zones are rebuilt on each draw from the same row positions. A finished tap
 * passes the first matching zone's event to onZoneClick. New rows therefore take taps only after
 * setWinners has been followed by a layout and a draw.
 */
package com.draridor.bingowin.ui.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.bingo.game.BoardEvent
import app.bingo.game.ClickableZone
import app.bingo.game.GameResult
import app.bingo.game.NoWinners
import app.bingo.game.OpenCardEvent
import app.bingo.game.ReplayBoardEvent
import app.bingo.game.ReplayRequestEvent
import app.bingo.game.ResourceColorProvider
import app.bingo.game.RoundHeader
import app.bingo.game.WinnerRow

/**
 * The day's winners drawn as rows grouped by round. A round header offers the round's board (or,
 * on its right end, the replay with the player's own cards); a winner row opens the winning card,
 * and its right end opens that player's cards. Each tap is handed to onZoneClick.
 */
class WinnerListCanvasView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Receives the zone's event object; while this is null, a tap on a zone is still consumed but
     * goes nowhere.
     */
    var onZoneClick: ((Any?) -> Any?)? = null

    /**
     * Starts with one placeholder row, so the view has one row of height and text before any data
     * arrives.
     */
    private var rows: List<GameResult> = listOf(NoWinners())
    /**
     * Filled only in onDraw; before the first draw it is empty and every tap returns false.
     */
    private val zones = mutableListOf<ClickableZone>()
    /**
     * One row in pixels is 48 dp, e.g. 96 px at density 2.
     */
    private val rowHeight get() = 48f * resources.displayMetrics.density

    private val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceColorProvider(context, 21).invoke() as Int
        textSize = 16f * resources.displayMetrics.density
        isFakeBoldText = true
    }
    private val rowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 14f * resources.displayMetrics.density
    }
    private val actionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.YELLOW
        textSize = 14f * resources.displayMetrics.density
        textAlign = Paint.Align.RIGHT
    }

    /**
     * Entries that are not maps are dropped. Each distinct round gets one header taken from its
     * first entry, followed by one row per entry, with rounds in ascending order.
     */
    fun setWinners(winners: List<Any>, animate: Boolean) {
        val maps = winners.filterIsInstance<Map<*, *>>()
        // The round may be a number or a numeric string: 3 and "3" both give round 3, while a
        // missing or unparseable value falls into round 0.
        val byRound = maps.groupBy { (it["round"] as? Number)?.toInt() ?: it["round"]?.toString()?.toIntOrNull() ?: 0 }
            .toSortedMap()
        val newRows = mutableListOf<GameResult>()
        for ((round, entries) in byRound) {
            val first = entries.first()
            // e.g. "full_card" becomes "FULL CARD"; a missing value gives an empty name.
            val modality = (first["modality_id"] as? String ?: "").replace("_", " ").uppercase()
            // The phone and name of every winner in the round, in input order, for the round's
            // replay board.
            val summary = ArrayList(entries.map { Pair(it["user_phone"]?.toString() ?: "", it["user_name"]?.toString() ?: "") })
            newRows.add(RoundHeader(round, first["round_name"] as? String ?: "RONDA $round", modality,
                first["calledNumbers"] != null, first["calledNumbers"] as? List<*>, summary))
            for (w in entries) {
                newRows.add(WinnerRow(w["user_name"]?.toString() ?: "Jugador", w["card_number"]?.toString() ?: "?",
                    w["user_phone"]?.toString() ?: "", w))
            }
        }
        // An input with no maps still shows the placeholder.
        rows = if (newRows.isEmpty()) listOf(NoWinners()) else newRows
        if (animate) alpha = 0f
        // Layout is requested because the height follows the row count.
        requestLayout()
        invalidate()
        if (animate) animate().alpha(1f).setDuration(300).start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height ignores the parent's limit: 3 rows of 96 px plus 10 px padding on each side gives
        // 308 px.
        setMeasuredDimension(width, (rows.size * rowHeight).toInt() + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Cleared first so that a redraw with fewer rows leaves no stale targets.
        zones.clear()
        val w = width.toFloat()
        var top = paddingTop.toFloat()
        for (row in rows) {
            val baseline = top + rowHeight * 0.65f
            val rect = RectF(0f, top, w, top + rowHeight)
            when (row) {
                is RoundHeader -> {
                    canvas.drawText("${row.roundName} · ${row.modalityName}", 16f, baseline, headerPaint)
                    canvas.drawText("REPETIR", w - 16f, baseline, actionPaint)
                    // Each row is split at 70% of the width. With w = 1000, x from 700 to 1000
                    // hits the right action and x from 0 to 700 the left one.
                    zones.add(ClickableZone(RectF(w * 0.7f, top, w, top + rowHeight), ReplayRequestEvent(row.round)))
                    zones.add(ClickableZone(RectF(0f, top, w * 0.7f, top + rowHeight),
                        ReplayBoardEvent(row.winnersSummary, row.calledNumbers ?: emptyList<Any>())))
                }
                is WinnerRow -> {
                    canvas.drawText("${row.name} · CARTA N°${row.cardNum}", 32f, baseline, rowPaint)
                    canvas.drawText("CARTAS", w - 16f, baseline, actionPaint)
                    zones.add(ClickableZone(RectF(w * 0.7f, top, w, top + rowHeight), BoardEvent(row.phone, row.name, row.rawData)))
                    zones.add(ClickableZone(RectF(0f, top, w * 0.7f, top + rowHeight), OpenCardEvent(row.rawData)))
                }
                else -> canvas.drawText("Aún no hay ganadores.", 16f, baseline, rowPaint)
            }
            top = rect.bottom
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Claiming the down event is what lets this view receive the matching up event.
        if (event.action == MotionEvent.ACTION_DOWN) return true
        if (event.action == MotionEvent.ACTION_UP) {
            // An up outside every zone is left unhandled.
            val zone = zones.firstOrNull { it.rect.contains(event.x, event.y) } ?: return false
            // Called before the handler so that accessibility and any click listener still
            // register a click.
            performClick()
            onZoneClick?.invoke(zone.action)
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}

/*
 * Renders bingo cards in a RecyclerView and works out, on every bind, how close each card is to
 * completing a line of the active pattern. Game state (called numbers, pattern, pattern id, pause
 * flag, last number) lives in adapter fields that updateCalledNumbers, setPaused and updateCards
 * change before asking RecyclerView to rebind. Both bind paths read those fields, derive the win,
 * one-away and no-called flags, and push them to the holder's canvas and controls.
 */
package app.bingo.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

/**
 * Adaptador encargado del renderizado y control de estados de los cartones.
 *
 * - Detecta si un cartón es ganador o si le falta un solo número para completar la línea.
 * - Administra los estados visuales (confirmado, cargando) de cada cartón.
 */
class BingoCardAdapter(
    private val clickListener: (String) -> Unit,
    private val longPressListener: (String, View, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order defines adapter positions; updateCards replaces it only after diffing against the old
     * list.
     */
    var cardIds: List<String> = emptyList()
    /**
     * A missing or null entry gives card == null, which keeps isWon and isPremioLine false.
     */
    var dataCache: Map<String, Map<String, Any?>?> = emptyMap()
    /**
     * Binds treat a card with no entry as "paid".
     */
    private var statusCache: Map<String, String> = emptyMap()
    private var calledNumbers: Set<Long> = emptySet()
    private var pattern: Set<Int> = emptySet()
    private var paused: Boolean = false
    private var lastCalledNumber: Long? = null
    var skin: Map<String, String>? = null

    val confirmedCards = mutableSetOf<String>()
    val loadingCards = mutableSetOf<String>()

    /**
     * Passed to findClosestLine on each bind; stays empty until the first updateCalledNumbers
     * call.
     */
    private var patternId: String = ""

    // Índices de celdas (0-24) de cada línea según el tipo de patrón
    val patternFilters = mapOf(
        "linea_horizontal" to listOf(
            setOf(0,1,2,3,4), setOf(5,6,7,8,9), setOf(10,11,12,13,14),
            setOf(15,16,17,18,19), setOf(20,21,22,23,24)
        ),
        "linea_vertical" to listOf(
            setOf(0,5,10,15,20), setOf(1,6,11,16,21), setOf(2,7,12,17,22),
            setOf(3,8,13,18,23), setOf(4,9,14,19,24)
        ),
        "linea_diagonal" to listOf(
            setOf(0,6,12,18,24), setOf(4,8,12,16,20)
        ),
        "cualquier_linea" to listOf(
            setOf(0,1,2,3,4), setOf(5,6,7,8,9), setOf(10,11,12,13,14),
            setOf(15,16,17,18,19), setOf(20,21,22,23,24),
            setOf(0,5,10,15,20), setOf(1,6,11,16,21), setOf(2,7,12,17,22),
            setOf(3,8,13,18,23), setOf(4,9,14,19,24),
            setOf(0,6,12,18,24), setOf(4,8,12,16,20)
        )
    )

    override fun getItemCount(): Int = cardIds.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = holder as BingoCardViewHolder
        val cardId = cardIds.getOrNull(position) ?: return
        val isConfirmed = confirmedCards.contains(cardId)
        val status = statusCache[cardId] ?: "paid"
        val card = dataCache[cardId]
        val called = calledNumbers // Referencia directa sin copia
        val currentPattern = pattern
        val lastNum = lastCalledNumber
        val isPaused = paused
        val currentSkin = skin

        // What the line still needs is its numbers minus the called set. Example: line {3, 17, 42,
        // 55, 68} with 3, 17, 42 and 55 called leaves {68}, so isPremioLine is true; once 68 is
        // called the set is empty and isWon is true.
        val lines = cardHolder.findClosestLine(card, called, currentPattern, cardHolder.adapter.patternId)
        val lineRemainingNumbers = BingoCardViewHolder.toCardNumbers(card, lines) - called
        val isWon = card != null && lines.isNotEmpty() && lineRemainingNumbers.isEmpty()
        val isPremioLine = card != null && lineRemainingNumbers.size == 1 && !isConfirmed && !isPaused
        if (isPremioLine) {
            // Posts the pulse runnable only when not already pulsing, so repeated binds don't
            // queue it twice; any other state stops the pulse.
            if (!cardHolder.pulsing) { cardHolder.pulsing = true; cardHolder.handler.post(cardHolder.pulseRunnable) }
        } else cardHolder.stopPulse()

        // "carton_12" gives 12; an id without a numeric suffix gives 0.
        val cardNum = cardId.removePrefix("carton_").toIntOrNull() ?: 0
        // A won card whose line lacks the last called number, e.g. won earlier and then 71 called,
        // is drawn as inactive.
        val isInactive = isWon && lastNum != null && !BingoCardViewHolder.toCardNumbers(card, lines).contains(lastNum)
        val isNoCalled = BingoCardViewHolder.hasNoCalledCells(card, called) && !isConfirmed && !isPaused

        cardHolder.cardCanvas.setSkin(currentSkin)
        cardHolder.cardCanvas.updateState(cardNum, card, called, lines.map { it.toInt() }.toSet(), isPremioLine, isWon, isInactive, isNoCalled)
        cardHolder.updateState(cardId, isPaused, isConfirmed, isPremioLine, isNoCalled, status)
    }

    /**
     * With no payloads it falls back to the full bind; otherwise it repeats the same state
     * computation for each "PAYLOAD_STATE_UPDATE" payload and ignores any other payload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val cardHolder = holder as BingoCardViewHolder
        if (payloads.isEmpty()) { onBindViewHolder(holder, position); return }
        for (payload in payloads) {
            if (payload != "PAYLOAD_STATE_UPDATE") continue
            // A position no longer in cardIds ends the loop instead of skipping to the next
            // payload.
            val cardId = cardIds.getOrNull(position) ?: break
            val isConfirmed = confirmedCards.contains(cardId)
            val status = statusCache[cardId] ?: "paid"

            val called = calledNumbers
            val currentPattern = pattern
            val lastNum = lastCalledNumber
            val isPaused = paused
            val currentSkin = skin
            val adapterData = cardHolder.adapter.dataCache
            val card = adapterData[cardId]

            val lines = cardHolder.findClosestLine(card, called, currentPattern, cardHolder.adapter.patternId)
            val lineRemainingNumbers = BingoCardViewHolder.toCardNumbers(card, lines) - called
            val isWon = card != null && lines.isNotEmpty() && lineRemainingNumbers.isEmpty()
            val isPremioLine = card != null && lineRemainingNumbers.size == 1 && !isConfirmed && !isPaused
            val cardNum = cardId.removePrefix("carton_").toIntOrNull() ?: 0
            val isInactive = isWon && lastNum != null && !BingoCardViewHolder.toCardNumbers(card, lines).contains(lastNum)
            val isNoCalled = BingoCardViewHolder.hasNoCalledCells(card, called) && !isConfirmed && !isPaused

            if (isPremioLine) {
                if (!cardHolder.pulsing) { cardHolder.pulsing = true; cardHolder.handler.post(cardHolder.pulseRunnable) }
            } else cardHolder.stopPulse()

            cardHolder.cardCanvas.setSkin(currentSkin)
            cardHolder.cardCanvas.updateState(cardNum, card, called, lines.map { it.toInt() }.toSet(), isPremioLine, isWon, isInactive, isNoCalled)
            cardHolder.updateState(cardId, isPaused, isConfirmed, isPremioLine, isNoCalled, status)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BingoCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_card_bingo, parent, false),
            clickListener, longPressListener, this
        )
        return holder
    }

    /**
     * Stops the pulse so a recycled holder does not keep animating once bound to another card.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val cardHolder = holder as BingoCardViewHolder
        cardHolder.stopPulse()
    }

    /**
     * Moves the card from loading to confirmed, which clears isPremioLine and isNoCalled on its
     * rebind; ids not in cardIds change the sets without a notify.
     */
    fun markClaimed(cardId: String) {
        confirmedCards.add(cardId)
        loadingCards.remove(cardId)
        val idx = cardIds.indexOf(cardId)
        if (idx != -1) notifyItemChanged(idx, "PAYLOAD_STATE_UPDATE")
    }

    fun setCardLoading(cardId: String, loading: Boolean) {
        if (loading) loadingCards.add(cardId) else loadingCards.remove(cardId)
        val idx = cardIds.indexOf(cardId)
        if (idx != -1) notifyItemChanged(idx, "PAYLOAD_STATE_UPDATE")
    }

    /**
     * Notifies only on a real change, and without a payload, so every card takes the full bind
     * path.
     */
    fun setPaused(newPaused: Boolean) {
        if (paused != newPaused) {
            paused = newPaused
            notifyItemRangeChanged(0, cardIds.size)
        }
    }

    fun updateCards(
        newCardIds: List<String>,
        dataCache: Map<String, Map<String, Any?>?>,
        statusCache: Map<String, String>
    ) {
        // The diff must use the old cardIds before they are replaced; the caches are swapped
        // before dispatch so the rebinds it triggers read the new data.
        val diffResult = DiffUtil.calculateDiff(CardDiffCallback(cardIds, newCardIds))
        cardIds = newCardIds
        this.dataCache = dataCache
        this.statusCache = statusCache
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateCalledNumbers(
        newCalledNumbers: Collection<Long>,
        newPattern: Set<Int>,
        lastNum: Long?,
        roundType: String,
        patternId: String
    ) {
        this.patternId = patternId
        // Called numbers going from non-empty to empty mark a new round, so claim and loading
        // state from the previous round is dropped.
        if (newCalledNumbers.isEmpty() && calledNumbers.isNotEmpty()) {
            confirmedCards.clear()
            loadingCards.clear()
        }
        calledNumbers = newCalledNumbers.toSet()
        pattern = newPattern
        lastCalledNumber = lastNum
        // Every position is rebound through the payload path, which recomputes lines and flags.
        notifyItemRangeChanged(0, cardIds.size, "PAYLOAD_STATE_UPDATE")
    }
}

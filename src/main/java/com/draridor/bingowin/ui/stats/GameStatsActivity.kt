/*
 * Shows sales figures and a list of bingo reservations for one of two games: "tarde" (the
 * afternoon game) or any other gameId, which is treated as the evening game. onCreate binds the
 * views and reads the active game from app_config. It then subscribes to a live stats document,
 * whose snapshot listener writes the counter fields and refreshes the text views, and starts the
 * first list load. fetchCards pages through the "reservations" collection group by descending
 * timestamp, filters by game on the client and appends to `cards`; a generation counter drops
 * replies from loads that were superseded. Search mode reads up to 500 documents once and filters
 * them by term. The recount button overwrites the same counter fields from a full query until the
 * next live snapshot arrives.
 */
package com.draridor.bingowin.ui.stats

import app.admin.RecyclerAdapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

import com.draridor.bingowin.R

import helpers.StatsHelper

import java.text.Normalizer
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Counter fields, gameId and the paging state are shared by the live listener, the recount button
 * and fetchCards, all of which run their callbacks on the main thread.
 */
class GameStatsActivity : AppCompatActivity() {
    private val firestore = Firebase.firestore
    /**
     * Firebase Functions client for that region, used only by the admin recalculate button.
     */
    private val functions = Firebase.functions("southamerica-east1")
    /**
     * Built on first use, which is the load call in onCreate, so it receives a fully created
     * activity.
     */
    private val statsHelper: StatsHelper by lazy { StatsHelper(this) }
    lateinit var etSearchQuery: EditText
    private lateinit var btnSearch: ImageButton
    private lateinit var btnCloseSearch: ImageButton
    private lateinit var tvListTitle: TextView
    /**
     * Used both as the query limit and as the end-of-list test after each page.
     */
    private val PAGE_SIZE = 15L
    /**
     * While true, fetchCards runs one unpaged 500-document query and scrolling never requests
     * more.
     */
    var isSearching = false
    /**
     * Kept as typed (trimmed) and normalized only when the results are filtered.
     */
    private var searchTerm: String = ""

    companion object {
        /**
         * Offset added to every originalPosition; at 0, positions equal indices in `cards`.
         */
        private const val START_INDEX = 0
        const val DEFAULT_VALUE = 0

        /**
         * NFD splits accented letters into a base letter plus combining marks, the regex strips
         * those marks, then the text is lowercased in the root locale, e.g. "José" becomes "jose".
         */
        fun String.normalize(): String {
            val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
            val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            return pattern.matcher(temp).replaceAll("").lowercase(Locale.ROOT)
        }
    }

    private lateinit var switchGameContext: SwitchCompat
    private lateinit var tvGameContextLabel: TextView
    private lateinit var tvPaidCards: TextView
    private lateinit var tvGiftedCards: TextView
    private lateinit var tvDinamicaCards: TextView
    private lateinit var tvRedeemedCards: TextView
    private lateinit var tvTotalUsers: TextView
    private lateinit var tvTotalCollected: TextView
    private lateinit var btnCalcPrizes: ImageButton
    /**
     * Percent read from bingo_pricing; it stays 0 until that read succeeds, so the total starts
     * undiscounted.
     */
    private var discountPercent = 0.0
    private lateinit var rvCardsInPlay: RecyclerView
    private lateinit var tvEmptyList: TextView
    lateinit var progressBarPagination: ProgressBar
    lateinit var pbInitialLoad: ProgressBar
    lateinit var cardsAdapter: RecyclerAdapter

    /**
     * List behind cardsAdapter; every change to it is followed by a notify call on the adapter.
     */
    val cards = ArrayList<Any>()
    var isLoading = false
    private var endReached = false
    /**
     * Query cursor: the last document of the previous raw page, taken before game filtering, so
     * filtered-out documents still move paging forward.
     */
    private var lastSnapshot: DocumentSnapshot? = null
    /**
     * Bumped by each initial load; callbacks compare their captured value against it and return if
     * a newer load has started.
     */
    private var loadGeneration = 0

    /**
     * Whether a reservation belongs to the game on screen: the afternoon keeps only gameId "tarde",
     * any other game every document whose gameId is not "tarde", including ones with no gameId.
     */
    private fun isOfShownGame(doc: DocumentSnapshot) = (doc.getString("gameId") == "tarde") == (gameId == "tarde")


    /**
     * Written both by the live listener and by the recount button; whichever finishes last decides
     * what the counters show.
     */
    @JvmField var paidCards = 0
    @JvmField var giftedCards = 0
    @JvmField var redeemedCards = 0
    @JvmField var totalUsers = 0
    @JvmField var grossTotal = 0.0
    /**
     * Only "tarde" changes behaviour; every other value selects the "stats_live" document and the
     * non-afternoon filter.
     */
    var gameId: String = "noche"
    /**
     * Held so the previous listener can be removed on resubscribe and in onStop.
     */
    private var registration: ListenerRegistration? = null
    private lateinit var btnBack: ImageButton
    private lateinit var btnInfo: ImageButton
    private lateinit var btnAdminRecalculate: Button
    @JvmField var dinamicaCards = 0

    /**
     * Removes any earlier listener first, so at most one live stats listener is attached after
     * each call.
     */
    fun subscribeLiveStats(gameId: String) {
        registration?.remove()
        val docId = if (gameId == "tarde") "stats_live_afternoon" else "stats_live"
        registration = firestore
            .collection("public_site_content")
            .document(docId)
            .addSnapshotListener { snap: DocumentSnapshot?, _: FirebaseFirestoreException? ->
                if (snap == null || !snap.exists()) return@addSnapshotListener
                // A document without data leaves the counters as they were.
                val data = snap.data ?: return@addSnapshotListener

                // Accepts any numeric type Firestore returns (Long or Double); a missing or
                // non-numeric key reads as 0.
                fun liveStat(key: String): Long = (data[key] as? Number)?.toLong() ?: 0L

                paidCards = liveStat("totalPaid").toInt()
                giftedCards = liveStat("totalCourtesy").toInt()
                dinamicaCards = liveStat("totalDinamica").toInt()
                totalUsers = liveStat("totalReservations").toInt()
                // Revenue is stored in cents, e.g. 123450 becomes 1234.5.
                grossTotal = (liveStat("totalRevenueCents") / 100.0)

                // The redeemed counter merges three live keys, e.g. 4 redeemed, 1 winner and 2
                // migrated show as 7.
                redeemedCards = liveStat("totalRedeemed").toInt() +
                        liveStat("totalWinners").toInt() +
                        liveStat("totalMigrated").toInt()

                updateCounters()
                updateTotalCollected()
            }
    }

    /**
     * Only copies the current field values into the views; it reads nothing remote.
     */
    fun updateCounters() {
        tvPaidCards.text = paidCards.toString()
        tvGiftedCards.text = giftedCards.toString()
        tvDinamicaCards.text = dinamicaCards.toString()
        tvRedeemedCards.text = redeemedCards.toString()
        tvTotalUsers.text = totalUsers.toString()
    }

    /**
     * Applies the discount to the gross and formats with exactly two decimals in the es-VE locale,
     * e.g. gross 1000.0 with discount 10 gives net 900.0.
     */
    fun updateTotalCollected() {
        val net = grossTotal * (1 - discountPercent / 100.0)
        val fmt = NumberFormat.getNumberInstance(Locale("es", "VE")).apply {
            minimumFractionDigits = 2; maximumFractionDigits = 2
        }
        tvTotalCollected.text = "Bs. ${fmt.format(net)}"
    }

    /**
     * Hides the keyboard and swaps the list for a "searching" message before the initial load. An
     * empty query is allowed: the normalized term is then "", and contains("") is true for any
     * present field.
     */
    private fun startSearch(query: String) {

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearchQuery.windowToken, 0)
        etSearchQuery.clearFocus()

        isSearching = true
        searchTerm = query

        btnCloseSearch.visibility = View.VISIBLE
        tvListTitle.text = "RESULTADOS: '${query}'"
        cards.clear()
        cardsAdapter.notifyDataSetChanged()
        tvEmptyList.visibility = View.VISIBLE
        tvEmptyList.text = "Buscando '${query}'..."
        rvCardsInPlay.visibility = View.GONE

        fetchCards(isInitialLoad = true)
    }

    /**
     * Builds either a search query or a page query, then on success filters by game, maps
     * documents to cards and appends them, also updating the cursor and end flag.
     */
    fun fetchCards(isInitialLoad: Boolean) {
        // A new fetch is dropped while one is in flight. Paging stops once the end is reached,
        // and a search never pages, so only an initial load runs then. When setting
        // `switchGameContext.isChecked` below fires the switch listener, the second initial fetch
        // is skipped by this guard.
        if (isLoading || (!isInitialLoad && (isSearching || endReached))) return
        isLoading = true
        // A page request reuses the current generation, so a page that arrives after a newer
        // initial load has begun is discarded.
        val generation = if (isInitialLoad) ++loadGeneration else loadGeneration

        // Initial loads reset the list, cursor and end flag before querying, so a switch of game
        // or mode starts from the newest document.
        if (isInitialLoad) {
            pbInitialLoad.visibility = View.VISIBLE
            tvEmptyList.visibility = View.GONE
            rvCardsInPlay.visibility = View.GONE
            cards.clear()
            cardsAdapter.notifyDataSetChanged()
            lastSnapshot = null
            endReached = false
        } else {
            progressBarPagination.visibility = View.VISIBLE
        }

        // Statuses listed as cards in play; "winner" and "migrated" are left out here but counted
        // by the recount button.
        val activeQuery = listOf("paid", "gifted", "dinamica", "redeemed", "canjeada")

        // The search query has no game filter and no cursor; results come from the newest 500
        // active reservations across both games.
        val query: Query = if (isSearching) {
            firestore.collectionGroup("reservations")
                .whereIn("paymentStatus", activeQuery)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(500L)
        } else {
            var q: Query = firestore.collectionGroup("reservations")
                .whereIn("paymentStatus", activeQuery)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(PAGE_SIZE)
            // Only the afternoon is filtered on the server; evening pages may contain afternoon
            // documents, which isOfShownGame removes afterwards.
            if (gameId == "tarde") q = q.whereEqualTo("gameId", "tarde")
            // Continues right after the last document of the previous page.
            if (lastSnapshot != null) q = q.startAfter(lastSnapshot!!)
            q
        }

        query.get()
            .addOnSuccessListener { snap ->
                if (generation != loadGeneration) return@addOnSuccessListener
                val rawDocs = if (isSearching) {
                    // Search results always replace the list rather than extend it.
                    cards.clear()
                    cardsAdapter.notifyDataSetChanged()
                    val term = searchTerm.normalize()
                    // A document matches if any of the three strings contains the normalized term;
                    // a missing field counts as no match.
                    val filtered = snap.documents.filter { doc ->
                        doc.getString("searchNameNormalized")?.contains(term) ?: false ||
                                doc.getString("clientPhone")?.contains(term) ?: false ||
                                doc.getString("displayId")?.contains(term) ?: false
                    }

                    filtered.filter(::isOfShownGame)
                } else {
                    snap.documents.filter(::isOfShownGame)
                }

                // Cursor and end flag come from the unfiltered documents, so they reflect what the
                // server returned, not what is shown.
                if (snap.documents.isNotEmpty()) lastSnapshot = snap.documents.last()
                // A page with fewer than PAGE_SIZE (15) fetched documents is treated as the last
                // one.
                endReached = snap.documents.size < PAGE_SIZE

                // Position example: with 15 cards already listed, the third new document gets 0 +
                // 15 + 2 = 17. Documents whose mapping throws are dropped.
                val newCards = rawDocs.mapIndexedNotNull { idx, doc ->
                    try {
                        val status = doc.getString("paymentStatus") ?: ""
                        // Uses Date.toString() of the timestamp, or "" when the field is absent.
                        val when_ = doc.getTimestamp("timestamp")?.toDate()?.toString() ?: ""
                        UserReservationsAdapter.mapToGameStatsCard(
                            document = doc,
                            originalPosition = START_INDEX + cards.size + idx,
                            paymentStatus = status,
                            formattedTime = when_,
                            dateString = doc.getString("dateKey") ?: ""
                        )
                    } catch (e: Exception) {
                        // Logged with the document id; the rest of the page is still shown.
                        Log.e("GameStatsActivity", "Error parseando documento ${doc.id}: ${e.message}")
                        null
                    }
                }

                pbInitialLoad.visibility = View.GONE
                // The loading dialog of onCreate closes once the first page has arrived.
                statsHelper.hideLoading()

                // Only an empty initial load shows a message; an empty later page inserts zero
                // items and leaves the list as it is.
                if (newCards.isEmpty() && isInitialLoad) {
                    tvEmptyList.text = if (isSearching) "No se encontraron cartones."
                    else "No se encontraron cartones con saldo \n o abonados en este juego."
                    tvEmptyList.visibility = View.VISIBLE
                    rvCardsInPlay.visibility = View.GONE
                } else {
                    tvEmptyList.visibility = View.GONE
                    rvCardsInPlay.visibility = View.VISIBLE
                    // The insertion start is taken before addAll so the range points at the new
                    // items.
                    val startPos = cards.size
                    cards.addAll(newCards)
                    cardsAdapter.notifyItemRangeInserted(startPos, newCards.size)
                }

                progressBarPagination.visibility = View.GONE
                isLoading = false
                // A page whose documents all belong to the other game shows nothing, so the next
                // page is requested right away.
                if (!isSearching && rawDocs.isEmpty() && !endReached) fetchCards(isInitialLoad = false)
            }
            .addOnFailureListener { e ->
                if (generation != loadGeneration) return@addOnFailureListener
                // A failed page only hides the spinners; endReached is unchanged, so further
                // scrolling retries the same cursor.
                pbInitialLoad.visibility = View.GONE
                statsHelper.hideLoading()
                if (isInitialLoad) {
                    tvEmptyList.text = "Error al cargar."
                    tvEmptyList.visibility = View.VISIBLE
                }
                progressBarPagination.visibility = View.GONE
                isLoading = false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_game_stats)
        // Pads the top and sides for the system bars; the bottom stays at 0 so content can draw
        // under the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            insets
        }

        switchGameContext = findViewById(R.id.switch_game_context)
        tvGameContextLabel = findViewById(R.id.tvGameContextLabel)
        tvPaidCards = findViewById(R.id.tvPaidCards)
        tvGiftedCards = findViewById(R.id.tvGiftedCards)
        tvDinamicaCards = findViewById(R.id.tvDinamicaCards)
        tvTotalUsers = findViewById(R.id.tvTotalUsers)
        tvTotalCollected = findViewById(R.id.tvTotalCollected)
        btnCalcPrizes = findViewById(R.id.btnCalcPrizes)
        tvRedeemedCards = findViewById(R.id.tvRedeemedCards)
        rvCardsInPlay = findViewById(R.id.rvCardsInPlay)
        tvEmptyList = findViewById(R.id.tvEmptyList)
        progressBarPagination = findViewById(R.id.progressBarPagination)
        pbInitialLoad = findViewById(R.id.pbInitialLoad)
        btnBack = findViewById(R.id.btnBack)
        btnInfo = findViewById(R.id.btnInfo)
        btnAdminRecalculate = findViewById(R.id.btnAdminRecalculate)
        etSearchQuery = findViewById(R.id.etSearchQuery)
        btnSearch = findViewById(R.id.btnSearch)
        btnCloseSearch = findViewById(R.id.btnCloseSearch)
        tvListTitle = findViewById(R.id.tvListTitle)

        cardsAdapter = RecyclerAdapter(2, cards)
        rvCardsInPlay.adapter = cardsAdapter
        rvCardsInPlay.layoutManager = LinearLayoutManager(this)
        rvCardsInPlay.isNestedScrollingEnabled = true

        // The admin flag from private preferences only decides whether the recalculate button is
        // shown.
        val isAdmin = getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
            .getBoolean("IS_ADMIN_LOGGED_IN", false)
        if (isAdmin) {
            btnAdminRecalculate.visibility = View.VISIBLE
            btnAdminRecalculate.setOnClickListener {
                // Calls the callable with no arguments; its result is reported only by a toast.
                functions
                    .getHttpsCallable("recalculate_stats_on_demand")
                    .call()
                    .addOnSuccessListener { Toast.makeText(this, "Estadísticas recalculadas", Toast.LENGTH_SHORT).show() }
                    .addOnFailureListener { e -> Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
            }
        } else {
            btnAdminRecalculate.visibility = View.GONE
        }

        // Requests the next page when the last visible item is within 3 of the end, e.g. 15 items
        // with position 12 visible gives 15 <= 15.
        rvCardsInPlay.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as LinearLayoutManager
                val total = lm.itemCount
                val lastVisible = lm.findLastVisibleItemPosition()
                if (!isLoading && !endReached && total <= lastVisible + 3) fetchCards(isInitialLoad = false)
            }
        })

        btnSearch.setOnClickListener { startSearch(etSearchQuery.text.toString().trim()) }

        // Leaves search mode and reloads the paged list for the current game.
        btnCloseSearch.setOnClickListener {
            isSearching = false
            searchTerm = ""
            etSearchQuery.text.clear()
            btnCloseSearch.visibility = View.GONE
            tvListTitle.text = "CARTONES EN JUEGO"
            fetchCards(isInitialLoad = true)
        }

        // The keyboard's search action behaves like the search button; other actions are left to
        // the default handling.
        etSearchQuery.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(etSearchQuery.text.toString().trim())
                true
            } else false
        }

        // Switching game resubscribes the live stats and restarts the list from the newest
        // document.
        switchGameContext.setOnCheckedChangeListener { _, isAfternoon ->
            this.gameId = if (isAfternoon) "tarde" else "noche"
            updateGameContextLabel(isAfternoon)
            subscribeLiveStats(gameId)

            cards.clear()
            cardsAdapter.notifyDataSetChanged()
            lastSnapshot = null
            endReached = false
            // Clearing isLoading lets the new initial load start even while an older one is
            // pending; the older reply is then dropped by the generation check.
            isLoading = false
            fetchCards(isInitialLoad = true)
        }

        // Recounts from one unpaged query over all seven statuses, keeps only the shown game and
        // replaces the counters with the tallies.
        btnCalcPrizes.setOnClickListener {
            Toast.makeText(this, "Recalculando...", Toast.LENGTH_SHORT).show()

            val activeStatuses = listOf("paid", "gifted", "dinamica", "redeemed", "canjeada", "winner", "migrated")
            firestore.collectionGroup("reservations").whereIn("paymentStatus", activeStatuses).get()
                .addOnSuccessListener { snapshot ->
                    var totalPaidCounter = 0
                    var totalCourtesyCounter = 0
                    var totalDinamicaCounter = 0
                    var totalRedeemedCounter = 0
                    var totalWinnersCounter = 0
                    var totalBilledCounter = 0

                    var totalRevenue = 0.0
                    val users = HashSet<String>()

                    snapshot.documents.forEach { doc ->
                        // Only reservations of the game on screen are counted.
                        if (!isOfShownGame(doc)) return@forEach
                        val status = doc.getString("paymentStatus")
                        // Counts every kept reservation, whatever its status, for the toast total.
                        totalBilledCounter++
                        when (status) {
                            "gifted", "cortesia" -> totalCourtesyCounter++
                            "dinamica" -> totalDinamicaCounter++
                            "redeemed", "canjeada", "migrated" -> totalRedeemedCounter++
                            "winner" -> totalWinnersCounter++
                            else -> totalPaidCounter++
                        }
                        // Revenue comes from paid cards only; a missing amountCents adds 0.
                        if (status == "paid") totalRevenue += (doc.getLong("amountCents") ?: 0L) / 100.0
                        // Users are distinct phone numbers; reservations without a phone are not
                        // counted.
                        doc.getString("clientPhone")?.let { users.add(it) }
                    }

                    paidCards = totalPaidCounter
                    giftedCards = totalCourtesyCounter
                    dinamicaCards = totalDinamicaCounter
                    // Mirrors the live figure by merging redeemed, migrated and winner cards.
                    redeemedCards = totalRedeemedCounter + totalWinnersCounter
                    totalUsers = users.size
                    grossTotal = totalRevenue

                    updateCounters()
                    updateTotalCollected()
                    // The toast shows the total before any status split.
                    Toast.makeText(this, "Actualizado: $totalBilledCounter cartones", Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener { Toast.makeText(this, "Error al calcular", Toast.LENGTH_SHORT).show() }
        }
        btnBack.setOnClickListener { finish() }
        btnInfo.setOnClickListener { v: View ->
            showGamemodeInfoBottomSheet(
                triggerView = v, title = "Estadísticas", shortDescription = "Panel de control de ventas.",
                fullMessage = "Muestra en tiempo real la cantidad de cartones vendidos y el total de dinero recaudado bruto (antes de premios y comisiones)."
            )
        }

        val appLinkAction = intent?.action
        val appLinkData = intent?.data
        if (Intent.ACTION_VIEW == appLinkAction && appLinkData != null) {
            // App links open this screen without further handling.
        }

        // The discount may be stored as a number or a numeric string, e.g. "10" gives 10.0;
        // anything else gives 0, and a failed read keeps the previous value.
        firestore.collection("public_site_content").document("bingo_pricing").get()
            .addOnSuccessListener { doc ->
                discountPercent = when (val raw = doc.get("gamblerDiscountPercent")) {
                    is Number -> raw.toDouble()
                    is String -> raw.toDoubleOrNull() ?: 0.0
                    else -> 0.0
                }
                updateTotalCollected()
            }

        statsHelper.load(null)

        // Decides which game opens first; setting isChecked runs the switch listener only when the
        // value actually changes.
        firestore.collection("app_config").document("game_context").get()
            .addOnSuccessListener { doc ->
                val isAfternoon = doc.getString("activeGameId") == "tarde"
                switchGameContext.isChecked = isAfternoon
                gameId = if (isAfternoon) "tarde" else "noche"
                updateGameContextLabel(isAfternoon)
                subscribeLiveStats(gameId)
                lastSnapshot = null
                endReached = false
                fetchCards(isInitialLoad = true)
            }
            .addOnFailureListener {
                gameId = "noche"
                updateGameContextLabel(false)
                subscribeLiveStats(gameId)
                fetchCards(isInitialLoad = true)
            }
    }

    /**
     * gameId starts as "noche", so on the first start this attaches the evening listener, which
     * the game-context reply may replace later.
     */
    override fun onStart() {
        super.onStart()
        if (gameId.isNotEmpty()) subscribeLiveStats(gameId)
    }

    /**
     * The listener is removed while the screen is hidden and attached again in onStart.
     */
    override fun onStop() {
        super.onStop()
        registration?.remove()
    }

    /**
     * Sets only the label text and colour; gameId is set by the callers.
     */
    fun updateGameContextLabel(isAfternoon: Boolean) {
        if (isAfternoon) {
            tvGameContextLabel.text = "JUEGO 2 PM"
            tvGameContextLabel.setTextColor(ContextCompat.getColor(this, R.color.blue))
        } else {
            tvGameContextLabel.text = "JUEGO 8 PM"
            tvGameContextLabel.setTextColor(ContextCompat.getColor(this, R.color.purple))
        }
    }

}

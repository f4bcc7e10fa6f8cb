/*
 * Builds a user statistics screen: onCreate inflates the layout, binds its views, and attaches an
 * AdminItemAdapter to each of five vertical RecyclerViews, one adapter per StatsCategory. It then
 * paints two miniature bingo cards and three fan cards from one fixed 25-number map with
 * hard-coded color themes, and posts a runnable on each card. Loading starts last: onCreate calls
 * presenter.show(null), then launches loadMonths on Dispatchers.IO in lifecycleScope, which is
 * cancelled with the activity. The setSelectedUser extension repeats the same presenter call and
 * launches loadStats the same way. The view fields are lateinit and set only in onCreate, so
 * reading them earlier throws.
 */
package com.draridor.bingowin.ui.stats

import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.admin.AdminItemAdapter

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView

import app.ui.dispatch.CardInvalidator
import app.ui.dispatch.ModeDispatcher
import app.ui.dispatch.loadMonths
import app.ui.dispatch.StatsCategory
import app.ui.dispatch.loadStats

import app.dispatch2.ActionRunnable

import app.bingo2.ActivityClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 
 * Pantalla de Estadísticas de Usuario.
 */
class UserStatsActivity : AppCompatActivity() {

    // ─── Dependencies ─────────────────────────────────────────────────────────
    private lateinit var btnBack: ImageButton
    /**
     * spinner and headerText are public, so code outside the class can reach them, but only after
     * onCreate has bound them.
     */
    lateinit var spinner: Spinner
    lateinit var headerText: TextView
    
    // UI Stacks recycler views
    private lateinit var rvTopModalities: RecyclerView
    private lateinit var rvTopPlayers: RecyclerView
    private lateinit var rvTopGames: RecyclerView
    private lateinit var rvTopCards: RecyclerView
    private lateinit var rvTopWinners: RecyclerView
    
    // Cartones miniatura destacados
    lateinit var miniSuertudasCard: BingoCardCanvasView
    lateinit var miniModalitiesCard: BingoCardCanvasView
    
    private lateinit var fanCard1: BingoCardCanvasView
    private lateinit var fanCard2: BingoCardCanvasView
    private lateinit var fanCard3: BingoCardCanvasView

    // Adapters
    lateinit var modalitiesAdapter: AdminItemAdapter
    lateinit var playersAdapter: AdminItemAdapter
    lateinit var gamesAdapter: AdminItemAdapter
    lateinit var cardsAdapter: AdminItemAdapter
    lateinit var winnersAdapter: AdminItemAdapter
    
    /**
     * The Firestore instance is resolved when the activity object is constructed, before onCreate
     * runs.
     */
    val firestore = Firebase.firestore
    /**
     * The ActivityClickListener is only created on first use, which is presenter.show(null) in
     * onCreate. It receives this activity.
     */
    val presenter by lazy { ActivityClickListener(this) }
    
    // State Context
    var currentUser: String? = null
    @JvmField
    val itemList = mutableListOf<Pair<String, String>>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // setContentView must come before every findViewById below, since all the ids resolve
        // against this layout.
        setContentView(R.layout.activity_user_stats)

        // 1. Aplica los insets del sistema al contenedor raíz de la pantalla.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.user_stats_root), ModeDispatcher(1))

        // 2. Mapeo de vistas principales
        spinner = findViewById(R.id.category_spinner)
        rvTopWinners = findViewById(R.id.rv_top_winners)
        rvTopCards = findViewById(R.id.rv_top_cards)
        rvTopPlayers = findViewById(R.id.rv_top_players)
        rvTopModalities = findViewById(R.id.rv_top_modalities)
        headerText = findViewById(R.id.header_text)
        btnBack = findViewById(R.id.btn_back)
        rvTopGames = findViewById(R.id.rv_top_games)
        
        fanCard1 = findViewById(R.id.fan_card_1)
        fanCard2 = findViewById(R.id.fan_card_2)
        fanCard3 = findViewById(R.id.fan_card_3)
        
        miniSuertudasCard = findViewById(R.id.mini_suertudas_card)
        miniModalitiesCard = findViewById(R.id.mini_modalities_card)

        // Setup Adapter Stacks and Vertical Lists
        winnersAdapter = AdminItemAdapter(StatsCategory.WINNERS)

        // Each list gets a LinearLayoutManager, which is vertical by default, and nested
        // scrolling. winnersAdapter is created above but attached only with its RecyclerView
        // below.
        gamesAdapter = AdminItemAdapter(StatsCategory.GAMES)
        rvTopGames.layoutManager = LinearLayoutManager(this)
        rvTopGames.adapter = gamesAdapter
        rvTopGames.isNestedScrollingEnabled = true
        rvTopWinners.layoutManager = LinearLayoutManager(this)
        rvTopWinners.adapter = winnersAdapter
        rvTopWinners.isNestedScrollingEnabled = true
        // Only the winners list declares a fixed size, telling RecyclerView that adapter changes
        // will not alter the list's own dimensions.
        rvTopWinners.setHasFixedSize(true)

        cardsAdapter = AdminItemAdapter(StatsCategory.CARDS)
        rvTopCards.layoutManager = LinearLayoutManager(this)
        rvTopCards.adapter = cardsAdapter
        rvTopCards.isNestedScrollingEnabled = true

        playersAdapter = AdminItemAdapter(StatsCategory.PLAYERS)
        rvTopPlayers.layoutManager = LinearLayoutManager(this)
        rvTopPlayers.adapter = playersAdapter
        rvTopPlayers.isNestedScrollingEnabled = true

        modalitiesAdapter = AdminItemAdapter(StatsCategory.MODALITIES)
        rvTopModalities.layoutManager = LinearLayoutManager(this)
        rvTopModalities.adapter = modalitiesAdapter
        rvTopModalities.isNestedScrollingEnabled = true

        // 3. Números fijos de muestra para los cartones miniatura
        val mockNumbers = mapOf(
            "B1" to 1L, "I1" to 16L, "N1" to 31L, "G1" to 46L, "O1" to 61L,
            "B2" to 2L, "I2" to 17L, "N2" to 32L, "G2" to 47L, "O2" to 62L,
            "B3" to 3L, "I3" to 18L, "N3" to 0L,  "G3" to 48L, "O3" to 63L,
            "B4" to 4L, "I4" to 19L, "N4" to 34L, "G4" to 49L, "O4" to 64L,
            "B5" to 5L, "I5" to 20L, "N5" to 35L, "G5" to 50L, "O5" to 65L
        )

        // Temas compartibles
        val fanTheme = mapOf(
            "gradient_start" to "#2196F3",
            "gradient_end" to "#1565C0",
            "shadow_color" to "#0D47A1",
            "border_color" to "#1976D2",
            "grid_line_color" to "#BBDEFB",
            "header_text_color" to "#FFFFFF",
            "number_text_color" to "#000000",
            "cell_background_color" to "#FFFFFF",
            "free_space_icon_name" to "default_bingo"
        )

        // This theme uses the same nine keys as fanTheme. Only the gradient, shadow, border and
        // grid-line colors differ.
        val modalitiesTheme = mapOf(
            "gradient_start" to "#AB47BC",
            "gradient_end" to "#7B1FA2",
            "shadow_color" to "#4A148C",
            "border_color" to "#8E24AA",
            "grid_line_color" to "#E1BEE7",
            "header_text_color" to "#FFFFFF",
            "number_text_color" to "#000000",
            "cell_background_color" to "#FFFFFF",
            "free_space_icon_name" to "default_bingo"
        )

        // 4. Carga de las miniaturas fijas (Mini Suertudas y Mini Modalities)
        miniSuertudasCard.setSkin(null)
        // The mock map keys each cell by column letter and row 1 to 5. Each column starts 15 above
        // the previous one: B1=1, I1=16, N1=31, G1=46, O1=61. N3 alone holds 0, so 33 never
        // appears. This card gets a null skin, while the other four cards get a theme map.
        miniSuertudasCard.updateState(777, mockNumbers, emptySet(), emptySet(), false, false, false, false)
        // post queues the CardInvalidator on the view's message queue, so it runs after onCreate
        // returns rather than immediately. The index is 0 here and 1 for the modalities card.
        miniSuertudasCard.post(CardInvalidator(this, 0))

        // Casillas marcadas de ejemplo: ambas diagonales
        val modalityMarks = setOf(0, 6, 12, 18, 24, 4, 8, 16, 20)
        miniModalitiesCard.setSkin(modalitiesTheme)
        // The marks are indices on a row-major 5×5 grid, where index = row × 5 + column. The
        // values 0, 6, 12, 18, 24 step by 6 along one diagonal, and 4, 8, 16, 20 step by 4 along
        // the other. The shared centre 12 is listed once, giving nine marks; for example, 8 is row
        // 1, column 3.
        miniModalitiesCard.updateState(888, mockNumbers, emptySet(), modalityMarks, false, false, false, false)
        miniModalitiesCard.post(CardInvalidator(this, 1))

        // 5. Cartones de la sección de fans, con IDs consecutivos desde 101
        listOf(fanCard1, fanCard2, fanCard3).forEachIndexed { index, fanCanvas ->
            fanCanvas.setSkin(fanTheme)
            // forEachIndexed ties list order to the ids, so fanCard1 gets 101 and fanCard3 gets
            // 103. All three cards share fanTheme and the mock numbers, with no marks.
            fanCanvas.updateState(
                101 + index,
                mockNumbers,
                emptySet(),
                emptySet(),
                false,
                false,
                false,
                false
            )
            // Each fan card posts an ActionRunnable built from that same card and 24. The two
            // miniatures instead post a CardInvalidator built from the activity.
            fanCanvas.post(ActionRunnable(fanCanvas, 24))
        }

        // Once the activity finishes, lifecycleScope cancels any loading coroutine that is still
        // running.
        btnBack.setOnClickListener { finish() }       // Regresar

        // 6. Gatillar la sincronización vía CoroutineScope
        presenter.show(null)
        // presenter.show(null) runs on the main thread before this coroutine starts. loadMonths
        // then receives the activity on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) { loadMonths(this@UserStatsActivity) }
    }

    fun showSnackBar(message: String) {
        // The Snackbar anchors to the same root view that received the insets listener.
        Snackbar.make(findViewById(R.id.user_stats_root), message, Snackbar.LENGTH_LONG).show()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        // Recarga las estadísticas cuando cambia el usuario seleccionado
        @JvmStatic
        fun UserStatsActivity.setSelectedUser(user: String?) {
            // == treats two nulls as equal. Passing the user already held in currentUser, or null
            // while currentUser is null, therefore returns without calling the presenter or
            // starting a load.
            if (currentUser == user) return
            presenter.show(null)
            // The extension receiver supplies the activity to loadStats, which runs on the IO
            // dispatcher in lifecycleScope, like loadMonths in onCreate.
            lifecycleScope.launch(Dispatchers.IO) { loadStats(this@setSelectedUser, user!!) }
        }
    }

}

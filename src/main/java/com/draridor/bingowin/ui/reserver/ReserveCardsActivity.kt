/*
 * A screen that lists bingo cards in a five-column grid and lets the user pick unreserved cards,
 * preview any card's grid and submit the picked cards through ReserveCardsFlow. The full list
 * lives in `cards`, and applyFilter hands the adapter a filtered view of it based on the
 * show-reserved switch and the search text. Reservation data comes from the Firestore
 * "reservations" collection group, filtered to "tarde" for that game, and the live listener on it
 * is attached in onStart and removed in onStop. Helper listeners and coroutines receive the
 * activity itself, often with an integer code, and work on its public fields. While
 * selectionEnabled is false, selecting or reserving shows the too-late dialog.
 */
package com.draridor.bingowin.ui.reserver

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.views.CheckedChangeDispatcher
import app.reserve.CardItem
import app.reserve.CardsAdapter
import app.reserve.PendingSummaryLoader
import app.reserve.ReserveActionClickListener
import app.reserve.ReserveCardsFlow
import app.reserve.ReserveDialogClickListener
import app.reserve.ReserveSnapshotListener
import app.reserve.loadUserProfileCoroutine
import app.reserve.reserveLoadCoroutine
import app.status.BingoStatusHelper
import app.text.SearchTextWatcher
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Pantalla para que los usuarios vean, seleccionen y reserven cartones para un juego de Bingo.
 * Carga dinámicamente el fondo y el color de las tarjetas según el `gameId` recibido.
 */
class ReserveCardsActivity : AppCompatActivity() {

    /**
     * When this is null, showSummary hides the summary container instead of loading it.
     */
    var userPhone: String? = null
    // --- Constantes ---
    companion object {
        const val DEFAULT_VALUE = 0

        /** Oculta el resumen si no hay teléfono; si lo hay, lo carga en segundo plano. */
        @JvmStatic
        fun showSummary(activity: ReserveCardsActivity) {
            // Copied into a local so the null check smart-casts; the mutable property itself
            // cannot be smart-cast.
            val phone = activity.userPhone
            if (phone == null) {
                activity.myCardsSummaryContainer.visibility = View.GONE
                return
            }

            // The summary load runs on the IO dispatcher, off the main thread.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                PendingSummaryLoader.load(activity, phone)
            }
        }

    }

    // --- Vistas y Componentes ---
    lateinit var reserveButton: Button
    private lateinit var searchEditText: EditText
    private lateinit var showReservedSwitch: SwitchCompat
    lateinit var adapter: CardsAdapter
    var cardDialog: Dialog? = null
    var pendingCount = 0
    var myCardsNameText: TextView? = null
    /**
     * Number of the card open in the preview dialog; showCardPreview sets it, and the dialog's
     * dismiss listener resets it to null.
     */
    var currentCardNumber: Int? = null

    // --- Variables de estado ---
    val db = Firebase.firestore
    val auth = Firebase.auth
    private var snapshotListener: ListenerRegistration? = null
    var showReserved = false
    /**
     * Maps a card number to the name of whoever reserved it; showCardPreview falls back to "Otro
     * Jugador" when a number has no entry.
     */
    val reservedByCard = mutableMapOf<Int, String>()
    private var soundEnabled = true
    /**
     * onCreate overwrites this from the GAME_ID extra. Only "tarde" changes queries, backgrounds
     * and the time shown in the too-late dialog; any other value takes the night branch.
     */
    var gameId: String = "noche" // Valor por defecto
    /**
     * Full card list that selection state is kept on; the adapter shows only the filtered subset
     * that applyFilter builds from it.
     */
    var cards: List<CardItem> = emptyList()
    /**
     * While false, toggleSelection and onReserveClick show the too-late dialog instead of acting.
     */
    var selectionEnabled = true

    // --- Componentes Reutilizables ---
    var myCardsCountText: TextView? = null

    // --- Helper del loader global ---
    val bingoStatus by lazy { BingoStatusHelper(this, lifecycleScope) }


    /**
     * Collects the ids of every reserved item across reservation documents. For "tarde" the filter
     * runs in the query; otherwise all documents are fetched. A "noche" game then skips only
     * documents whose gameId is "tarde", so a document with no gameId still counts. Ids are
     * returned as strings, not card numbers.
     */
    suspend fun loadReservedNumbers(): MutableSet<String> {
        val reservedNumbers = mutableSetOf<String>()
        val reservationsQuery = db.collectionGroup("reservations")
        val reservationsSnapshot = if (gameId == "tarde") {
            reservationsQuery.whereEqualTo("gameId", "tarde").get().await()
        } else {
            reservationsQuery.get().await()
        }

        for (doc in reservationsSnapshot.documents) {
            val resGameId = doc.getString("gameId")
            // Si estamos en el juego de la noche, ignoramos las reservas de la tarde
            if (gameId == "noche" && resGameId == "tarde") continue

            // A missing or non-list field yields an empty list, and items whose "id" is not a
            // String are skipped.
            val items = doc.get("reservedItems") as? List<Map<String, Any>> ?: emptyList()
            for (item in items) {
                (item["id"] as? String)?.let { reservedNumbers.add(it) }
            }
        }
        return reservedNumbers
    }

    /**
     * Muestra el diálogo de previsualización usando el layout original.
     */
    @SuppressLint("InflateParams")
    suspend fun showCardPreview(card: CardItem) {
        // Mostramos el loader global
        bingoStatus.showLoading(null)

        // The finally block hides the global loader on every exit, including the early return for
        // a missing card document.
        try {
            // 1. Obtener la matriz del cartón desde Firestore
            val cartonSnapshot = db.collection("cartones").document("carton_${card.number}").get().await()

            // With no "carton_N" document there is nothing to draw, so the method shows a red
            // toast and returns without opening a dialog.
            if (!cartonSnapshot.exists()) {
                showToast(R.color.toast_red, "No se encontraron los datos para el carta ${card.number}")
                return
            }

            val cartonData = cartonSnapshot.data
            val dialog = Dialog(this)
            // Kept on the activity so the open preview can be reached outside this method.
            cardDialog = dialog
            currentCardNumber = card.number
            dialog.setOnDismissListener { currentCardNumber = null }

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.card_preview_dialog)
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // 2. Inicializar vistas
            val previewGrid = dialog.findViewById<BingoCardCanvasView>(R.id.grid_canvas)
            val cardNumberTitle = dialog.findViewById<TextView>(R.id.tv_card_number_title)
            val actionButton = dialog.findViewById<Button>(R.id.btn_confirm_action)
            val reservedByText = dialog.findViewById<TextView>(R.id.tv_reserved_by)

            cardNumberTitle.text = "Carta N° ${card.number}"

            // Drawn with no called numbers, no pattern and every flag false, so the card appears
            // unmarked. The card number is passed in the gameId parameter.
            previewGrid.setSkin(null)
            previewGrid.updateState(
                gameId = card.number,
                newState = cartonData,
                currentCalled = emptySet(),
                pattern = emptySet(),
                oneAway = false,
                bingo = false,
                lateBingo = false,
                pavosa = false
            )


            // 3. Configurar botón o texto según si está reservado
            if (actionButton != null && reservedByText != null) {
                // A reserved card gets the reserver's name in upper case instead of an action
                // button.
                if (card.isReserved) {
                    actionButton.visibility = View.GONE
                    reservedByText.visibility = View.VISIBLE
                    val reservedName = reservedByCard[card.number] ?: "Otro Jugador"
                    reservedByText.text = "RESERVADA POR:\n${reservedName.uppercase(Locale.ROOT)}"
                } else {
                    reservedByText.visibility = View.GONE
                    actionButton.visibility = View.VISIBLE
                    // Confirming toggles the card's selection and then closes the preview; if
                    // selection is disabled, the toggle opens the too-late dialog instead.
                    actionButton.setOnClickListener {
                        toggleSelection(card)
                        dialog.dismiss()
                    }
                }
            }


            dialog.show()

        } catch (e: Exception) {
            // Any failure, including the Firestore read, is shown as a yellow toast rather than
            // thrown.
            showToast(R.color.toast_yellow, "Error al cargar la vista previa: ${e.message}")
        } finally {
            // Ocultamos el loader global
            bingoStatus.hideLoading()
        }
    }




    /**
     * Acts only while the activity is resumed. The loader is shown only if it is not already
     * visible, so a second one is not stacked.
     */
    fun refreshBingoStatus() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (bingoStatus.loadingDialog?.isShowing != true) bingoStatus.showLoading(null)
            lifecycleScope.launch {
                bingoStatus.showForCurrentUserSuspend()
            }
        }
    }


    /**
     * Plays a sound from the assets folder.
     * @param assetFileName The path to the asset file.
     */
    fun playSound(assetFileName: String) {
        // soundEnabled comes from the "app_sound_enabled" preference read in onCreate.
        if (!soundEnabled) return

        var mediaPlayer: MediaPlayer? = null
        try {
            val afd: AssetFileDescriptor = assets.openFd(assetFileName)
            mediaPlayer = MediaPlayer()
            // The descriptor can be closed once setDataSource returns, which the next line does.
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer.prepare()
            // Each call creates its own player, which releases itself when playback ends. On
            // failure the catch releases it, unless openFd threw before it was created.
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
        } catch (e: Exception) {
            Log.e("ReserveCardsActivity", "Error al reproducir el sonido '$assetFileName'", e)
            mediaPlayer?.release()
        }
    }


    /**
     * Requires selection to be enabled and at least one selected card in the full list. It then
     * disables the button, shows the loader and runs the reservation flow.
     */
    fun onReserveClick() {
        if (!selectionEnabled) {
            showTooLateDialog()
            return
        }
        val selectedCards = cards.filter { it.isSelected }
        if (selectedCards.isEmpty()) {
            showToast(R.color.toast_red, "No has seleccionado ninguna carta.")
            return
        }

        // Loader global mientras verificamos
        bingoStatus.showLoading(null)
        reserveButton.isEnabled = false
        reserveButton.text = "Verificando..."

        // Lanza el flujo de reserva en una coroutine
        lifecycleScope.launch {
            // The flow receives an ArrayList copy of the selected cards and is invoked directly as
            // a function inside the coroutine.
            ReserveCardsFlow(this@ReserveCardsActivity, ArrayList(selectedCards))()
        }
    }
    /**
     * Toast con layout personalizado y color de fondo.
     */
    fun showToast(colorRes: Int, message: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.toast_custom,
            findViewById<ViewGroup>(R.id.toast_container)
        )
        val toastContainer = layout.findViewById<View>(R.id.toast_container)
        // mutate keeps the tint from spreading to other views that share the same drawable state.
        val gradientDrawable = toastContainer.background.mutate()
        gradientDrawable.setTint(ContextCompat.getColor(this, colorRes))
        toastContainer.background = gradientDrawable
        layout.findViewById<TextView>(R.id.toast_text).apply {
            text = message
            setTextColor(ContextCompat.getColor(this@ReserveCardsActivity, R.color.toast_text_color))
        }
        Toast(applicationContext).apply {
            duration = Toast.LENGTH_LONG
            view = layout
            show()
        }
    }

    fun showTooLateDialog() {
        // Returns early so that no dialog window is attached to an activity that is finishing or
        // already destroyed.
        if (isFinishing || isDestroyed) return
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.access_denied_dialog) // Reutilizamos el layout
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so the user must leave through one of its buttons.
        dialog.setCancelable(false)

        val title = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val btnAction = dialog.findViewById<Button>(R.id.btn_dialog_action)
        val btnClose = dialog.findViewById<Button>(R.id.btn_dialog_close)

        // "tarde" shows 2:00 PM; every other gameId shows 8:00 PM.
        val timeText = if (gameId == "tarde") "2:00 PM" else "8:00 PM"
        title.text = "Por ahora, no puedes reservar para el juego de las $timeText. Es posible que ya haya iniciado o haya culminado el día de hoy."
        btnAction.text = "Volver"

        btnAction.setOnClickListener {
            // "Volver" closes this screen as well as the dialog.
            finish() // Volver a la pantalla anterior
            dialog.dismiss()
        }

        // An empty userName is treated as a guest, so the second button is hidden.
        val hasLoggedInUser = userName.isNotEmpty()

        if (hasLoggedInUser) {
            // Si hay un usuario logueado, mostramos el botón para salir.
            btnClose.visibility = View.VISIBLE
            btnClose.setOnClickListener(ReserveDialogClickListener(dialog, this))
        } else {
            // Si no hay usuario (es un invitado), ocultamos el botón.
            btnClose.visibility = View.GONE
        }

        dialog.show()
    }



    /**
     * Assigned in onCreate; showSummary reads it when there is no phone, so it must not run before
     * onCreate has set it.
     */
    lateinit var myCardsSummaryContainer: View
    var userName: String = ""
    @JvmField var linkUrl: String = ""

    /**
     * Flips the card's selection and copies the new value to the entry in `cards` with the same
     * number, in case the object passed in is a different instance. It then redraws the card only
     * if it is currently displayed. Example: deselecting card 17 while the search text is "5"
     * updates `cards`, sends no notify and still updates the button count.
     */
    fun toggleSelection(card: CardItem) {
        if (!selectionEnabled) {
            showTooLateDialog()
            return
        }
        playSound("sounds/ui/reserve_select.mp3")
        card.isSelected = !card.isSelected

        val allCardsIndex = cards.indexOfFirst { it.number == card.number }
        if (allCardsIndex != -1) {
            cards[allCardsIndex].isSelected = card.isSelected
        }

        val displayedListIndex = adapter.currentList.indexOfFirst { it.number == card.number }
        if (displayedListIndex != -1) {
            adapter.notifyItemChanged(displayedListIndex)
        }
        updateReserveButton()
    }



    /**
     * Sets up views, listeners and the adapter, picks backgrounds by gameId, and starts the
     * profile and card loads. The loader is shown at the very start of setup.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.card_reserve_menu)
        bingoStatus.showLoading(null)


        // System bar insets are applied as padding on the root view so content stays clear of the
        // bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        soundEnabled = prefs.getBoolean("app_sound_enabled", true)


        // --- Inicializar Vistas ---
        reserveButton = findViewById(R.id.btn_reserve_action)
        searchEditText = findViewById(R.id.et_search_card_number)
        showReservedSwitch = findViewById(R.id.switch_show_reserved)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_cards_grid)
        val nameText = findViewById<TextView>(R.id.tv_card_name)
        myCardsSummaryContainer = findViewById(R.id.myCardsSummaryContainer)
        myCardsCountText = findViewById(R.id.tv_my_cards_count)
        myCardsNameText = findViewById(R.id.tv_my_cards_name)

        // --- Configurar Listeners ---

        val btnGoToMyCards = findViewById<Button>(R.id.btn_continue)
        // Each ReserveActionClickListener is told which button it serves by its integer code: 0
        // continue, 1 home, 2 card viewer, 3 reserve.
        btnGoToMyCards.setOnClickListener(ReserveActionClickListener(this, 0))

        val homeButton = findViewById<ImageButton>(R.id.ibtn_home)
        val cardViewerButton = findViewById<ImageButton>(R.id.ibtn_card_viewer)
        homeButton.setOnClickListener(ReserveActionClickListener(this, 1))
        cardViewerButton.setOnClickListener(ReserveActionClickListener(this, 2))

        // --- Lógica de Carga y Adaptador ---
        lifecycleScope.launch(Dispatchers.IO) {
            // The profile load runs on the IO dispatcher, concurrently with the rest of onCreate.
            loadUserProfileCoroutine(nameText)
        }

        // Read before the adapter and backgrounds are configured, which both depend on it.
        this.gameId = intent.getStringExtra("GAME_ID") ?: "noche"


        // --- CONFIGURACIÓN DEL ADAPTADOR CON LÓGICA INTELIGENTE ---
        adapter = CardsAdapter(
            {
                // Tapping a reserved card opens its preview and redraws it. Tapping a selected
                // card deselects it, and tapping any other card opens the preview, where selection
                // happens through the confirm button.
                val card = it
                if (card.isReserved) {
                    lifecycleScope.launch {
                        showCardPreview(card)
                    }
                    // Si ya está reservada, refrescamos la imagen actual.
                    adapter.notifyItemChanged(adapter.currentList.indexOf(card))
                } else if (card.isSelected) {
                    // Si ya está seleccionada, la deseleccionamos.
                    toggleSelection(card)
                } else {
                    // Si no está reservada ni seleccionada, mostramos la vista previa.
                    lifecycleScope.launch {
                        showCardPreview(card)
                    }
                }
            },
            {
                // El listener de long click sigue siendo útil para una selección rápida.
                val card = it
                // A long press selects or deselects directly without the preview, but reserved
                // cards ignore it.
                if (!card.isReserved) {
                    toggleSelection(card)
                }
            }
        )
// --- Optimizaciones de Vista ---
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20) // Ayuda a mantener los ViewHolders en memoria
        // Five cards per row.
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.adapter = adapter

        // --- ¡IMPORTANTE! Cargar el fondo correcto para el layout ---
        val baseTopHeader = findViewById<FrameLayout>(R.id.base_top_header)
        val controlsLayout = findViewById<LinearLayout>(R.id.controls_layout)

        // The afternoon and night games get different header, controls and card backgrounds. The
        // card background is set on the adapter before reserveLoadCoroutine is launched.
        if (gameId == "tarde") {
            baseTopHeader.setBackgroundResource(R.drawable.base_tarde_top2)
            controlsLayout.setBackgroundResource(R.drawable.base_tarde_center2)
            adapter.backgroundRes = R.drawable.reserve_bg // Pasamos el fondo de la tarde al adaptador
        } else {
            baseTopHeader.setBackgroundResource(R.drawable.base_noche_top)
            controlsLayout.setBackgroundResource(R.drawable.base_noche_top)
            adapter.backgroundRes = R.drawable.reserve_bg_noche // Pasamos el fondo de la noche
        }

        // --------------------------------------------------------------------

        // --- Configuración de Filtros y Búsqueda ---
        searchEditText.addTextChangedListener(SearchTextWatcher(this, 1))

        // Code 2 tells the dispatcher this is the show-reserved switch; the search watcher above
        // uses code 1.
        showReservedSwitch.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 2))

        // --- Listener del Botón de Reservar ---
        reserveButton.setOnClickListener(ReserveActionClickListener(this, 3))

        // Launched last, after the adapter, listeners and backgrounds are ready.
        lifecycleScope.launch { reserveLoadCoroutine() }
    }

    /**
     * Attaches the live reservations listener each time the screen starts, with the same "tarde"
     * filter as loadReservedNumbers.
     */
    override fun onStart() {
        super.onStart()
        var reservationsQuery: Query = db.collectionGroup("reservations")
        if (gameId == "tarde") {
            reservationsQuery = reservationsQuery.whereEqualTo("gameId", "tarde")
        }

        snapshotListener = reservationsQuery.addSnapshotListener(ReserveSnapshotListener(this, 0))
    }


    override fun onStop() {
        super.onStop()
        // Detaching here stops Firestore updates while the screen is not visible; onStart attaches
        // a new listener.
        snapshotListener?.remove()
    }

    /**
     * Keeps reserved cards only while showReserved is true, then keeps numbers whose decimal text
     * contains the search text. Example: with showReserved false and text "1", unreserved cards 1,
     * 10 and 21 stay and 2 goes. An empty search keeps the whole base list.
     */
    fun applyFilter() {
        val baseList = if (showReserved) cards else cards.filter { !it.isReserved }
        val text = searchEditText.text.toString()
        val finalList =
            if (text.isNotEmpty()) {
                baseList.filter { it.number.toString().contains(text, false) }
            } else {
                baseList
            }
        adapter.submitList(finalList)
    }



    fun updateReserveButton() {
        // Counts selections across all of `cards`, so selected cards hidden by the filter still
        // count. Example: three selected cards show "Reservar (3)". The text colour is set only
        // when at least one card is selected.
        val selectedCount = cards.count { it.isSelected }
        if (selectedCount > 0) {
            reserveButton.isEnabled = true
            reserveButton.text = "Reservar ($selectedCount)"
            reserveButton.setTextColor(ContextCompat.getColor(this, R.color.toast_text_color))
        } else {
            reserveButton.isEnabled = false
            reserveButton.text = "Reservar (0)"
        }
    }


}

/*
 * Runs the live bingo screen. onCreate reads the shared "MyCardViewerPrefs" flags, binds the views
 * and routes every button to one listener class told apart by an index. It then starts the loader
 * and the coroutines that feed game state, and each new state passes through handleStateUpdate.
 * That method compares the state with lastState to choose between redrawing at once and animating
 * a newly called ball, and it also drives the winner overlays. Three Firestore listeners (daily
 * winners, on-demand winners, points balance) are each replaced when re-subscribed and removed in
 * onDestroy.
 */
package com.draridor.bingowin.ui.game

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.MediaReleaseListener
import app.admin.RecyclerAdapter
import app.admin.playAssetSound
import app.bingo.data.BingoDataCache
import app.bingo.game.ActiveUserData
import app.bingo.game.AnnouncementPreloader
import app.bingo.game.CongratulationsAnimator
import app.bingo.game.BingoActionHandler
import app.bingo.game.BingoCardAdapter
import app.bingo.game.BingoGameLoader
import app.bingo.game.CollectFlowJob
import app.bingo.game.GameClickListener
import app.bingo.game.GameDataListener
import app.bingo.game.GameSessionListener
import app.bingo.game.MusicToggleListener
import app.bingo.game.GameDialogClickListener
import app.bingo.game.RefreshCardsAction
import app.bingo.game.RepeatOnStartJob
import app.bingo.game.RewardPresenterProvider
import app.bingo.game.SubmitRecordCoroutine
import app.bingo.game.SwitchToggleListener
import app.bingo.game.UpperCaseMessageCoroutine
import app.bingo.game.activeUserLookup
import app.bingo.game.animateBall
import app.bingo.game.gamePollLoop
import app.bingo.game.lifecycleWaitJob
import app.bingo.game.starSpawnLoop
import bingo.game.BingoMusicPlayer
import bingo.game.GameState
import bingo.game.GameStateManager
import bingo.game.WinnerDisplayInfo
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// The live game screen: follows the game state, announces the balls and marks the player's cards
class BingoGameActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        /** Loads the next page of the points history, as My cards does, into this screen's history dialog. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            // This is the same paging helper the dinámica screens call; here the last argument is
            // 3, where they pass 1 and 2.
            MyCardsActivity.loadHistoryPage(isLoading, endReached, progressBar, firestore, documentId, lastDocument, historyAdapter, emptyView, historyList, 3)
        }

        @JvmStatic
        suspend fun fetchCardSkin(activity: BingoGameActivity, id: String?, byUser: Boolean): Map<String, String>? =
            activity.fetchCardSkin(id, byUser)

        /**
         * A null or empty pattern id returns an empty set without any read; any other id goes to
         * the bingo_patterns lookup.
         */
        @JvmStatic
        suspend fun fetchPatternIndices(activity: BingoGameActivity, patternId: String?): Set<Int> =
            if (patternId.isNullOrEmpty()) emptySet() else activity.fetchPatternIndices(patternId)

        @JvmStatic
        fun handleStateUpdate(activity: BingoGameActivity, state: GameState) = activity.handleStateUpdate(state)

        @JvmStatic
        fun animateProgress(activity: BingoGameActivity, bar: ProgressBar, target: Int, duration: Long) =
            activity.animateProgress(bar, target, duration)

        @JvmStatic
        fun setOnDemandWinnersVisible(activity: BingoGameActivity, visible: Boolean) =
            activity.setOnDemandWinnersVisible(visible)

        // A "+points" badge that rises from the given window point and fades
        @JvmStatic
        fun showPointsPopup(activity: BingoGameActivity, x: Int, y: Int, points: Long) {
            val root = activity.findViewById<FrameLayout>(R.id.game_layout)
            val badge = TextView(activity)
            badge.text = "+$points"
            badge.textSize = 28f
            badge.setTextColor(ContextCompat.getColor(activity, R.color.brand_gold))
            badge.translationX = x.toFloat()
            badge.translationY = y.toFloat()
            // The badge is placed with translations from the top-left of game_layout. It rises 80
            // dp while fading out over 1.2 s and then removes itself, so repeated awards leave no
            // views behind.
            root.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            badge.animate().translationYBy(-activity.dpToPx(80).toFloat()).alpha(0f).setDuration(1200)
                .withEndAction { root.removeView(badge) }.start()
        }

        // "effect_bingo.mp3" is the plain effect; special rounds play their own variant when present
        @JvmStatic
        fun toSpecialSoundName(name: String): String {
            // The round type comes from the shared state flow. For "points", "effect_bingo.mp3"
            // becomes "effect_bingo_points.mp3"; any other round type returns the name unchanged.
            // `replace` rewrites every ".mp3" in the name, not just the last one.
            val roundType = GameStateManager.gameStateFlow.value.roundType
            return if (roundType == "points" || roundType == "bonus") name.replace(".mp3", "_$roundType.mp3") else name
        }

        @JvmStatic
        fun updateVoiceSelection(rbSam: RadioButton, selected: Ref.ObjectRef<String>, rbDivina: RadioButton, llSam: LinearLayout, llDivina: LinearLayout) {
            // Only the exact value "sam" selects Sam; any other value checks Divina. The
            // unselected row is dimmed to half alpha.
            val isSam = selected.element == "sam"
            rbSam.isChecked = isSam
            rbDivina.isChecked = !isSam
            llSam.alpha = if (isSam) 1f else 0.5f
            llDivina.alpha = if (isSam) 0.5f else 1f
        }

        @JvmStatic
        fun playVoicePreview(playerRef: Ref.ObjectRef<MediaPlayer?>, activity: BingoGameActivity, voicePack: String) {
            MainActivity.playVoicePreview(playerRef, activity, voicePack)
        }

        @JvmStatic
        fun buildRewardSpan(text: String, icon: Drawable, typeface: Typeface): CharSequence {
            val span = SpannableStringBuilder()
            span.append("  ")
            // The image span covers only the first of the two spaces, and the second space
            // separates the icon from the text. The typeface span starts after both spaces, so it
            // styles the text alone.
            span.setSpan(ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val start = span.length
            span.append(text)
            span.setSpan(TypefaceSpan(typeface), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }
    }

    /**
     * sendReaction plays this sound on every tap.
     */
    @JvmField val mainButtonSoundPath = "sounds/ui/main_button.mp3"
    lateinit var overlayLoading: View
    var currentAnimatorSet: AnimatorSet? = null
    /**
     * handleStateUpdate sets this to true when a newly called ball starts its animation.
     */
    var isNumberAnimating = false

    // Whether ball announcements are spoken; set by the voice switch
    @JvmField var voiceEnabled = true
    var soundEnabled = true
    var reactionsEnabled = true
    /**
     * This preference key stores reactionsEnabled, which gates only the local trail animation in
     * sendReaction, not the reaction write.
     */
    val reactionsEnabledKey = "app_reactions_enabled"

    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * A null id falls back to "noche" for loading cards and choosing the daily winners document.
     * It is written as is into live_players and live_reactions.
     */
    var currentGameId: String? = null
    /**
     * The player's phone keys the live presence document, the card load and the reactions. While
     * it is null, those three steps do nothing.
     */
    var userPhoneNumber: String? = null
    var loadedUser: ActiveUserData? = null
    var monitorId: String? = null
    /**
     * While true, the next state update is applied in full with no ball animation, and the flag
     * clears itself.
     */
    var shouldReset = false
    /**
     * This holds the last state applied. handleStateUpdate compares the next state's current
     * number and bingo timestamp against it, and a null value means the next update counts as the
     * first.
     */
    var lastState: GameState? = null
    @JvmField var activePatternId: String? = null
    @JvmField var patternCells: Set<Int> = emptySet()
    var highlightedCells: Set<Int> = emptySet()
    @JvmField var isLoaded = false
    var isReady = false
    var lastTimestamp: Timestamp? = null
    var removedBall: BingoBallView? = null
    @JvmField var announcementPlayer: MediaPlayer? = null

    // Winners: the day's list, the new-winner badge count and the on-demand list of the chosen game
    var dailyWinners: List<Any> = emptyList()
    var chosenGameWinners: List<Any> = emptyList()
    var winnersCount = 0
    /**
     * winnersContext chooses the daily_winners document for the on-demand list: "tarde" reads
     * live_afternoon and anything else reads live. gameShift only reads it back.
     */
    var pendingRound = 0
    var isFirstLoad = true
    var lastEventTime = 0L
    var winnersContext = "noche"
    val gameShift: String get() = winnersContext
    /**
     * The on-demand winners listener is active only while its overlay is shown. It is kept apart
     * from the daily listener, so both can run at once.
     */
    var winnersListener: ListenerRegistration? = null
    private var dailyWinnersListener: ListenerRegistration? = null
    private var pointsListener: ListenerRegistration? = null
    /**
     * updateCardGridColumns reads this to set the number of grid columns.
     */
    var columnMode = 0

    val cardsAdapter: BingoCardAdapter by lazy { RewardPresenterProvider(this, 1).invoke() as BingoCardAdapter }

    lateinit var tvLoadingMessageOverlay: TextView
    lateinit var loadingBingoCardView: View
    lateinit var mainGameContent: View
    lateinit var rvUserBingoCards: RecyclerView
    lateinit var loyaltyPointsContainer: View
    lateinit var tvUserPointsBalance: TextView
    var maintenanceLabel: View? = null
    lateinit var previewModalityCard: ModalityPatternView
    lateinit var ivNextPattern: ModalityCardCanvasView
    lateinit var mainBoardView: BingoBoardCanvasView
    lateinit var historicBoardView: BingoBoardCanvasView
    lateinit var overlayBingoBoard: View
    lateinit var overlayHistoricBoard: View
    lateinit var btnToggleBoard: ImageView
    lateinit var columnSelectorContainer: View
    lateinit var overlayOnDemandWinners: View
    lateinit var reactionsPanel: View
    lateinit var reactionAnimationContainer: FrameLayout
    lateinit var llNumberDisplay: View
    lateinit var llRecentNumbers: LinearLayout
    lateinit var connectionWarningView: View
    lateinit var overlayCongratulations: View
    lateinit var congratulationsTextContainer: View
    lateinit var overlayRoundWinners: View
    lateinit var winnerListCanvas: WinnerListCanvasView
    lateinit var scrollViewWinners: View
    lateinit var tvNoWinnersMessage: View
    lateinit var tvWinnersContextLabel: TextView
    lateinit var tvStartTime: TextView
    private lateinit var tvWinnersBadge: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bingo_game)
        // Every flag read here comes from the one preferences file that the settings dialog also
        // writes.
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        soundEnabled = prefs.getBoolean("app_sound_enabled", true)
        voiceEnabled = prefs.getBoolean("app_voice_enabled", true)
        reactionsEnabled = prefs.getBoolean(reactionsEnabledKey, true)
        // The music flag is set on the shared player object, so it takes effect before any music
        // plays from this screen.
        BingoMusicPlayer.musicEnabled = prefs.getBoolean("app_music_enabled", true)

        overlayLoading = findViewById(R.id.overlayLoading)
        tvLoadingMessageOverlay = findViewById(R.id.tvLoadingMessageOverlay)
        loadingBingoCardView = findViewById(R.id.loadingBingoCardView)
        mainGameContent = findViewById(R.id.mainGameContent)
        rvUserBingoCards = findViewById(R.id.rvUserBingoCards)
        loyaltyPointsContainer = findViewById(R.id.loyaltyPointsContainer)
        tvUserPointsBalance = findViewById(R.id.tvUserPointsBalance)
        maintenanceLabel = findViewById(R.id.cardContainerText)
        previewModalityCard = findViewById(R.id.previewModalityCard)
        ivNextPattern = findViewById(R.id.ivNextPattern)
        mainBoardView = findViewById(R.id.mainBoardView)
        historicBoardView = findViewById(R.id.historicBoardView)
        overlayBingoBoard = findViewById(R.id.overlayBingoBoard)
        overlayHistoricBoard = findViewById(R.id.overlayHistoricBoard)
        btnToggleBoard = findViewById(R.id.btnToggleBoard)
        columnSelectorContainer = findViewById(R.id.columnSelectorContainer)
        overlayOnDemandWinners = findViewById(R.id.overlayOnDemandWinners)
        reactionsPanel = findViewById(R.id.reactionsPanel)
        reactionAnimationContainer = findViewById(R.id.reactionAnimationContainer)
        llNumberDisplay = findViewById(R.id.llNumberDisplay)
        llRecentNumbers = findViewById(R.id.llRecentNumbers)
        connectionWarningView = findViewById(R.id.connectionWarningView)
        overlayCongratulations = findViewById(R.id.overlayCongratulations)
        congratulationsTextContainer = findViewById(R.id.congratulationsTextContainer)
        overlayRoundWinners = findViewById(R.id.overlayRoundWinners)
        winnerListCanvas = findViewById(R.id.winnerListCanvas)
        scrollViewWinners = findViewById(R.id.scrollViewWinners)
        tvNoWinnersMessage = findViewById(R.id.tvNoWinnersMessage)
        tvWinnersContextLabel = findViewById(R.id.tvWinnersContextLabel)
        tvStartTime = findViewById(R.id.tvStartTime)
        tvWinnersBadge = findViewById(R.id.tvWinnersBadge)

        // The adapter is attached before the columns are computed. updateCardGridColumns reads its
        // item count, which at this point makes the grid a single column.
        rvUserBingoCards.adapter = cardsAdapter
        updateCardGridColumns()
        winnerListCanvas.onZoneClick = BingoActionHandler(this, 0)

        findViewById<View>(R.id.btnModalities).setOnClickListener(GameClickListener(this, 1))
        findViewById<View>(R.id.btnColumns).setOnClickListener(GameClickListener(this, 2))
        findViewById<View>(R.id.btnRefreshCards).setOnClickListener(GameClickListener(this, 3))
        findViewById<View>(R.id.btnGoMyCards).setOnClickListener(GameClickListener(this, 4))
        // All four column buttons share listener index 6.
        for (id in intArrayOf(R.id.btnColDefault, R.id.btnColTwo, R.id.btnColThree, R.id.btnColFour)) {
            findViewById<View>(id).setOnClickListener(GameClickListener(this, 6))
        }
        findViewById<View>(R.id.btnOpenWinners).setOnClickListener(GameClickListener(this, 7))
        findViewById<View>(R.id.btnCopyWinners).setOnClickListener(GameClickListener(this, 8))
        findViewById<View>(R.id.btnCloseWinners).setOnClickListener(GameClickListener(this, 9))
        findViewById<View>(R.id.btnSettings).setOnClickListener(GameClickListener(this, 10))
        btnToggleBoard.setOnClickListener(GameClickListener(this, 11))
        findViewById<View>(R.id.btnCloseBoard).setOnClickListener(GameClickListener(this, 12))
        findViewById<View>(R.id.btnCloseReactions).setOnClickListener(GameClickListener(this, 14))
        findViewById<View>(R.id.btnPointsInfo).setOnClickListener(GameClickListener(this, 16))
        findViewById<View>(R.id.btnReactions).setOnClickListener(GameClickListener(this, 17))
        findViewById<View>(R.id.btnReactLike).setOnClickListener(GameClickListener(this, 18))
        findViewById<View>(R.id.btnReactHeart).setOnClickListener(GameClickListener(this, 19))
        findViewById<View>(R.id.btnReactSad).setOnClickListener(GameClickListener(this, 20))
        findViewById<View>(R.id.btnReactAngry).setOnClickListener(GameClickListener(this, 21))
        // The "funny" reaction uses index 0; the other reactions use indices 18 to 26.
        findViewById<View>(R.id.btnReactFunny).setOnClickListener(GameClickListener(this, 0))
        findViewById<View>(R.id.btnReactOneLeft).setOnClickListener(GameClickListener(this, 25))
        findViewById<View>(R.id.btnReactStressed).setOnClickListener(GameClickListener(this, 26))
        loyaltyPointsContainer.setOnClickListener(GameClickListener(this, 24))
        findViewById<SwitchCompat>(R.id.switchWinnersContext).setOnCheckedChangeListener(GameSessionListener(this, 1))

        // The loader, the lifecycle wait and RepeatOnStartJob run once for the activity's life.
        // The three jobs inside repeatOnLifecycle(STARTED) are cancelled when the screen stops and
        // relaunched when it starts again, so flow collection, polling and star spawning run only
        // while the screen is visible.
        lifecycleScope.launch { BingoGameLoader(this@BingoGameActivity).load(this) }
        lifecycleScope.launch { lifecycleWaitJob(this@BingoGameActivity) }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { CollectFlowJob(this@BingoGameActivity) }
                launch { gamePollLoop(this@BingoGameActivity) }
                launch { starSpawnLoop(this@BingoGameActivity) }
            }
        }
        lifecycleScope.launch { RepeatOnStartJob(this@BingoGameActivity) }
    }

    /**
     * These are the three listeners this class owns. The on-demand listener may already be null if
     * its overlay was closed.
     */
    override fun onDestroy() {
        dailyWinnersListener?.remove()
        pointsListener?.remove()
        winnersListener?.remove()
        super.onDestroy()
    }

    fun playSoundFile(path: String) {
        playAssetSound(path, 3)
    }

    /**
     * The toast shows white text on the given colour, 12 dp of padding, centred at the bottom and
     * raised 80 dp.
     */
    fun showColoredToast(colorRes: Int, message: String) {
        val text = TextView(this)
        text.text = message
        text.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        text.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        val padding = dpToPx(12)
        text.setPadding(padding, padding, padding, padding)
        val toast = Toast(this)
        toast.view = text
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, dpToPx(80))
        toast.show()
    }

    /**
     * The colour comes first here, the same order as showColoredToast.
     */
    fun showMessage(colorRes: Int, message: String) = showColoredToast(colorRes, message)

    /**
     * The result is truncated: 12 dp at density 2.625 is 31.5 px, which becomes 31.
     */
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    fun animateProgress(bar: ProgressBar, target: Int, duration: Long) {
        // The animation runs from the bar's current progress to the target, so calling it again
        // starts from wherever the bar is at that moment.
        ObjectAnimator.ofInt(bar, "progress", bar.progress, target).setDuration(duration).start()
    }

    /**
     * Showing the overlay subscribes to the currently selected winners context and replaces any
     * earlier subscription. Hiding it removes the listener and clears the reference.
     */
    fun setOnDemandWinnersVisible(visible: Boolean) {
        if (visible) {
            overlayOnDemandWinners.visibility = View.VISIBLE
            subscribeToWinners(winnersContext)
        } else {
            overlayOnDemandWinners.visibility = View.GONE
            winnersListener?.remove()
            winnersListener = null
        }
    }

    // ── Loading ──────────────────────────────────────────────────────────────

    suspend fun loadUserProfile(): ActiveUserData {
        // Impersonation applies only when both the stored impersonated phone is non-empty and the
        // admin flag is set. The impersonated phone then fills both the phone and the last field.
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        val impersonated = prefs.getString("IMPERSONATED_USER_PHONE", null)
        val email = auth.currentUser?.email
        var phone = prefs.getString("user_phone_number", null)
        // Set by the sign-in's admin role check
        val isAdmin = prefs.getBoolean("IS_ADMIN_LOGGED_IN", false)
        // With an email, the profile's userPhone overrides the phone stored in preferences; a
        // missing field keeps the stored one. A failed read throws to the caller.
        if (email != null) {
            val profile = firestore.collection("user_profiles").document(email).get().await()
            phone = profile.getString("userPhone") ?: phone
        }
        return if (!impersonated.isNullOrEmpty() && isAdmin) {
            ActiveUserData(impersonated, email, true, true, impersonated)
        } else {
            ActiveUserData(phone, email, isAdmin, false, null)
        }
    }

    suspend fun loadUserProfileData(user: ActiveUserData): Map<String, String>? =
        app.bingo.game.LoadUserCoroutine(this, user)

    suspend fun submitCurrentUserRecord(user: ActiveUserData, gameId: String) =
        SubmitRecordCoroutine(this, user, gameId)

    // Marks the player as present in the live game
    suspend fun setupUserActivityTracking() {
        // There is one presence document per phone. `set` without merge replaces the whole
        // document on every call, which refreshes lastSeen to server time.
        val phone = userPhoneNumber ?: return
        firestore.collection("live_players").document(phone)
            .set(hashMapOf("userPhone" to phone, "gameId" to currentGameId, "lastSeen" to FieldValue.serverTimestamp())).await()
    }

    /**
     * This goes through the companion, so a null or empty pattern id gives an empty set without a
     * read.
     */
    suspend fun getPatternPositions(patternId: String?): Set<Int> = fetchPatternIndices(this, patternId)

    suspend fun fetchPatternIndices(patternId: String): Set<Int> {
        val doc = firestore.collection("bingo_patterns").document(patternId).get().await()
        // "indices" is read first and "cells" is the fallback; if the value is not a list, the
        // result is empty. Non-numbers are dropped and duplicates collapse: [0, 6.0, "x", 6] gives
        // {0, 6}.
        val raw = (doc.get("indices") ?: doc.get("cells")) as? List<*> ?: return emptySet()
        return raw.mapNotNull { (it as? Number)?.toInt() }.toSet()
    }

    // byUser: the id is a user profile id whose equipped skin is read; otherwise it is the skin id
    suspend fun fetchCardSkin(id: String?, byUser: Boolean): Map<String, String>? {
        // A null or empty id gives null. When byUser is true, a profile with no equipped_skin_id
        // uses the "default" skin.
        if (id.isNullOrEmpty()) return null
        val skinId = if (byUser) {
            firestore.collection("user_profiles").document(id).get().await().getString("equipped_skin_id") ?: "default"
        } else id
        val skinDoc = firestore.collection("card_skins").document(skinId).get().await()
        val data = (skinDoc.get("skin_data") as? Map<*, *>) ?: return null
        // Only String keys with non-null values are kept, and each value is turned into its string
        // form: {"bg": 5, "x": null} becomes {"bg": "5"}. A skin without a skin_data map gives
        // null.
        return data.entries.filter { it.key is String && it.value != null }
            .associate { it.key as String to it.value.toString() }
    }

    suspend fun fetchCartonById(id: String): Map<*, *>? =
        firestore.collection("cartones").document(if (id.startsWith("carton_")) id else "carton_$id").get().await().data

    suspend fun refreshCards(force: Boolean) {
        val phone = userPhoneNumber ?: return
        // Cards load off the main thread. Rendering switches back to Main, because it touches the
        // adapter and the views.
        withContext(Dispatchers.IO) {
            BingoDataCache.loadCards(phone, currentGameId ?: "noche") { UpperCaseMessageCoroutine(this@BingoGameActivity, it) }
        }
        withContext(Dispatchers.Main) {
            RefreshCardsAction(this@BingoGameActivity, BingoDataCache.cards, force, RewardPresenterProvider(this@BingoGameActivity, 0)).invoke()
        }
    }

    fun renderCards(cards: List<String>, highlight: Boolean, append: Boolean) {
        val empty = findViewById<LinearLayout>(R.id.llCardsEmptyState)
        // An empty list hides the grid and shows the empty-state layout; a non-empty list does the
        // reverse.
        if (cards.isEmpty()) {
            rvUserBingoCards.visibility = View.GONE
            empty.visibility = View.VISIBLE
        } else {
            rvUserBingoCards.visibility = View.VISIBLE
            empty.visibility = View.GONE
        }
        cardsAdapter.updateCards(cards, BingoDataCache.cartonCache, BingoDataCache.paymentStatusByCarton)
        onCardGridChanged()
        // The update toast appears only when highlight is requested and at least one card exists.
        if (highlight && cards.isNotEmpty()) showColoredToast(R.color.status_green, "Cartas actualizadas: ${cards.size}")
    }

    fun onCardGridChanged() {
        findViewById<TextView>(R.id.tvCardsCount).text = "MIS CARTAS (${cardsAdapter.itemCount})"
    }

    fun updateCardGridColumns() {
        // Mode 0 picks the columns from the card count; 1–4 are the player's choice
        val span = if (columnMode in 1..4) columnMode else if (cardsAdapter.itemCount <= 1) 1 else 2
        rvUserBingoCards.layoutManager = GridLayoutManager(this, span)
    }

    // ── Game state ───────────────────────────────────────────────────────────

    fun applyGameState(state: GameState) {
        // lastState is set first, so the next update is compared with this state.
        lastState = state
        cardsAdapter.setPaused(state.isPaused)
        state.currentNumber?.let { findViewById<BingoBallView>(R.id.ballCurrent).setNumber(it) }
        showRecentNumbers(state.recentNumbers)
        mainBoardView.setCalledNumbers(state.calledNumbers)
        findViewById<TextView>(R.id.tvRoundInfo).text = roundLabel(state)
    }

    /**
     * A reset or first update is applied in full. A new current number that already appears in
     * calledNumbers animates: with 12 shown and 34 arriving, ball 34 is announced. Any other
     * update (the same number, a null number, or one not yet in calledNumbers) is applied in full
     * at once.
     */
    fun handleStateUpdate(state: GameState) {
        val previous = lastState
        val number = state.currentNumber
        if (shouldReset || previous == null) {
            shouldReset = false
            applyGameState(state)
            RewardPresenterProvider(this, 0).invoke()
        } else if (number != null && number != previous.currentNumber && state.calledNumbers.contains(number)) {
            // lastState is updated at once, so updates that arrive during the animation are
            // compared with the new ball and do not start it again.
            lastState = state
            cardsAdapter.setPaused(state.isPaused)
            findViewById<TextView>(R.id.tvRoundInfo).text = roundLabel(state)
            isNumberAnimating = true
            // With the default pack, ball 34 plays "sounds/voices/sam/numbers/34.mp3".
            val voicePack = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE).getString("app_voice_pack_name", "sam") ?: "sam"
            lifecycleScope.launch {
                animateBall(this, "sounds/voices/$voicePack/numbers/$number.mp3", number) {
                    // The recent numbers and the board change only in the animation's completion
                    // block, after the ball has been shown.
                    showRecentNumbers(state.recentNumbers)
                    mainBoardView.setCalledNumbers(state.calledNumbers)
                    RewardPresenterProvider(this@BingoGameActivity, 0).invoke()
                }
            }
        } else {
            applyGameState(state)
            RewardPresenterProvider(this, 0).invoke()
        }
        // The congratulation shows only when a winner is present and the bingo timestamp differs
        // from the previous state. The first update never shows it, because previous is null then,
        // so opening the screen does not replay an earlier bingo. While the game is PLAYING with
        // no new bingo, the overlay is hidden.
        if (previous != null && state.winnerDisplay != null && state.lastBingoTimestamp != previous.lastBingoTimestamp) {
            lifecycleScope.launch { showWinnerCongratulation(state.winnerDisplay) }
        } else if (state.gameStatus == "PLAYING") {
            overlayCongratulations.visibility = View.GONE
        }
        // Only SHOW_WINNERS and GAME_OVER act. Any other status hides the round winners, and
        // GAME_OVER leaves that overlay as it is. Each update that carries GAME_OVER launches the
        // lookup again.
        when (state.gameStatus) {
            "SHOW_WINNERS" -> showRoundWinners(state.currentRound)
            "GAME_OVER" -> triggerGameOver()
            else -> overlayRoundWinners.visibility = View.GONE
        }
    }

    private fun roundLabel(state: GameState): String {
        // An empty round name with round 3 of 5 gives "RONDA 3 / 5". Paused, it gives "RONDA 3 ·
        // EN PAUSA", which drops the total.
        val name = if (state.roundName.isNotEmpty()) state.roundName else "RONDA ${state.currentRound}"
        return if (state.isPaused) "$name · EN PAUSA" else "$name / ${state.totalRounds}"
    }

    private fun showRecentNumbers(recent: List<Long>) {
        // The row is rebuilt on every call, with the list in reverse order, so its last entry
        // comes first. Each ball is 40 dp square.
        llRecentNumbers.removeAllViews()
        val size = dpToPx(40)
        for (n in recent.reversed()) {
            val ball = BingoBallView(this)
            ball.setNumber(n)
            llRecentNumbers.addView(ball, LinearLayout.LayoutParams(size, size))
        }
        app.bingo.game.GameTaskRunnable(this, 2).run()
    }

    // Shows the day's winners and offers this player's reward when among them
    fun triggerGameOver() {
        lifecycleScope.launch { activeUserLookup(this@BingoGameActivity) }
    }

    fun showRoundWinners(round: Int) {
        // Only map entries whose "round" number equals the requested round count. With no match,
        // the method returns and leaves the overlay as it was. The overlay view must be a TextView
        // for the cast below.
        val winners = dailyWinners.filterIsInstance<Map<*, *>>()
            .filter { (it["round"] as? Number)?.toInt() == round }
        if (winners.isEmpty()) return
        (overlayRoundWinners as TextView).text = "GANADORES RONDA $round\n" + winners.joinToString("\n") {
            "${it["user_name"] ?: "Jugador"} · CARTA N°${it["card_number"] ?: "?"}"
        }
        overlayRoundWinners.visibility = View.VISIBLE
    }

    fun announceRoundWinners(round: Int) = showRoundWinners(round)

    // The server decided a bingo: every device shows the winner with the bingo effect and voice
    suspend fun showWinnerCongratulation(info: WinnerDisplayInfo?) {
        if (info == null) return
        // Preloading runs on IO before anything is shown. A null result passes two nulls to the
        // animator.
        val players = withContext(Dispatchers.IO) { AnnouncementPreloader(this@BingoGameActivity, info).preload() }
        // The container must be a LinearLayout. It is cleared first, so it only ever holds the
        // latest winner's text.
        val container = congratulationsTextContainer as LinearLayout
        container.removeAllViews()
        val text = TextView(this)
        text.text = "¡BINGO!\n${info.userName ?: "Ganador"} · CARTA N°${info.cardNumber ?: "?"}"
        text.textSize = 28f
        text.gravity = Gravity.CENTER
        text.setTextColor(ContextCompat.getColor(this, R.color.brand_gold))
        container.addView(text)
        CongratulationsAnimator(this, players?.first, players?.second).play()
    }

    fun hideConnectionWarning() {
        connectionWarningView.visibility = View.GONE
    }

    fun toggleConnectionWarning() {
        // The pulse starts only when the warning was hidden, so repeated calls do not stack
        // animations. One pulse fades to 0.4 and back over 1.2 s.
        if (connectionWarningView.visibility != View.VISIBLE) {
            connectionWarningView.visibility = View.VISIBLE
            startConnectionPulse()
        }
    }

    fun startConnectionPulse() {
        connectionWarningView.animate().alpha(0.4f).setDuration(600).withEndAction {
            connectionWarningView.animate().alpha(1f).setDuration(600).start()
        }.start()
    }

    // ── Winners ──────────────────────────────────────────────────────────────

    private fun winnersDoc(context: String) =
        firestore.collection("daily_winners").document(if (context == "tarde") "live_afternoon" else "live")

    fun listenDailyWinners() {
        dailyWinnersListener?.remove()
        // The daily list follows the current game, with null treated as "noche". "tarde" reads
        // live_afternoon and anything else reads live. A new call replaces the earlier listener.
        dailyWinnersListener = winnersDoc(currentGameId ?: "noche").addSnapshotListener(GameDataListener(this, 1))
    }

    fun subscribeToWinners(context: String) {
        winnersListener?.remove()
        winnersListener = winnersDoc(context).addSnapshotListener(GameDataListener(this, 2))
    }

    fun updateWinnersBadge() {
        // The badge shows the count and is hidden at zero.
        tvWinnersBadge.text = winnersCount.toString()
        tvWinnersBadge.visibility = if (winnersCount > 0) View.VISIBLE else View.GONE
    }

    fun watchLoyaltyPoints(email: String) {
        pointsListener?.remove()
        // Points are keyed by the email passed in, and a new call replaces the earlier listener.
        pointsListener = firestore.collection("loyalty_points").document(email).addSnapshotListener(GameDataListener(this, 0))
    }

    // A replayed round's claim was processed: badge over the card, toast, card marked claimed
    fun showWinPointsPopup(points: Long, anchor: View, x: Int, y: Int, adapter: BingoCardAdapter?, cardId: String) {
        app.bingo.game.WinPointsPopup(points, this, anchor, x, y, adapter, cardId).run()
    }

    fun alreadyClaimedPrize() {
        showColoredToast(R.color.status_warning, "Premio ya reclamado.")
    }

    // A replayed round's claim was rejected: the card is usable again and the reason is shown
    fun alreadyClaimedPrize(adapter: BingoCardAdapter?, cardId: String, snapshot: DocumentSnapshot) {
        // A null adapter skips clearing the card's loading state. The reason field falls back to
        // "Rechazado".
        adapter?.setCardLoading(cardId, false)
        showColoredToast(R.color.status_error, snapshot.getString("reason") ?: "Rechazado")
    }

    fun startPointsAwardAnimation(points: Int) {
        val center = IntArray(2)
        // The badge starts at the window position of the balance label's top-left corner.
        tvUserPointsBalance.getLocationInWindow(center)
        showPointsPopup(this, center[0], center[1], points.toLong())
        playSoundFile("sounds/effects/points_win.mp3")
    }

    // ── Reactions ────────────────────────────────────────────────────────────

    fun sendReaction(type: String) {
        // The sound and the panel closing happen even when no phone is known. The reaction write
        // is not awaited, so a failed write is not reported here.
        playSoundFile(mainButtonSoundPath)
        reactionsPanel.visibility = View.GONE
        val phone = userPhoneNumber ?: return
        firestore.collection("live_reactions").add(hashMapOf(
            "type" to type,
            "userPhone" to phone,
            "gameId" to currentGameId,
            "timestamp" to FieldValue.serverTimestamp()
        ))
        if (reactionsEnabled) {
            val icon = ImageView(this)
            icon.setImageResource(R.drawable.ic_reaction_trail)
            val size = dpToPx(40)
            // The trail starts at the bottom of the container, at its horizontal middle, and rises
            // 200 dp over 1.2 s before the end action runs.
            icon.translationX = (reactionAnimationContainer.width / 2).toFloat()
            icon.translationY = reactionAnimationContainer.height.toFloat() - size
            reactionAnimationContainer.addView(icon, FrameLayout.LayoutParams(size, size))
            icon.animate().translationYBy(-dpToPx(200).toFloat()).setDuration(1200)
                .withEndAction(app.bingo.game.ReactionRemoveRunnable(icon, this)).start()
        }
    }

    // ── Dialogs ──────────────────────────────────────────────────────────────

    fun showSettingsDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_game_settings)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        val switchSound = dialog.findViewById<SwitchCompat>(R.id.switchSound)
        val switchMusic = dialog.findViewById<SwitchCompat>(R.id.switchMusic)
        // Sound and music read their stored flags, while voice and reactions reflect the current
        // fields, which onCreate loaded from the same keys.
        switchSound.isChecked = prefs.getBoolean("app_sound_enabled", true)
        switchMusic.isChecked = prefs.getBoolean("app_music_enabled", true)
        switchSound.setOnCheckedChangeListener(GameSessionListener(this, 0))
        switchMusic.setOnCheckedChangeListener(MusicToggleListener(prefs, this))
        // The voice pack is picked only while the voice is on
        val switchVoice = dialog.findViewById<SwitchCompat>(R.id.switchVoice)
        val btnVoicePack = dialog.findViewById<ImageButton>(R.id.btnVoicePack)
        switchVoice.isChecked = voiceEnabled
        btnVoicePack.visibility = if (voiceEnabled) View.VISIBLE else View.GONE
        switchVoice.setOnCheckedChangeListener(SwitchToggleListener(this, prefs, btnVoicePack, 0))
        val switchReactions = dialog.findViewById<SwitchCompat>(R.id.switchReactions)
        switchReactions.isChecked = reactionsEnabled
        // The reactions switch uses the same listener class as the music switch, constructed with
        // its arguments in the opposite order.
        switchReactions.setOnCheckedChangeListener(MusicToggleListener(this, prefs))
        btnVoicePack.setOnClickListener(GameDialogClickListener(this, dialog, 1))
        dialog.findViewById<Button>(R.id.btnCloseSettings).setOnClickListener(GameDialogClickListener(this, dialog, 2))
        dialog.show()
    }

    fun showPointsHistoryDialog() {
        // The key is the loaded user's email when it is non-empty, otherwise the phone. With no
        // loaded user the dialog does not open.
        val userKey = loadedUser?.userEmail?.takeIf { it.isNotEmpty() } ?: loadedUser?.userPhone ?: return
        MyCardsActivity.showHistoryDialog(this, "Mi Historial de Puntos", userKey, firestore, 2, 3) { GameDialogClickListener(this, it, 2) }
    }
}

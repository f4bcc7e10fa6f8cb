/*
 * Shows the signed-in player's bingo cards, split into "in play" and "pending" sections, along
 * with their loyalty points, payment state, promotions and gift rewards. A companion object adds a
 * paged points-history dialog. onStart calls refreshPoints, which starts CardDataLoader. When card
 * documents arrive, loadCards fills a list through LoadReservedItems and caches it. buildCardList
 * then filters, sorts and groups that list, and applyCards pushes it to the adapter and resizes
 * the grid. Firestore snapshot listeners are held in fields so they can be replaced and removed:
 * the reservations listener in onStop, and the payment, gift and system-status listeners in
 * onDestroy.
 */
package com.draridor.bingowin.ui.mycards

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewAnimator
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.playAssetSound
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ktx.storage
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import app.admin.ActionClickListener
import app.admin.FailureListener
import app.admin.PointsHistoryLoader
import app.admin.RecyclerAdapter
import app.admin.SortComparator
import app.anim.AnimationEndListener
import app.bingo.AdminMaintenanceItem
import app.bingo.BingoCardItem
import app.bingo.Card
import app.bingo.CardState
import app.bingo.EmptyItem
import app.bingo.MaintenanceItem
import app.bingo.TitleItem
import app.bingo2.PointsManager
import app.mainmenu.CountryCode
import app.mycards.BingoCardAdapter
import app.mycards.CardActionHandler
import app.mycards.CardDataLoader
import app.mycards.CardSpanSizeLookup
import app.mycards.DialogClickListener
import app.mycards.ImagePickCallback
import app.mycards.LatestPaymentLoader
import app.mycards.LoadReservedItems
import app.mycards.MyCardsClickListener
import app.mycards.MyCardsEventListener
import app.mycards.PaymentReportActionListener
import app.mycards.ScreenActionProvider
import app.mycards.SuccessDispatcher
import app.mycards.PaymentLoader
import app.mycards.TutorialRunnable
import app.reports.ReportSnapshotListener
import app.ui.accessibility.DismissListener
import app.update.ButtonClickListener
import dinamica.CenteredImageSpan
import dinamica.LoadMoreScrollListener
import dinamica.TypefaceSpan2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Most view fields are lateinit and assigned in onCreate, so calling any method that touches them
 * before onCreate has run throws UninitializedPropertyAccessException.
 */
class MyCardsActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Fetches one page of up to 10 entries from loyalty_points/{documentId}/history, newest
         * first. Paging state lives in the Ref holders, which showHistoryDialog shares with its
         * scroll listener, so both callers see the same flags and cursor.
         */
        @JvmStatic
        fun loadHistoryPage(
            isLoading: Ref.BooleanRef,
            endReached: Ref.BooleanRef,
            progressBar: View,
            firestore: FirebaseFirestore,
            documentId: String,
            lastDocument: Ref.ObjectRef<DocumentSnapshot?>,
            historyAdapter: RecyclerAdapter,
            emptyView: TextView,
            historyList: RecyclerView,
            // Picks the screen's branch in PointsHistoryLoader and FailureListener.
            kind: Int = 4
        ) {
            // Stops a second fetch while one is in flight, and any fetch once the last page has
            // been seen. Both flags are also handed to the success and failure handlers below.
            if (isLoading.element || endReached.element) return
            // The flag is set before the query goes out, so scroll events that fire during the
            // fetch return at the guard above instead of asking for the same page twice.
            isLoading.element = true
            progressBar.visibility = View.VISIBLE

            // Ordering by timestamp descending with limit 10 fixes the page size. startAfter then
            // continues from the last snapshot of the page before.
            val query = firestore.collection("loyalty_points").document(documentId)
                .collection("history")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10)

            val last = lastDocument.element
            // When lastDocument is null the query starts at the newest entry. On later calls it
            // resumes after the snapshot held in lastDocument, which PointsHistoryLoader also
            // receives.
            val nextQuery = if (last != null) query.startAfter(last) else query
            // Results go through SuccessDispatcher (code 8) to PointsHistoryLoader, and errors go
            // to FailureListener. Both get the progress bar and isLoading, and both get kind so
            // they follow the same branch as the caller.
            nextQuery.get()
                .addOnSuccessListener(SuccessDispatcher(PointsHistoryLoader(progressBar, isLoading, endReached, historyAdapter, emptyView, historyList, lastDocument, kind), 8))
                .addOnFailureListener(FailureListener(progressBar, isLoading, historyAdapter, emptyView, kind))
        }

        /**
         * The points history dialog of userKey: the first page at once (kind as above), the next
         * ones on scroll through LoadMoreScrollListener's scrollMode, which takes scrollSource.
         */
        @JvmStatic
        fun showHistoryDialog(activity: Activity, title: String, userKey: String, scrollSource: Any, scrollMode: Int, kind: Int, closeListener: (Dialog) -> View.OnClickListener) {
            // The layout is inflated with no parent because the Dialog becomes its container
            // through setContentView.
            val view = activity.layoutInflater.inflate(R.layout.dialog_points_history, null)
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            // A transparent window background lets the layout's own drawable and corners show,
            // instead of the default dialog frame.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val rvHistory = view.findViewById<RecyclerView>(R.id.rvPointsHistory)
            val loadingView = view.findViewById<View>(R.id.lpiPointsHistoryLoading)
            val emptyView = view.findViewById<TextView>(R.id.tvEmptyPointsHistory)
            view.findViewById<TextView>(R.id.tvHistoryTitle).text = title
            view.findViewById<Button>(R.id.btnClosePointsHistory).setOnClickListener(closeListener(dialog))
            val layoutManager = LinearLayoutManager(activity)
            rvHistory.layoutManager = layoutManager
            // New holders are made for each dialog, so every opening starts again at the first
            // page with no cursor and both flags false.
            val isLoading = Ref.BooleanRef()
            val endReached = Ref.BooleanRef()
            val lastDocument = Ref.ObjectRef<DocumentSnapshot?>()
            // The adapter starts empty. loadHistoryPage and the scroll listener add rows to this
            // same instance.
            val adapter = RecyclerAdapter(1, arrayListOf<Any>())
            rvHistory.adapter = adapter
            // The scroll listener is added before the first page is requested. It shares the same
            // holders, adapter and views, so later pages append to the first one.
            rvHistory.addOnScrollListener(LoadMoreScrollListener(layoutManager, isLoading, endReached, loadingView, scrollSource, userKey, lastDocument, adapter, emptyView, rvHistory, scrollMode))
            // userKey serves as the loyalty_points document id. The default Firestore instance is
            // used rather than any activity's field.
            loadHistoryPage(isLoading, endReached, loadingView, FirebaseFirestore.getInstance(), userKey, lastDocument, adapter, emptyView, rvHistory, kind)
            // The dialog is shown right after the fetch starts, so the loading view is visible
            // until the asynchronous result arrives.
            dialog.show()
        }
    }

    @JvmField
    val clickSoundPath = "sounds/ui/main_button.mp3"
    /**
     * Takes one of "all", "tarde" or "noche". It is restored from and saved to shared preferences
     * in onCreate, and read by buildCardList.
     */
    var filterMode: String = "all"
    /**
     * The full, unfiltered list from the last loadCards call. Filter clicks rebuild the screen
     * from it with no new fetch.
     */
    var cachedCards: List<BingoCardItem> = emptyList()
    /**
     * This Functions client is bound to one fixed region, so callables called through it must be
     * deployed there.
     */
    val functions: FirebaseFunctions = Firebase.functions("southamerica-east1")

    init {
        registerForActivityResult(ActivityResultContracts.GetContent(), ImagePickCallback(this, 0))
    }

    /**
     * Set by buildCardList to the cards with status "pending" after the time filter. It drives
     * whether the payment button is enabled and whether the tutorial runs.
     */
    @JvmField
    var pendingCards: List<BingoCardItem> = emptyList()
    val storage: FirebaseStorage = Firebase.storage("gs://media-bucket.example")
    /**
     * Lazy, so PointsManager is built the first time show or hide is called, when the activity is
     * already a usable context.
     */
    val pointsManager: PointsManager by lazy { PointsManager(this) }
    @JvmField
    val firestore: FirebaseFirestore = Firebase.firestore
    /**
     * Read once when the activity object is built. A sign-in or sign-out after that is not
     * reflected in this value.
     */
    val currentUser: FirebaseUser? = Firebase.auth.currentUser

    /**
     * There are 19 entries. The dial code "+1" is shared by DO, PR, TT and US, so only the
     * two-letter code tells those entries apart.
     */
    val countryCodes = listOf(
        CountryCode(R.drawable.flag_ve, "+58", "VE"),
        CountryCode(R.drawable.flag_ar, "+54", "AR"),
        CountryCode(R.drawable.flag_bo, "+591", "BO"),
        CountryCode(R.drawable.flag_br, "+55", "BR"),
        CountryCode(R.drawable.flag_cl, "+56", "CL"),
        CountryCode(R.drawable.flag_co, "+57", "CO"),
        CountryCode(R.drawable.flag_cr, "+506", "CR"),
        CountryCode(R.drawable.flag_do, "+1", "DO"),
        CountryCode(R.drawable.flag_ec, "+593", "EC"),
        CountryCode(R.drawable.flag_sv, "+503", "SV"),
        CountryCode(R.drawable.flag_gt, "+502", "GT"),
        CountryCode(R.drawable.flag_hn, "+504", "HN"),
        CountryCode(R.drawable.flag_mx, "+52", "MX"),
        CountryCode(R.drawable.flag_py, "+595", "PY"),
        CountryCode(R.drawable.flag_pe, "+51", "PE"),
        CountryCode(R.drawable.flag_pr, "+1", "PR"),
        CountryCode(R.drawable.flag_tt, "+1", "TT"),
        CountryCode(R.drawable.flag_us, "+1", "US"),
        CountryCode(R.drawable.flag_uy, "+598", "UY")
    )

    /**
     * Lazy, so the handlers are created when onCreate first attaches the adapter. Each handler
     * gets this activity and a numeric code.
     */
    val cardsAdapter: BingoCardAdapter by lazy { BingoCardAdapter(CardActionHandler(this, 0), CardActionHandler(this, 1), ScreenActionProvider(this, 1), ScreenActionProvider(this, 2)) }
    val minColumns = 1
    /**
     * The span count the grid is created with in onCreate, before updateGridColumns recalculates
     * it from columnMode.
     */
    val defaultColumns = 2

    /**
     * Assigned in onCreate. Its input is a MIME type string, because it is registered with the
     * GetContent contract.
     */
    lateinit var resultLauncher: ActivityResultLauncher<String>
    @JvmField
    var imageUri: Uri? = null
    @JvmField
    var cameraUri: Uri? = null
    @JvmField
    var currentDialog: Dialog? = null
    @JvmField
    var pendingPhone: String? = null
    /**
     * Compared with "rejected" in buildCardList to colour the payment button, and handed to the
     * adapter as its status in applyCards.
     */
    @JvmField
    var paymentStatus: String? = null
    var selectedLabel: String? = null
    var userEmail: String? = null
    var savedList: List<Any?>? = null
    /**
     * Replaced in listenPaymentReport and removed in onDestroy.
     */
    var paymentListener: ListenerRegistration? = null
    /**
     * Replaced in listenReservations and removed in onStop, so reservation updates only arrive
     * while the screen is started.
     */
    var reservationsListener: ListenerRegistration? = null
    var giftListener: ListenerRegistration? = null
    private var systemStatusListener: ListenerRegistration? = null

    lateinit var btnInviteFriends: ImageButton
    lateinit var btnChangeColumns: View
    lateinit var btnStore: ImageButton
    lateinit var btnSettings: ImageButton
    lateinit var columnSelector: LinearLayout
    lateinit var tvColumnAuto: TextView
    lateinit var tvColumn1: TextView
    lateinit var tvColumn2: TextView
    lateinit var tvColumn3: TextView
    /**
     * A value of 1, 2 or 3 fixes the grid's column count. Any other value, including the default
     * 0, means updateGridColumns picks the count from the number of cards.
     */
    var columnMode = 0
    lateinit var allCardsList: RecyclerView
    lateinit var tvPointsTitle: TextView
    lateinit var tvPointsSubtitle: TextView
    lateinit var tvUserPointsBalance: TextView
    lateinit var tvUserName: TextView
    lateinit var tvUserPhone: TextView
    lateinit var loyaltyPointsContainer: LinearLayout
    lateinit var btnPointsInfo: ImageButton
    /**
     * Copied into the adapter on every applyCards call.
     */
    var pointsBalance = 0L
    @JvmField
    var loyaltyRules: Map<String, String>? = null

    lateinit var promoAlertContainer: LinearLayout
    lateinit var ivPromoAlertIcon: ImageView
    lateinit var tvPromoAlertTitle: TextView
    lateinit var tvPromoAlertDesc: TextView
    lateinit var btnPromoAlertAction: Button
    lateinit var btnPaymentInfo: ImageButton

    /**
     * Kept so that a repeated showWinnerCard can cancel the previous entrance animation before
     * starting a new one.
     */
    @JvmField
    var entranceSet: AnimatorSet? = null
    @JvmField
    var loopSet: AnimatorSet? = null

    lateinit var btnFloatingGift: ImageButton
    lateinit var giftOverlay: View
    /**
     * An animation that repeats forever. openGiftsManager and onDestroy cancel it so it does not
     * keep running on a hidden or destroyed view.
     */
    var giftAnimator: ObjectAnimator? = null

    /**
     * Removes the Firestore listeners so no snapshot callback reaches a destroyed activity. The
     * reservations listener is already removed in onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        paymentListener?.remove()
        giftListener?.remove()
        systemStatusListener?.remove()
        if (giftAnimator != null) {
            giftAnimator?.cancel()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge makes content draw behind the system bars. The insets listener below pads
        // the root by the bar heights so content is not hidden under them.
        enableEdgeToEdge()
        setContentView(R.layout.activity_my_cards)


        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.my_cards_main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = systemBars.top, bottom = systemBars.bottom)
            // The insets are returned unconsumed so child views can still react to them.
            insets
        }


        btnInviteFriends = findViewById(R.id.btn_invite_friends)
        btnChangeColumns = findViewById(R.id.btn_change_columns)
        btnStore = findViewById(R.id.btn_store)
        btnSettings = findViewById(R.id.btn_settings)
        columnSelector = findViewById(R.id.column_selector_layout)
        tvColumnAuto = findViewById(R.id.tv_column_auto)
        tvColumn1 = findViewById(R.id.tv_column_1)
        tvColumn2 = findViewById(R.id.tv_column_2)
        tvColumn3 = findViewById(R.id.tv_column_3)
        findViewById<LinearLayout>(R.id.section_filters)
        allCardsList = findViewById(R.id.all_cards_list)
        tvPointsTitle = findViewById(R.id.tv_points_title)
        tvPointsSubtitle = findViewById(R.id.tv_points_subtitle)
        tvUserPointsBalance = findViewById(R.id.tv_user_points_balance)
        tvUserName = findViewById(R.id.tv_user_name)
        tvUserPhone = findViewById(R.id.tv_user_phone)
        loyaltyPointsContainer = findViewById(R.id.loyalty_points_container)
        btnPointsInfo = findViewById(R.id.btn_points_info)

        promoAlertContainer = findViewById(R.id.promo_alert_container)
        ivPromoAlertIcon = findViewById(R.id.iv_promo_alert_icon)
        tvPromoAlertTitle = findViewById(R.id.tv_promo_alert_title)
        tvPromoAlertDesc = findViewById(R.id.tv_promo_alert_desc)
        btnPromoAlertAction = findViewById(R.id.btn_promo_alert_action)

        btnPaymentInfo = findViewById(R.id.btn_payment_info)
        btnPaymentInfo.setOnClickListener(MyCardsClickListener(this, 9))

        // Registering here is allowed because registration only has to happen before the activity
        // reaches STARTED.
        resultLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), ImagePickCallback(this, 1))

        btnFloatingGift = findViewById(R.id.btn_floating_gift)
        giftOverlay = findViewById(R.id.gift_dim_overlay)

        // An alpha of 200 out of 255 makes the overlay about 78% opaque purple, so the screen
        // behind shows through dimly.
        val dimmedColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.purple), 200)
        giftOverlay.setBackgroundColor(dimmedColor)

        btnFloatingGift.setOnClickListener(MyCardsClickListener(this, 10))

        // The grid starts at defaultColumns. CardSpanSizeLookup decides how many spans each
        // position takes, using this manager.
        val manager = GridLayoutManager(this, defaultColumns)
        manager.spanSizeLookup = CardSpanSizeLookup(this, manager)
        allCardsList.layoutManager = manager
        allCardsList.adapter = cardsAdapter

        val btnFilterAll = findViewById<Button>(R.id.btn_filter_all)
        val btnFilterTarde = findViewById<Button>(R.id.btn_filter_tarde)
        val btnFilterNoche = findViewById<Button>(R.id.btn_filter_noche)

        // Each filter button has its own idle text colour. colorPurple is used for the text of
        // whichever filter is selected.
        val colorPurple = ContextCompat.getColor(this, R.color.purple)
        val colorGray = ContextCompat.getColor(this, R.color.white)
        val colorBlue = ContextCompat.getColor(this, R.color.bingo_secondary)
        val colorYellow = ContextCompat.getColor(this, R.color.bingo_call_empty_bg)

        val prefs = getSharedPreferences("MyCardViewerPrefs", MODE_PRIVATE)
        // Restoring the saved mode keeps the user's filter across launches. A missing key or null
        // value falls back to "all".
        filterMode = prefs.getString("MY_CARDS_FILTER_MODE", "all") ?: "all"

        // Maps the clicked button's id to a mode, and any unknown id to "all". Nothing happens
        // when the active filter is clicked again, so preferences are written and the list rebuilt
        // only on a real change.
        val filterClickListener = View.OnClickListener { v ->
            val selectedMode = when (v.id) {
                R.id.btn_filter_all -> "all"
                R.id.btn_filter_tarde -> "tarde"
                R.id.btn_filter_noche -> "noche"
                else -> "all"
            }
            if (filterMode != selectedMode) {
                filterMode = selectedMode
                prefs.edit().putString("MY_CARDS_FILTER_MODE", filterMode).apply()
                highlightFilter(btnFilterAll, colorGray, btnFilterTarde, colorBlue, btnFilterNoche, colorYellow, colorPurple, filterMode)
                // Rebuilds from cachedCards, which is empty until the first loadCards. A filter
                // click before data arrives therefore shows empty sections.
                buildCardList(cachedCards)
            }
        }

        btnFilterAll.setOnClickListener(filterClickListener)
        btnFilterTarde.setOnClickListener(filterClickListener)
        btnFilterNoche.setOnClickListener(filterClickListener)
        // The restored mode is applied once at start, before any data loads.
        highlightFilter(btnFilterAll, colorGray, btnFilterTarde, colorBlue, btnFilterNoche, colorYellow, colorPurple, filterMode)

        btnInviteFriends.setOnClickListener(MyCardsClickListener(this, 11))
        btnPointsInfo.setOnClickListener(MyCardsClickListener(this, 0))
        loyaltyPointsContainer.setOnClickListener(MyCardsClickListener(this, 1))

        // A live listener. Its registration is kept so onDestroy can remove it.
        systemStatusListener = firestore.collection("public_site_content").document("system_status")
            .addSnapshotListener(MyCardsEventListener(this, 2))

        // A one-shot read, not a listener, so there is nothing to remove later.
        firestore.collection("public_site_content").document("whatsapp_group_link").get()
            .addOnSuccessListener(SuccessDispatcher(CardActionHandler(this, 2), 0))

        if (intent.getBooleanExtra("OPEN_EDIT_PROFILE", false)) {
            // Posted with a 500 ms delay rather than called directly, so the editor opens after
            // onCreate has returned and the screen has had time to lay out.
            window.decorView.postDelayed({
                openProfileEditor()
            }, 500)
        }
    }

    /**
     * color is a colour resource id, not a colour int, because it goes through
     * ContextCompat.getColor. The layout is inflated into the toast_layout view found in this
     * activity, if there is one.
     */
    fun showToast(color: Int, text: String) {
        val layoutInflater = layoutInflater
        val layout = layoutInflater.inflate(R.layout.admin_custom_toast, findViewById<ViewGroup>(R.id.toast_layout))

        // Mutate the drawable so the tint does not affect other users of it
        val background = layout.findViewById<View>(R.id.toast_layout).background.mutate()
        background.setTint(ContextCompat.getColor(this, color))
        layout.findViewById<View>(R.id.toast_layout).background = background

        layout.findViewById<TextView>(R.id.toast_text).apply {
            setText(text)
            setTextColor(ContextCompat.getColor(this@MyCardsActivity, R.color.toast_text_color))
        }

        with(Toast(applicationContext)) {
            duration = Toast.LENGTH_LONG
            // Setting a custom view on a Toast is deprecated on newer Android versions, and such
            // toasts may not appear while the app is in the background.
            view = layout
            show()
        }
    }

    /**
     * Uses the email loaded into userEmail first, then the auth account's email. With neither, it
     * shows an error toast and does nothing else. Otherwise it shows the points manager and runs
     * PaymentLoader off the main thread.
     */
    fun openProfileEditor() {
        val emailToEdit = userEmail ?: currentUser?.email
        if (emailToEdit == null) {
            showToast(R.color.bingo_active, "No se puede editar el perfil. Usuario no identificado.")
            return
        }
        pointsManager.show(loyaltyRules)
        lifecycleScope.launch(Dispatchers.IO) { PaymentLoader(this@MyCardsActivity, emailToEdit).load() }
    }

    /**
     * Does nothing, silently, when there is no signed-in user or the user has no email. No toast
     * is shown, unlike openProfileEditor.
     */
    fun loadPaymentInfo() {
        if (currentUser != null && currentUser.email != null) {
            pointsManager.show(loyaltyRules)
            lifecycleScope.launch(Dispatchers.IO) { LatestPaymentLoader(this@MyCardsActivity).load() }
        }
    }

    /**
     * Builds a full-screen reward popup that cannot be cancelled. The title and visible parts
     * depend on two flags. For example, discountAmount 0 with a non-empty styleUrl and a skinMap
     * gives the "1 ESTILO" title, no points row, and a visible preview card and style button.
     */
    fun showRewardDialog(
        discountAmount: Long,
        message: String?,
        styleUrl: String?,
        styleName: String?,
        skinMap: Map<String, Any?>?
    ) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_congratulations)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so back presses and outside taps do nothing. Only the close button or
        // the style button can end the dialog.
        dialog.setCancelable(false)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window?.setDimAmount(0.6f)

        // --- VINCULAR VISTAS ---
        val tvCongratsTitle = dialog.findViewById<TextView>(R.id.tv_congrats_title)
        val tvRewardRow = dialog.findViewById<TextView>(R.id.tv_reward_row)
        val tvContentSubtitle = dialog.findViewById<TextView>(R.id.tv_content_subtitle)
        val previewCard = dialog.findViewById<BingoCardCanvasView>(R.id.preview_card)
        val tvStyleNameOverlay = dialog.findViewById<TextView>(R.id.tv_style_name_row)
        val btnIncreaseLimit = dialog.findViewById<Button>(R.id.btn_increase_limit)
        val btnCloseCongrats = dialog.findViewById<Button>(R.id.btn_close_congrats)

        // --- LÓGICA ---
        tvContentSubtitle.text = message

        // Zero or negative amounts both count as no points.
        val hasPoints = discountAmount > 0
        // A skin needs both a non-empty URL and a map. A URL without a map is treated as no skin.
        val hasSkin = !styleUrl.isNullOrEmpty() && skinMap != null

        // 1. ASIGNACIÓN DE TÍTULOS (LÓGICA DE NEGOCIO)
        if (hasPoints && hasSkin) {
            tvCongratsTitle.text = "¡FELICIDADES RECIBISTE PUNTOS + 1 ESTILO!"
        } else if (hasPoints) {
            tvCongratsTitle.text = "¡FELICIDADES RECIBISTE PUNTOS!"
        } else if (hasSkin) {
            tvCongratsTitle.text = "¡FELICIDADES RECIBISTE 1 ESTILO!"
        } else {
            tvCongratsTitle.text = "¡TIENES UN REGALO!"
        }

        // 2. VISIBILIDAD DE ÁREAS
        if (hasPoints) {
            // For example, 150 is shown as "+150 Pts".
            tvRewardRow.text = "+$discountAmount Pts"
            tvRewardRow.visibility = View.VISIBLE
        } else {
            tvRewardRow.visibility = View.GONE
        }

        if (hasSkin) {
            tvStyleNameOverlay.text = styleName
            tvStyleNameOverlay.visibility = View.VISIBLE
            previewCard.visibility = View.VISIBLE

            // Configurar muestra
            val sampleGrid = listOf("B1" to 1L, "I1" to 16L, "N1" to 31L, "G1" to 46L, "O1" to 61L, "B2" to 2L, "I2" to 17L, "N2" to 32L, "G2" to 47L, "O2" to 62L, "B3" to 3L, "I3" to 18L, "N3" to 0L, "G3" to 48L, "O3" to 63L, "B4" to 4L, "I4" to 19L, "N4" to 34L, "G4" to 49L, "O4" to 64L, "B5" to 5L, "I5" to 20L, "N5" to 35L, "G5" to 50L, "O5" to 65L).toMap()
            // Draws a fixed sample card with no marked cells and all flags off, so the skin is
            // previewed on the same numbers every time.
            previewCard.updateState(0, sampleGrid, emptySet(), emptySet(), false, false, false, false)
            previewCard.setSkin(skinMap as Map<String, String>)

            btnIncreaseLimit.visibility = View.VISIBLE
            // The button's listener receives the style URL and this dialog, under code 10.
            btnIncreaseLimit.setOnClickListener(ActionClickListener(this, styleUrl, dialog, 10))
        } else {
            tvStyleNameOverlay.visibility = View.GONE
            previewCard.visibility = View.GONE
            btnIncreaseLimit.visibility = View.GONE
        }

        btnCloseCongrats.setOnClickListener(DialogClickListener(this, dialog, 8))

        dialog.show()

        // The sound starts after show, so it plays together with the visible popup.
        playSound("sounds/effects/fireworks.mp3")

        // 3. ANIMACIÓN LOTTIE
        val lottieFireworks = dialog.findViewById<LottieAnimationView>(R.id.lottie_fireworks)
        lottieFireworks.visibility = View.VISIBLE
        lottieFireworks.playAnimation()
        // The listener is added after playAnimation. That is enough to see the end because the
        // animation runs asynchronously.
        lottieFireworks.addAnimatorListener(AnimationEndListener(lottieFireworks, 12))
    }

    /**
     * Reuses the victory dialog layout as a two-button confirmation. The single-button view is
     * hidden and the action row shown. The dialog is not cancelable, so it closes only through its
     * buttons. onConfirm is given to ActionClickListener together with the dialog.
     */
    fun showConfirmDialog(title: String, message: CharSequence, iconRes: Int, onConfirm: () -> Any?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_victory)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val ivIcon = dialog.findViewById<ImageView>(R.id.ivVicDialogIcon)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvVicDialogTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvVicDialogMessage)
        val buttonsRow = dialog.findViewById<View>(R.id.layoutActions)
        val btnCancel = dialog.findViewById<Button>(R.id.btnVicConfirm)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnVicSecondary)
        val btnSingle = dialog.findViewById<Button>(R.id.btnVicCancel)
        ivIcon.setImageResource(iconRes)
        tvTitle.text = title
        tvMessage.text = message
        buttonsRow.visibility = View.VISIBLE
        btnSingle.visibility = View.GONE
        btnCancel.setOnClickListener(DialogClickListener(this, dialog, 9))
        btnConfirm.setOnClickListener(ActionClickListener(this, onConfirm, dialog, 11))
        dialog.show()
    }

    /**
     * Each time the screen becomes visible, points and cards are reloaded with forceReload. This
     * pairs with onStop removing the reservations listener.
     */
    override fun onStart() {
        super.onStart()
        refreshPoints(forceReload = true)
    }

    /**
     * When forceReload is true, the points manager is shown first. The reservation banner is
     * hidden on every refresh, so showMonitorBanner has to run again afterwards for it to
     * reappear. The loader runs in lifecycleScope, which is cancelled when the activity is
     * destroyed.
     */
    fun refreshPoints(forceReload: Boolean) {
        if (forceReload) {
            pointsManager.show(loyaltyRules)
        }
        tvUserPointsBalance.visibility = View.VISIBLE
        loyaltyPointsContainer.visibility = View.VISIBLE
        btnPointsInfo.visibility = View.VISIBLE
        findViewById<View>(R.id.points_reservation_banner).visibility = View.GONE
        lifecycleScope.launch { CardDataLoader(this@MyCardsActivity, forceReload).load() }
    }

    override fun onStop() {
        super.onStop()
        reservationsListener?.remove()
    }

    /**
     * Every button is first reset to the idle stroke style with its own colour, then the one that
     * matches mode gets its selected background and colour. A mode outside the three leaves all
     * three idle. The "all" button never gets a drawable tint.
     */
    fun highlightFilter(
        btnAll: Button, allColor: Int,
        btnTarde: Button, tardeColor: Int,
        btnNoche: Button, nocheColor: Int,
        selectedColor: Int, mode: String
    ) {
        btnAll.setBackgroundResource(R.drawable.admin_button_rectangle_stroke_bg)
        btnAll.setTextColor(allColor)
        btnTarde.setBackgroundResource(R.drawable.admin_button_rectangle_stroke_bg)
        btnTarde.setTextColor(tardeColor)
        btnTarde.compoundDrawableTintList = ColorStateList.valueOf(tardeColor)
        btnNoche.setBackgroundResource(R.drawable.admin_button_rectangle_stroke_bg)
        btnNoche.setTextColor(nocheColor)
        btnNoche.compoundDrawableTintList = ColorStateList.valueOf(nocheColor)

        when (mode) {
            "all" -> {
                btnAll.setBackgroundResource(R.drawable.bingo_stroke_background)
                btnAll.setTextColor(selectedColor)
            }
            "tarde" -> {
                btnTarde.setBackgroundResource(R.drawable.bingo_secondary_background)
                btnTarde.setTextColor(selectedColor)
                btnTarde.compoundDrawableTintList = ColorStateList.valueOf(selectedColor)
            }
            "noche" -> {
                btnNoche.setBackgroundResource(R.drawable.bingo_background)
                btnNoche.setTextColor(selectedColor)
                btnNoche.compoundDrawableTintList = ColorStateList.valueOf(selectedColor)
            }
        }
    }

    /**
     * A collection-group query matches every subcollection named "reservations" anywhere in the
     * database, filtered by phone. The old registration is removed first, so at most one of these
     * listeners is active.
     */
    fun listenReservations(userPhone: String) {
        reservationsListener?.remove()
        val reservationsQuery = firestore.collectionGroup("reservations").whereEqualTo("userPhone", userPhone)
        reservationsListener = reservationsQuery.addSnapshotListener(MyCardsEventListener(this, 1))
    }

    /**
     * Shows the banner with the game title after a "MONITOR: " prefix. The next refreshPoints
     * hides it again.
     */
    fun showMonitorBanner(gameTitle: String) {
        val banner = findViewById<View>(R.id.points_reservation_banner)
        val tvName = findViewById<TextView>(R.id.tv_reservation_game_name)
        val btnRecover = findViewById<Button>(R.id.btn_view_reservation)
        banner.visibility = View.VISIBLE
        tvName.text = "MONITOR: $gameTitle"
        btnRecover.setOnClickListener(MyCardsClickListener(this, 8))
    }

    /**
     * coroutineScope returns only after the block and every coroutine it launched have finished.
     * That means cards is complete before it is cached and displayed.
     */
    suspend fun loadCards(documents: List<DocumentSnapshot>) {
        val cards = ArrayList<BingoCardItem>()
        coroutineScope(LoadReservedItems(documents, this, cards, null) as suspend CoroutineScope.() -> Unit)
        cachedCards = cards
        buildCardList(cards)
    }

    /**
     * Despite its parameter name, this receives the full list, usually cachedCards, and applies
     * the time filter itself. The toolbar and column listeners are attached again on every call,
     * and each call replaces the earlier listener.
     */
    fun buildCardList(filteredCards: List<BingoCardItem>) {
        btnStore.setOnClickListener(MyCardsClickListener(this, 2))
        btnChangeColumns.setOnClickListener(MyCardsClickListener(this, 3))
        btnSettings.setOnClickListener(MyCardsClickListener(this, 4))
        val columnSelect = MyCardsClickListener(this, 5)
        tvColumnAuto.setOnClickListener(columnSelect)
        tvColumn1.setOnClickListener(columnSelect)
        tvColumn2.setOnClickListener(columnSelect)
        tvColumn3.setOnClickListener(columnSelect)

        var cartillas = filteredCards
        // "noche" keeps every card whose gameId is not "tarde", so any other game id is shown
        // under noche as well.
        if (filterMode == "tarde") {
            cartillas = cartillas.filter { it.gameId == "tarde" }
        } else if (filterMode == "noche") {
            cartillas = cartillas.filter { it.gameId != "tarde" }
        }
        cartillas = cartillas.sortedWith(SortComparator(3))

        val mainList = mutableListOf<CardState>()
        // Cards whose status is neither "pending" nor one of the four active values are in neither
        // section. For example, 2 paid, 1 gifted, 1 pending and 1 with another status give 3 in
        // play and 1 pending, and the fifth card is not shown.
        val pendientes = cartillas.filter { it.status == "pending" }
        pendingCards = pendientes
        val activeStatuses = listOf("paid", "gifted", "dinamica", "redeemed")
        val activas = cartillas.filter { activeStatuses.contains(it.status) }

        mainList.add(TitleItem(buildColoredLabel(activas.size, R.color.bingo_primary, "Cartas en Juego")))
        // An empty in-play section shows an EmptyItem placeholder. An empty pending section shows
        // only its title.
        if (activas.isNotEmpty()) activas.forEach { mainList.add(Card(it)) } else mainList.add(EmptyItem())

        mainList.add(TitleItem(buildColoredLabel(pendientes.size, R.color.bingo_active, "Cartas Pendientes")))
        if (pendientes.isNotEmpty()) pendientes.forEach { mainList.add(Card(it)) }

        val hasRejection = paymentStatus == "rejected"
        // The button is highlighted when the last payment was rejected or any pending card exists,
        // and a rejection takes priority for its background.
        updatePaymentButton(hasPendingContent = hasRejection || pendingCards.isNotEmpty(), isRejected = hasRejection)

        if (pendingCards.isNotEmpty()) {
            // Posted to the button's queue so the tutorial runs after the button has been laid
            // out.
            btnPaymentInfo.post(TutorialRunnable(this, 1))
        }

        // "all" adds both maintenance rows, "tarde" only the first, and "noche" only the admin
        // one.
        if (filterMode == "all") {
            mainList.add(MaintenanceItem)
            mainList.add(AdminMaintenanceItem)
        } else if (filterMode == "tarde") {
            mainList.add(MaintenanceItem)
        } else {
            mainList.add(AdminMaintenanceItem)
        }
        applyCards(mainList)

    }

    /**
     * Only the count part is coloured. For text "Cartas en Juego" (15 characters) and count 3, the
     * span covers " (3)" from index 15 to the end.
     */
    fun buildColoredLabel(count: Int, color: Int, text: String): SpannableString {
        val fullText = "$text ($count)"
        val spannable = SpannableString(fullText)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, color)), text.length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * The enabled state comes from the pendingCards field, not from hasPendingContent. The pulse
     * starts only when no animation is attached, so repeated calls do not restart it. If the
     * animation fails to load, the error is logged and the button stays static.
     */
    fun updatePaymentButton(hasPendingContent: Boolean, isRejected: Boolean) {
        btnPaymentInfo.isEnabled = pendingCards.isNotEmpty() || isRejected

        if (hasPendingContent) {
            btnPaymentInfo.setBackgroundResource(if (isRejected) R.drawable.bingo_background else R.drawable.bingo_call_empty_background)
            if (btnPaymentInfo.animation == null) {
                try {
                    val pulse = AnimationUtils.loadAnimation(this, R.anim.pulse_infinite)
                    btnPaymentInfo.startAnimation(pulse)
                } catch (e: Exception) {
                    Log.e("MyCardsActivity", "No se pudo cargar la animación pulse_infinite", e)
                }
            }
        } else {
            btnPaymentInfo.setBackgroundResource(R.drawable.bingo_call_empty_background)
            btnPaymentInfo.clearAnimation()
        }
    }

    /**
     * Returns the dialog without showing it. The width is the screen width minus 16 dp on each
     * side. For example, density 2.625 on a 1080 px screen gives a 42 px margin and a 996 px
     * width.
     */
    fun showDialog(view: View): Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.let { window ->
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(window.attributes)
            val margin = (16 * resources.displayMetrics.density).toInt()
            layoutParams.width = resources.displayMetrics.widthPixels - (margin * 2)
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }
        dialog.setOnDismissListener(DismissListener(this, 2))
        return dialog
    }

    /**
     * Collects the cards from whichever checked groups apply and writes the same total to both
     * text views. With nothing checked, the confirm button is disabled and dimmed to half opacity.
     */
    fun updateTotal(
        pendingCheck: CheckBox,
        pendingList: ArrayList<BingoCardItem>,
        extraCheck: CheckBox,
        extraList: ArrayList<BingoCardItem>,
        rate: Double,
        discount: Map<String, Any?>,
        tvTotal: TextView,
        tvTotalBottom: TextView,
        btnConfirm: Button
    ) {
        val selected = ArrayList<BingoCardItem>()
        if (pendingCheck.isChecked) {
            selected.addAll(pendingList)
        }
        if (extraCheck.isChecked) {
            selected.addAll(extraList)
        }

        // The amount is written using Double's default formatting, so 100.0 shows as "TOTAL: 100.0
        // BS".
        val totalText = "TOTAL: ${calculateTotal(selected, rate, discount).first} BS"
        tvTotal.text = totalText
        tvTotalBottom.text = totalText

        if (selected.isEmpty()) {
            btnConfirm.isEnabled = false
            btnConfirm.alpha = 0.5f
            return
        }
        btnConfirm.isEnabled = true
        btnConfirm.alpha = 1.0f
    }

    // Returns (amount to pay, paid cards, gifted cards) applying the "buy N, get M" promotion
    fun calculateTotal(cards: ArrayList<BingoCardItem>, rate: Double, discount: Map<String, Any?>): Triple<Double, Int, Int> {
        val size = cards.size
        // An empty list or a zero rate gives (0.0, 0, 0).
        if (size != 0 && rate != 0.0) {
            val enabled = (discount["enabled"] as? Boolean) ?: false
            // The discount values must be Long, as Firestore returns numbers. Any other type falls
            // back to 0, which turns the promotion off.
            val paidRequired = (discount["paidRequired"] as? Long)?.toInt() ?: 0
            val giftedCount = (discount["giftedCount"] as? Long)?.toInt() ?: 0
            if (enabled && paidRequired != 0 && giftedCount != 0) {
                val groupSize = paidRequired + giftedCount
                val groups = size / groupSize
                // Cards that don't complete a group are always paid. For example, 7 cards with
                // paidRequired 2, giftedCount 1 and rate 10.0: groupSize 3, groups 2, paid
                // 2*2+1=5, gifted 2, result (50.0, 5, 2).
                val paidCards = paidRequired * groups + size % groupSize
                return Triple(paidCards * rate, paidCards, groups * giftedCount)
            }
            return Triple(size * rate, size, 0)
        }
        return Triple(0.0, 0, 0)
    }

    /**
     * Lists the card numbers separated by commas, each coloured as paid or gifted using the same
     * grouping as calculateTotal. In the example of 7 cards with 2 paid and 1 gifted per group,
     * indices 2 and 5 get the gift colour and index 6 stays paid.
     */
    fun showCardNumbers(textView: TextView, cards: ArrayList<BingoCardItem>, discount: Map<String, Any?>) {
        val builder = SpannableStringBuilder()
        val context = textView.context
        val paidColor = ContextCompat.getColor(context, R.color.bingo_primary)
        val giftColor = ContextCompat.getColor(context, R.color.bingo_secondary)
        val enabled = (discount["enabled"] as? Boolean) ?: false
        val paidRequired = (discount["paidRequired"] as? Long)?.toInt() ?: 0
        val giftedCount = (discount["giftedCount"] as? Long)?.toInt() ?: 0
        val groupSize = paidRequired + giftedCount
        cards.forEachIndexed { index, card ->
            val number = card.number.toString()
            // The positive-value checks run before the modulo, and && stops early. So when the
            // promotion is off or incomplete, index % groupSize is never computed with a zero
            // groupSize.
            val color = if (enabled && paidRequired > 0 && giftedCount > 0 && index % groupSize >= paidRequired) giftColor else paidColor
            val start = builder.length
            builder.append(number)
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (index < cards.size - 1) {
                builder.append(", ")
            }
        }
        textView.text = builder
    }

    /**
     * Clears the layout first so repeated calls do not add duplicate rows. An empty list shows a
     * single centred placeholder instead. The placeholder padding is in raw pixels.
     */
    fun populatePaymentMethods(layout: LinearLayout, methods: List<Pair<String, String>>) {
        layout.removeAllViews()
        val inflater = LayoutInflater.from(this)
        if (methods.isEmpty()) {
            val emptyText = TextView(this)
            emptyText.text = "No hay métodos configurados."
            emptyText.setTextColor(ContextCompat.getColor(this, R.color.method_value_text))
            emptyText.setPadding(0, 16, 0, 16)
            emptyText.gravity = Gravity.CENTER_HORIZONTAL
            layout.addView(emptyText)
            return
        }
        for (method in methods) {
            val row = inflater.inflate(R.layout.item_payment_method_row, layout, false)
            val tvLabel = row.findViewById<TextView>(R.id.tv_method_label)
            val tvValue = row.findViewById<TextView>(R.id.tv_method_value)
            val btnCopy = row.findViewById<ImageButton>(R.id.btn_copy_method)
            tvLabel.text = method.first
            tvLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvValue.text = method.second
            tvValue.setTextColor(ContextCompat.getColor(this, R.color.method_value_text))
            btnCopy.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bingo_primary))
            // Each copy button gets its own label-and-value pair through ButtonClickListener code
            // 18.
            btnCopy.setOnClickListener(ButtonClickListener(18, this, method))
            layout.addView(row)
        }
    }

    /**
     * A null reason shows a default text. The archive button's listener receives the button
     * itself, the report id (which may be null) and the dialog.
     */
    fun setupRejectionDialog(dialog: Dialog, reportId: String?, reason: String?) {
        dialog.findViewById<TextView>(R.id.tv_rejection_reason).text = reason ?: "Sin motivo especificado"
        dialog.findViewById<ImageButton>(R.id.btnContactSupport).setOnClickListener(MyCardsClickListener(this, 7))
        val button = dialog.findViewById<Button>(R.id.btn_archive_rejected)
        button.setOnClickListener(PaymentReportActionListener(this, button, reportId, dialog, 0))
    }

    /**
     * Hides the gift button and overlay and stops the bounce. Because showFloatingGift returns
     * early only while the button is visible, hiding it here lets a later gift show again.
     */
    fun openGiftsManager() {
        btnFloatingGift.visibility = View.GONE
        giftOverlay.visibility = View.GONE
        giftAnimator?.cancel()
    }

    /**
     * Returns with no effect if the dialog has no winner card view. The card starts invisible at
     * scale 0 and grows in over 1 s with a strong overshoot. loopSet, a bounce to 1.15 scale plus
     * a 3 s spin, is built and stored but not started here. entranceSet's end listener receives
     * this activity.
     */
    fun showWinnerCard(dialog: Dialog) {
        val winnerCardView = dialog.findViewById<BingoCardCanvasView>(R.id.winner_bingo_card) ?: return
        // N3 has no entry here, unlike the reward preview grid, which maps it to 0.
        val sampleNumbers = listOf(
            "B1" to 1L, "B2" to 2L, "B3" to 3L, "B4" to 4L, "B5" to 5L,
            "I1" to 16L, "I2" to 17L, "I3" to 18L, "I4" to 19L, "I5" to 20L,
            "N1" to 31L, "N2" to 32L, "N4" to 34L, "N5" to 35L,
            "G1" to 46L, "G2" to 47L, "G3" to 48L, "G4" to 49L, "G5" to 50L,
            "O1" to 61L, "O2" to 62L, "O3" to 63L, "O4" to 64L, "O5" to 65L
        )
        winnerCardView.updateState(0, sampleNumbers.toMap(), emptySet(), emptySet(), false, false, false, false)
        winnerCardView.setSkin(null)
        winnerCardView.scaleX = 0f
        winnerCardView.scaleY = 0f
        winnerCardView.alpha = 0f
        entranceSet?.cancel()
        entranceSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(winnerCardView, View.SCALE_X, 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(winnerCardView, View.SCALE_Y, 0f, 1f)
        val fadeIn = ObjectAnimator.ofFloat(winnerCardView, View.ALPHA, 0f, 1f)
        entranceSet?.playTogether(scaleX, scaleY, fadeIn)
        entranceSet?.duration = 1000
        entranceSet?.interpolator = OvershootInterpolator(4.5f)
        val bounceX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.15f)
        val bounceY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.15f)
        val bounceSet = ObjectAnimator.ofPropertyValuesHolder(winnerCardView, bounceX, bounceY)
        bounceSet.duration = 1200
        bounceSet.repeatCount = ObjectAnimator.INFINITE
        bounceSet.repeatMode = ObjectAnimator.REVERSE
        bounceSet.interpolator = AccelerateDecelerateInterpolator()
        val rotateZ = ObjectAnimator.ofFloat(winnerCardView, View.ROTATION, 0f, 360f)
        rotateZ.duration = 3000
        rotateZ.repeatCount = ObjectAnimator.INFINITE
        rotateZ.repeatMode = ObjectAnimator.RESTART
        rotateZ.interpolator = LinearInterpolator()
        loopSet?.cancel()
        loopSet = AnimatorSet()
        loopSet?.play(bounceSet)?.with(rotateZ)
        entranceSet?.addListener(AnimationEndListener(this, 13))
        entranceSet?.start()
        val btnClose = dialog.findViewById<Button>(R.id.btn_close_winner_screen)
        btnClose.setOnClickListener(DialogClickListener(this, dialog, 2))
    }

    /**
     * Counts adapter positions whose view type is 1. When columnMode is outside 1..3, a count of 4
     * or fewer gives 2 columns and more gives 3, so 5 such items give 3. The method returns
     * quietly if the manager or adapter is of another type.
     */
    fun updateGridColumns() {
        val manager = allCardsList.layoutManager as? GridLayoutManager ?: return
        val adapter = allCardsList.adapter as? BingoCardAdapter ?: return
        val cardCount = (0 until adapter.items.size).count { adapter.getItemViewType(it) == 1 }
        var spanCount = columnMode
        // Outside 1..3 the column count is chosen automatically from the number of cards
        if (spanCount !in 1..3) {
            spanCount = if (cardCount <= 4) 2 else 3
        }
        manager.spanCount = spanCount
    }

    fun buildIconLabel(text: String, icon: Drawable, font: Typeface): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        // The single space is a placeholder character that the image span at index 0 replaces.
        ssb.append(" ")
        // mutate keeps the tint from changing other users of the same drawable resource.
        val tintedIcon = icon.mutate().apply {
            setTint(ContextCompat.getColor(this@MyCardsActivity, R.color.bingo_active))
        }
        val span = CenteredImageSpan(tintedIcon, 2)
        ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val txtStr = " $text"
        val txtStart = ssb.length
        ssb.append(txtStr)
        val txtEnd = ssb.length
        // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so older
        // versions use TypefaceSpan2 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ssb.setSpan(TypefaceSpan(font), txtStart, txtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            ssb.setSpan(TypefaceSpan2(font, 4), txtStart, txtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), txtStart, txtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Returns at once when the button is already visible, so repeated calls neither replay the
     * sound nor start a second animator. The button bounces 40 px up and back every 1.5 s without
     * end.
     */
    fun showFloatingGift() {
        if (btnFloatingGift.visibility == View.VISIBLE) return
        btnFloatingGift.visibility = View.VISIBLE
        giftOverlay.visibility = View.VISIBLE
        playSound("sounds/effects/gift_appear.mp3")
        giftAnimator = ObjectAnimator.ofFloat(btnFloatingGift, "translationY", 0f, -40f, 0f).apply {
            duration = 1500
            interpolator = BounceInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Slides the banner in only when it is not already visible. Later calls update colours and
     * text without animating again. Only type "dinamica" gets the dynamic style, and every other
     * type is shown as a gift. count is inserted into the text as it is.
     */
    fun showPromoAlert(type: String, count: Long, giftId: String?) {
        if (promoAlertContainer.visibility != View.VISIBLE) {
            promoAlertContainer.alpha = 0f
            promoAlertContainer.translationY = -50f
            promoAlertContainer.visibility = View.VISIBLE
            promoAlertContainer.animate().translationY(0f).alpha(1f).setDuration(400).start()
        }
        val isDynamic = type == "dinamica"
        val color = ContextCompat.getColor(this, if (isDynamic) R.color.promo_dinamica else R.color.bingo_secondary)
        tvPromoAlertTitle.setTextColor(color)
        promoAlertContainer.setBackgroundResource(if (isDynamic) R.drawable.promo_alert_bg_dinamica else R.drawable.promo_alert_bg_gift)
        ivPromoAlertIcon.setImageResource(if (isDynamic) R.drawable.promo_icon_dinamica else R.drawable.promo_icon_gift)
        ivPromoAlertIcon.setColorFilter(color)
        ivPromoAlertIcon.setColorFilter(color)
        btnPromoAlertAction.setBackgroundResource(if (isDynamic) R.drawable.promo_action_bg_dinamica else R.drawable.bingo_secondary_background)
        btnPromoAlertAction.text = "Reclamar"
        if (isDynamic) {
            tvPromoAlertTitle.text = "¡CARTA DINÁMICA!"
            tvPromoAlertDesc.text = "Tienes $count carta sin reclamar."
        } else {
            tvPromoAlertTitle.text = "¡CARTAS DE REGALO!"
            tvPromoAlertDesc.text = "Tienes $count carta(s) de regalo."
        }
        btnPromoAlertAction.setOnClickListener(ButtonClickListener(17, this, giftId))
    }

    /**
     * Hides the points manager's loading state and copies the current points, rules and payment
     * status into the adapter. notifyDataSetChanged rebinds every row. updateGridColumns must run
     * after items are set, because it counts the adapter's items.
     */
    fun applyCards(items: List<CardState>) {
        pointsManager.hide()
        tvUserPointsBalance.visibility = View.VISIBLE
        cardsAdapter.items = items
        cardsAdapter.points = pointsBalance
        cardsAdapter.skinMap = loyaltyRules
        cardsAdapter.status = paymentStatus
        cardsAdapter.notifyDataSetChanged()
        updateGridColumns()
    }

    /**
     * Removes any previous listener before checking the id. A null or empty id therefore leaves no
     * payment listener at all, and only logs an error.
     */
    fun listenPaymentReport(dialog: Dialog, animator: ViewAnimator, rejectedReportId: String?) {
        paymentListener?.remove()

        if (rejectedReportId.isNullOrEmpty()) {
            Log.e("PaymentListener", "Error: Se intentó escuchar un ID nulo o vacío.")
            return
        }

        Log.d("PaymentListener", "Conectando listener al documento: $rejectedReportId")
        val docRef = firestore.collection("payment_reports").document(rejectedReportId)
        paymentListener = docRef.addSnapshotListener(ReportSnapshotListener(this, dialog, animator, 2))
    }

    /**
     * All in-screen sounds go through playAssetSound with code 9.
     */
    fun playSound(path: String) {
        playAssetSound(path, 9)
    }
}

package com.draridor.bingowin.ui.dinamica

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import app.admin.playAsset
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import dinamica.CenteredImageSpan
import dinamica.DinamicaClickListener
import dinamica.DinamicaFactory
import dinamica.DinamicaSnapshotListener
import dinamica.LoadInitialDataAction
import dinamica.NumberAdapter
import dinamica.PlayGuessAction
import dinamica.PrizeState
import dinamica.TypefaceSpan2
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlin.jvm.internal.Ref
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import loading.LoadingDialog
import com.draridor.bingowin.R

// The dinámica secreta: the player guesses the secret numbers of the day, with a few attempts
class DinamicaSecretaActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_STATE = 0
        const val INDEX = 0

        /** Loads the next page of the points history, as My cards does, into this screen's history dialog. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            MyCardsActivity.loadHistoryPage(isLoading, endReached, progressBar, firestore, documentId, lastDocument, historyAdapter, emptyView, historyList, 1)
        }

        /** A points amount with the points icon before it, in the given font. */
        @JvmStatic
        fun createPointsSpan(text: String, icon: Drawable, font: Typeface): SpannableStringBuilder {
            val ssb = SpannableStringBuilder()
            // The space is the placeholder that the image span covers.
            ssb.append(" ")
            ssb.setSpan(CenteredImageSpan(icon, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val start = ssb.length
            ssb.append(" $text")
            // The TypefaceSpan taking a Typeface exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ssb.setSpan(TypefaceSpan(font), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                ssb.setSpan(TypefaceSpan2(font, 4), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return ssb
        }

        /** Appends a square of the given colour, the marker that the rules explain. */
        @JvmStatic
        fun appendColorSpan(context: Context, ssb: SpannableStringBuilder, colorRes: Int) {
            val start = ssb.length
            ssb.append("■")
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(" ")
        }
    }

    val firestore: FirebaseFirestore = Firebase.firestore
    val auth: FirebaseAuth = Firebase.auth
    val functions: FirebaseFunctions = Firebase.functions("southamerica-east1")

    val numberAdapter: NumberAdapter by lazy { DinamicaFactory(this, 2).invoke() as NumberAdapter }
    val loadingDialog: LoadingDialog by lazy { DinamicaFactory(this, 1).invoke() as LoadingDialog }

    var maxAttempts = 10
    var totalNumbers = 200
    var targetGameId = "noche"
    var attempts = 0
    var currentPoints = 0L
    var hasAvailablePrizes = false
    var prizeState = PrizeState.NONE
    var pointsListener: ListenerRegistration? = null
    var balanceListener: ListenerRegistration? = null
    var prizesListener: ListenerRegistration? = null
    var attemptsListener: ListenerRegistration? = null

    lateinit var userPointsTextView: TextView
    lateinit var loyaltyPointsContainer: View
    lateinit var prizeCounterTextView: TextView
    lateinit var attemptsTextView: TextView
    lateinit var countdownOverlay: View
    lateinit var countdownTextView: TextView
    lateinit var btnBuyAttempt: Button
    lateinit var btnGoToReserve: Button
    lateinit var btnMyCards: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dinamica_secreta)

        userPointsTextView = findViewById(R.id.txtDinamicaPoints)
        loyaltyPointsContainer = findViewById(R.id.layoutDinamicaPoints)
        prizeCounterTextView = findViewById(R.id.txtDinamicaPrizeCounter)
        attemptsTextView = findViewById(R.id.txtDinamicaAttempts)
        countdownOverlay = findViewById(R.id.layoutDinamicaCountdown)
        countdownTextView = findViewById(R.id.txtDinamicaCountdown)
        btnBuyAttempt = findViewById(R.id.btnDinamicaBuyAttempt)
        btnGoToReserve = findViewById(R.id.btnDinamicaReserve)
        btnMyCards = findViewById(R.id.btnDinamicaMyCards)

        val rvNumbers = findViewById<RecyclerView>(R.id.rvDinamicaNumbers)
        rvNumbers.layoutManager = GridLayoutManager(this, 5)
        rvNumbers.adapter = numberAdapter

        btnBuyAttempt.setOnClickListener(DinamicaClickListener(this, 0))
        findViewById<View>(R.id.btnDinamicaInfo).setOnClickListener(DinamicaClickListener(this, 1))
        btnGoToReserve.setOnClickListener(DinamicaClickListener(this, 2))
        btnMyCards.setOnClickListener(DinamicaClickListener(this, 3))
        findViewById<View>(R.id.btnDinamicaBack).setOnClickListener(DinamicaClickListener(this, 4))
        findViewById<View>(R.id.btnDinamicaRules).setOnClickListener(DinamicaClickListener(this, 5))
        findViewById<View>(R.id.btnDinamicaWinners).setOnClickListener(DinamicaClickListener(this, 6))
        findViewById<View>(R.id.btnDinamicaHistory).setOnClickListener(DinamicaClickListener(this, 7))

        // The attempts listener takes the loading dialog down once the player's attempts arrive.
        loadingDialog.show(null)
        prizesListener = firestore.collection("dinamica_winning_numbers").addSnapshotListener(DinamicaSnapshotListener(this, 1))
        val uid = auth.currentUser?.uid
        if (uid != null) {
            attemptsListener = firestore.collection("dinamica_participaciones").document(uid).addSnapshotListener(DinamicaSnapshotListener(this, 2))
        } else {
            loadingDialog.dismiss()
        }
        lifecycleScope.launch { LoadInitialDataAction() }
    }

    override fun onDestroy() {
        pointsListener?.remove()
        balanceListener?.remove()
        prizesListener?.remove()
        attemptsListener?.remove()
        loadingDialog.dismiss()
        super.onDestroy()
    }

    /** The profile's id (the documents of the player's points and credits): the email, or the phone. */
    fun fetchProfileId(): String? {
        val user = auth.currentUser ?: return null
        return user.email?.takeIf { it.isNotEmpty() } ?: user.phoneNumber
    }

    /** Follows the player's balance; each change counts the label to the new value. */
    fun refreshPoints() {
        val profileId = fetchProfileId() ?: return
        balanceListener?.remove()
        balanceListener = firestore.collection("loyalty_points").document(profileId).addSnapshotListener(DinamicaSnapshotListener(this, 0))
    }

    /**
     * The player's prize for the target game: a dinámica card already reserved is applied to a card,
     * a dinámica credit still to use is a credit, neither is none.
     */
    suspend fun fetchPrizeState(): PrizeState {
        val user = auth.currentUser ?: return PrizeState.NONE
        val reservations = firestore.collection("artifacts/bingo-win-draridor/users/${user.uid}/reservations")
            .whereEqualTo("paymentStatus", "dinamica").get().await()
        if (reservations.documents.any { (it.getString("gameId") ?: "noche") == targetGameId }) {
            return PrizeState.APPLIED_TO_CARD
        }
        val profileId = fetchProfileId() ?: return PrizeState.NONE
        val credits = firestore.collection("dinamica_credits").document(profileId).get().await()
        val creditField = if (targetGameId == "tarde") "roulette_tarde_count" else "count"
        return if ((credits.getLong(creditField) ?: 0L) > 0L) PrizeState.CREDIT_AWARDED else PrizeState.NONE
    }

    /**
     * The grid can be played while the player has no prize, attempts are left and prizes remain;
     * with the attempts used up an extra one can be bought, and a prize shows its link.
     */
    fun updateUiState() {
        attemptsTextView.text = "Intentos: $attempts/$maxAttempts"
        val attemptsLeft = attempts < maxAttempts
        numberAdapter.setCanPlay(prizeState == PrizeState.NONE && attemptsLeft && hasAvailablePrizes)
        btnBuyAttempt.visibility = if (prizeState == PrizeState.NONE && !attemptsLeft && hasAvailablePrizes) View.VISIBLE else View.GONE
        btnGoToReserve.visibility = if (prizeState == PrizeState.CREDIT_AWARDED) View.VISIBLE else View.GONE
        btnMyCards.visibility = if (prizeState == PrizeState.APPLIED_TO_CARD) View.VISIBLE else View.GONE
    }

    fun onNumberClicked(number: Int) {
        lifecycleScope.launch { PlayGuessAction(number) }
    }

    fun showLoadingDialog(message: String): LoadingDialog {
        val dialog = LoadingDialog(this)
        dialog.show(message)
        return dialog
    }

    /** A toast on a background of the given colour. */
    fun showMessage(text: String, color: Int) {
        val layout = layoutInflater.inflate(R.layout.admin_custom_toast, findViewById<ViewGroup>(R.id.toast_layout))
        // Mutate the drawable so the tint does not affect other users of it
        val background = layout.findViewById<View>(R.id.toast_layout).background.mutate()
        background.setTint(ContextCompat.getColor(this, color))
        layout.findViewById<View>(R.id.toast_layout).background = background
        layout.findViewById<TextView>(R.id.toast_text).text = text
        with(Toast(applicationContext)) {
            duration = Toast.LENGTH_LONG
            view = layout
            show()
        }
    }

    /** The victory dialog with its icon, title and message; the callers set up its buttons. */
    private fun victoryDialog(title: String, message: CharSequence, iconRes: Int): Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_victory)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.findViewById<ImageView>(R.id.ivVicDialogIcon).setImageResource(iconRes)
        dialog.findViewById<TextView>(R.id.tvVicDialogTitle).text = title
        dialog.findViewById<TextView>(R.id.tvVicDialogMessage).text = message
        return dialog
    }

    /** Asks before an action; the action runs once confirmed. */
    fun showCustomConfirmation(title: String, message: CharSequence, iconRes: Int, showCancel: Boolean, onConfirm: () -> Any?) {
        val dialog = victoryDialog(title, message, iconRes)
        dialog.findViewById<View>(R.id.layoutActions).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.btnVicSecondary).visibility = View.GONE
        val btnCancel = dialog.findViewById<Button>(R.id.btnVicCancel)
        btnCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.btnVicConfirm).setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        dialog.show()
    }

    /** The outcome of a guess, with one button to close it. */
    fun showResultDialog(title: String, message: String, iconRes: Int) {
        val dialog = victoryDialog(title, message, iconRes)
        dialog.findViewById<View>(R.id.btnVicCancel).visibility = View.GONE
        dialog.findViewById<View>(R.id.btnVicConfirm).visibility = View.GONE
        val btnClose = dialog.findViewById<Button>(R.id.btnVicSecondary)
        btnClose.visibility = View.VISIBLE
        btnClose.text = "OK"
        btnClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** The win: where the free card went, by the prize state. */
    fun showWinEffects() {
        val message = if (prizeState == PrizeState.CREDIT_AWARDED) {
            "¡Adivinaste el número secreto! Tu carta gratis quedó guardada: resérvala para el juego."
        } else {
            "¡Adivinaste el número secreto! Tu carta gratis ya está en Mis Cartas."
        }
        showResultDialog("¡GANASTE!", message, R.drawable.ic_crown)
    }

    fun playSound(path: String) {
        playAsset(path, 1)
    }
}

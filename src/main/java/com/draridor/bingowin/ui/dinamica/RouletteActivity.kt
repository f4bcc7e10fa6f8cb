package com.draridor.bingowin.ui.dinamica

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.admin.RecyclerAdapter
import app.admin.playAsset
import app.dispatch2.ActionRunnable
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import dinamica.CenteredImageSpan
import dinamica.RouletteClickListener
import dinamica.RouletteEventListener
import dinamica.RouletteSlotType
import dinamica.TypefaceSpan2
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import androidx.appcompat.app.AppCompatActivity
import com.draridor.bingowin.R

// The roulette: one free spin a day for a card, points or nothing
class RouletteActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_INDEX = 0

        /** Loads the next page of the points history, as My cards does, into this screen's history dialog. */
        @JvmStatic
        fun loadPointsHistory(isLoading: Ref.BooleanRef, endReached: Ref.BooleanRef, progressBar: View, firestore: FirebaseFirestore, documentId: String, lastDocument: Ref.ObjectRef<DocumentSnapshot?>, historyAdapter: RecyclerAdapter, emptyView: TextView, historyList: RecyclerView) {
            MyCardsActivity.loadHistoryPage(isLoading, endReached, progressBar, firestore, documentId, lastDocument, historyAdapter, emptyView, historyList, 2)
        }

        /** A points amount with the points icon before it, in the given font. */
        @JvmStatic
        fun buildIconLabel(text: String, icon: Drawable, font: Typeface?): SpannableStringBuilder {
            val ssb = SpannableStringBuilder()
            // The space is the placeholder that the image span covers.
            ssb.append(" ")
            ssb.setSpan(CenteredImageSpan(icon, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val start = ssb.length
            ssb.append(" $text")
            if (font != null) {
                // The TypefaceSpan taking a Typeface exists only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ssb.setSpan(TypefaceSpan(font), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    ssb.setSpan(TypefaceSpan2(font, 4), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return ssb
        }

        /** One line of the prizes legend: the slot's icon in its colour, the prize in bold, then its text. */
        @JvmStatic
        fun appendBulletLine(ssb: SpannableStringBuilder, context: Context, font: Typeface?, iconRes: Int, colorRes: Int, title: String, text: String) {
            val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
            if (icon != null) {
                icon.setTint(ContextCompat.getColor(context, colorRes))
                val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
                icon.setBounds(0, 0, size, size)
                ssb.append(" ")
                ssb.setSpan(CenteredImageSpan(icon, 2), ssb.length - 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(" ")
            }
            val start = ssb.length
            ssb.append(title)
            ssb.setSpan(StyleSpan(Typeface.BOLD), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(text)
            ssb.append("\n")
        }
    }

    val firestore: FirebaseFirestore = Firebase.firestore
    val auth: FirebaseAuth = Firebase.auth

    var maxAttempts = 1
    var usedAttempts = 0
    var timeSlot = "tarde"
    var isSpinning = false
    // The points balance last shown, where the next count starts
    var lastSpinMillis = 0L
    // A roulette credit to reserve with in the target game
    var hasLoadedConfig = false
    // The dinámica card already reserved in the target game
    var isSoundReady = false
    val listeners = ArrayList<ListenerRegistration>()
    var userListeners = ArrayList<ListenerRegistration>()

    lateinit var rouletteView: RouletteView
    lateinit var tvUserPoints: TextView
    lateinit var tvAttempts: TextView
    lateinit var btnSpin: Button
    lateinit var btnGoToReserve: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roulette)

        rouletteView = findViewById(R.id.rouletteView)
        tvUserPoints = findViewById(R.id.txtRoulettePoints)
        tvAttempts = findViewById(R.id.txtRouletteAttempts)
        btnSpin = findViewById(R.id.btnSpin)
        btnGoToReserve = findViewById(R.id.btnRouletteGoToReserve)

        btnSpin.setOnClickListener(RouletteClickListener(this, 2))
        findViewById<View>(R.id.btnRouletteRules).setOnClickListener(RouletteClickListener(this, 3))
        findViewById<View>(R.id.btnRouletteHistory).setOnClickListener(RouletteClickListener(this, 4))
        findViewById<View>(R.id.btnRouletteWinners).setOnClickListener(RouletteClickListener(this, 5))
        findViewById<View>(R.id.btnRouletteInfo).setOnClickListener(RouletteClickListener(this, 6))
        findViewById<View>(R.id.btnRouletteClose).setOnClickListener(RouletteClickListener(this, 7))

        listeners.add(firestore.collection("public_site_content").document("roulette_config").addSnapshotListener(RouletteEventListener(this, 0)))
        val profileId = profileId()
        if (profileId != null) {
            listeners.add(firestore.collection("loyalty_points").document(profileId).addSnapshotListener(RouletteEventListener(this, 1)))
        }
        updateSpinButton()
    }

    override fun onDestroy() {
        listeners.forEach { it.remove() }
        userListeners.forEach { it.remove() }
        super.onDestroy()
    }

    /** The profile's id (the documents of the player's points and credits): the email, or the phone. */
    fun profileId(): String? {
        val user = auth.currentUser ?: return null
        return user.email?.takeIf { it.isNotEmpty() } ?: user.phoneNumber
    }

    /**
     * Follows the player's spins of the day, the roulette credit of the target game and the
     * dinámica card already reserved in it; the config sets the target game first, so a new config
     * follows them again.
     */
    fun loadUserAttempts(uid: String) {
        userListeners.forEach { it.remove() }
        userListeners = ArrayList()
        userListeners.add(firestore.collection("roulette_participations").document(uid).addSnapshotListener(RouletteEventListener(this, 2)))
        val profileId = profileId()
        if (profileId != null) {
            userListeners.add(firestore.collection("dinamica_credits").document(profileId).addSnapshotListener(RouletteEventListener(this, 3)))
        }
        userListeners.add(firestore.collection("artifacts/bingo-win-draridor/users/$uid/reservations")
            .whereEqualTo("paymentStatus", "dinamica").addSnapshotListener(RouletteEventListener(this, 4)))
    }

    /** The button spins while attempts are left; with none left it says so (a tap shows why). */
    fun updateSpinButton() {
        tvAttempts.text = "Intentos: $usedAttempts/$maxAttempts"
        if (isSpinning) return
        btnSpin.isEnabled = true
        btnSpin.text = if (usedAttempts < maxAttempts) "GIRAR" else "SIN INTENTOS"
    }

    /**
     * Turns the wheel onto a random slot and writes what it gave, in one transaction: the spin in
     * the player's participation (with its result), and for points the balance, its history entry
     * and the roulette's points total; for a card (while the stock lasts) a roulette credit for the
     * target game and one card less in stock. Prizes go to the winners list.
     */
    suspend fun spinWheel() {
        val slots = rouletteView.sectors
        val user = auth.currentUser
        val profileId = profileId()
        if (slots.isEmpty() || user == null || profileId == null) {
            isSpinning = false
            updateSpinButton()
            return
        }
        val index = Random.nextInt(slots.size)
        val slot = slots[index]
        val sweep = 360f / slots.size
        // Five whole turns, then the middle of the slot stops under the pointer at the top.
        rouletteView.rotation = 0f
        rouletteView.animate().rotation(360f * 5 + 360f - (index * sweep + sweep / 2f))
            .setDuration(4000).setInterpolator(DecelerateInterpolator()).start()
        playSound("sounds/effects/drumroll.mp3")
        delay(4000)

        val message = try {
            val profile = firestore.collection("user_profiles").document(profileId).get().await()
            val userName = profile.getString("userName") ?: "Ganador"
            val userPhone = profile.getString("userPhone") ?: ""
            val configRef = firestore.collection("public_site_content").document("roulette_config")
            firestore.runTransaction { transaction ->
                val config = transaction.get(configRef)
                var result = slot.type
                var prize: String? = null
                when (slot.type) {
                    RouletteSlotType.POINT -> {
                        val points = config.getLong("pointsAmount") ?: 50L
                        transaction.set(firestore.collection("loyalty_points").document(profileId), mapOf("balance" to FieldValue.increment(points)), SetOptions.merge())
                        transaction.set(firestore.collection("loyalty_points").document(profileId).collection("history").document(),
                            mapOf("reason" to "Premio de la ruleta", "pointsChange" to points, "timestamp" to Timestamp.now()))
                        transaction.set(configRef, mapOf("totalPointsAwarded" to FieldValue.increment(points)), SetOptions.merge())
                        prize = "$points puntos"
                    }
                    RouletteSlotType.CARD -> {
                        // With no card left in stock the slot gives nothing.
                        if ((config.getLong("cardStock") ?: 0L) > 0L) {
                            val creditField = if (timeSlot == "tarde") "roulette_tarde_count" else "count"
                            transaction.set(firestore.collection("dinamica_credits").document(profileId), mapOf(creditField to FieldValue.increment(1L)), SetOptions.merge())
                            transaction.update(configRef, "cardStock", FieldValue.increment(-1L))
                            prize = "Carta gratis"
                        } else {
                            result = RouletteSlotType.NULL
                        }
                    }
                    RouletteSlotType.NULL -> {}
                }
                if (prize != null) {
                    transaction.set(firestore.collection("roulette_winners").document(),
                        mapOf("prize" to prize, "userName" to userName, "userPhone" to userPhone, "gameId" to timeSlot, "wonAt" to FieldValue.serverTimestamp()))
                }
                transaction.set(firestore.collection("roulette_participations").document(user.uid),
                    mapOf("attempts" to FieldValue.increment(1L), "lastResult" to result.name, "lastSpinAt" to FieldValue.serverTimestamp()), SetOptions.merge())
                prize
            }.await()?.let { "¡Ganaste $it!" } ?: "¡Mejor suerte para la próxima!"
        } catch (e: Exception) {
            Log.e("Roulette", "Error al guardar el giro", e)
            "No se pudo guardar tu giro."
        }
        isSpinning = false
        updateSpinButton()
        runOnUiThread(ActionRunnable(this, 20))
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun playSound(path: String) {
        playAsset(path, 2)
    }
}

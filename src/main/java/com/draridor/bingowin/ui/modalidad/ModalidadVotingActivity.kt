/*
 * Shows a voting grid of bingo modalities and records the signed-in user's vote for the active
 * game context. onCreate reads the active context from app_config/game_context and then calls
 * loadModalities. loadModalities fills the patterns map once from bingo_patterns and joins it with
 * modalidad_votos documents into ModalityItems for the adapter. updateVote toggles the user's id
 * in the context's voter array and then reloads the list. gameContext must be settled before these
 * calls, because loadModalities, updateVote and hasReservations each read it to pick a field or
 * filter.
 */
package com.draridor.bingowin.ui.modalidad

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bingo.ModalityItem
import app.bingo.data.BingoDataCache
import app.voting.ModalityAdapter
import app.voting.PatternData
import app.voting.VotingClickListener
import app.voting.VotingResultHandler

import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

import com.draridor.bingowin.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ModalidadVotingActivity : AppCompatActivity() {

    private val firestore = Firebase.firestore
    val auth = Firebase.auth
    val functions = Firebase.functions("southamerica-east1")
    lateinit var adapter: ModalityAdapter
    var isAdmin = false
    lateinit var adminToggle: SwitchCompat
    private lateinit var btnBack: ImageButton
    private lateinit var btnInfo: ImageButton
    private lateinit var tvVotingContextLabel: TextView
    private val bingo: BingoDataCache by lazy { BingoDataCache }
    val loadingDialog by lazy { app.bingo2.ActivityClickListener(this) }
    /**
     * Holds only "noche" or "tarde" once onCreate's lookup finishes; the default "noche" applies
     * until then.
     */
    var gameContext: String = "noche"

    /**
     * The same set instance is passed to the adapter, so the activity and the adapter share one
     * selection.
     */
    val selectedIds = mutableSetOf<String>()
    /**
     * Keyed by document id in query order; whether it is empty is the only signal loadPatterns
     * uses to decide whether to query.
     */
    private val patterns = LinkedHashMap<String, PatternData>()

    private lateinit var adminPanel: LinearLayout
    lateinit var editText: EditText
    private lateinit var btnLockSelected: Button
    private lateinit var btnUnlockSelected: Button

    companion object {
        const val DEFAULT_MODE = 0

        suspend fun loadPatterns(a: ModalidadVotingActivity) {
            // Once any entry exists, later calls return without a query. If a load threw part-way,
            // the entries added before the failure still count as loaded.
            if (a.patterns.isNotEmpty()) return
            try {
                val snapshot = a.firestore.collection("bingo_patterns").get().await()
                for (doc in snapshot.documents) {
                    // A stored list such as [0, 4, 12.0] becomes {0, 4, 12}; a missing or non-list
                    // field gives an empty set, and a non-number element throws into the catch
                    // below.
                    val indices = (doc.get("indices") as? List<*>)?.map { (it as Number).toLong().toInt() }?.toSet() ?: emptySet()
                    // Without a name field, a document id such as "linea_doble" is shown as "LINEA
                    // DOBLE".
                    val name = doc.getString("name") ?: doc.id.replace("_", " ").uppercase()
                    a.patterns[doc.id] = PatternData(name, indices)
                }
            } catch (e: Exception) {
                Log.e("ModalidadVoting", "Error patrones", e)
            }
        }

        fun updateVote(a: ModalidadVotingActivity, item: ModalityItem, voterId: String) {
            val docRef = a.firestore.collection("modalidad_votos").document(item.id)
            // Morning and afternoon votes live in separate arrays of the same document.
            val field = if (a.gameContext == "tarde") "voters_afternoon" else "voters"
            // Acts as a toggle: a user who already voted is removed, otherwise added; arrayUnion
            // does not add an id that is already present.
            val updates = if (item.hasVoted) FieldValue.arrayRemove(voterId) else FieldValue.arrayUnion(voterId)
            // Firestore's update fails when the document does not exist, so a vote only lands on
            // an existing modalidad_votos entry.
            docRef.update(field, updates)
                .addOnSuccessListener {
                    Toast.makeText(a, "Tu voto ha sido registrado", Toast.LENGTH_SHORT).show()
                    // Reloading refetches the counts and hasVoted flags, so the grid reflects the
                    // stored arrays rather than a local guess.
                    a.loadModalities()
                }
                .addOnFailureListener { e ->
                    Log.e("ModalidadVoting", "Error actualizando voto", e)
                    Toast.makeText(a, "No se pudo registrar tu voto.", Toast.LENGTH_SHORT).show()
                }
        }

        /**
         * Reuses the victory dialog layout as a notice. Confirm only dismisses the dialog, while
         * the secondary "MIS CARTAS" button dismisses it and then runs listener.
         */
        fun showWaitDialog(a: ModalidadVotingActivity, message: String, listener: () -> Unit) {
            val dialog = Dialog(a)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back press and outside taps cannot close it; only the two visible buttons do.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_victory)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val ivIcon = dialog.findViewById<ImageView>(R.id.ivVicDialogIcon)
            val tvTitle = dialog.findViewById<TextView>(R.id.tvVicDialogTitle)
            val tvMsg = dialog.findViewById<TextView>(R.id.tvVicDialogMessage)
            val layoutActions = dialog.findViewById<View>(R.id.layoutActions)
            val btnConfirm = dialog.findViewById<Button>(R.id.btnVicConfirm)
            val btnSecondary = dialog.findViewById<Button>(R.id.btnVicSecondary)
            val btnCancel = dialog.findViewById<Button>(R.id.btnVicCancel)

            ivIcon.setImageResource(R.drawable.nineteen)
            tvTitle.text = "¡Un Momento!"
            tvMsg.text = message

            layoutActions.visibility = View.VISIBLE
            btnCancel.visibility = View.GONE
            btnSecondary.text = "MIS CARTAS"

            btnConfirm.setOnClickListener { dialog.dismiss() }
            btnSecondary.setOnClickListener {
                dialog.dismiss()
                listener()
            }

            dialog.show()
        }

        // True when the stored phone has at least one paid, gifted or "dinamica" reservation
        suspend fun hasReservations(a: ModalidadVotingActivity): Boolean {
            val prefs = a.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
            // Without a stored phone the check answers false with no query.
            val phone = prefs.getString("user_phone_number", null) ?: return false

            val statuses = listOf("paid", "gifted", "dinamica")

            var query = a.firestore.collectionGroup("reservations")
                .whereEqualTo("userPhone", phone)
                .whereIn("paymentStatus", statuses)

            // In "noche" no gameId filter is added, so a matching reservation from any game
            // counts; in "tarde" it must carry gameId "tarde".
            if (a.gameContext == "tarde") {
                query = query.whereEqualTo("gameId", "tarde")
            }

            // Only existence matters, so one document is enough.
            val snapshot = query.limit(1).get().await()
            return !snapshot.isEmpty
        }
    }

    fun repository(): BingoDataCache = bingo

    fun reload() {
        // Exceptions from clearing the cache are ignored so the pattern load still runs. Because
        // patterns is not cleared, the load below only queries when the map is still empty.
        try { repository().clear() } catch (e: Exception) {}
        // Ejecutar en el lifecycle scope de la ACTIVIDAD
        lifecycleScope.launch {
            com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity.loadPatterns(this@ModalidadVotingActivity)
        }
    }

    // The modalities open to voting are the modalidad_votos documents that have a pattern; each
    // counts the voters of the current context, most voted first.
    fun loadModalities() {
        // Patterns are awaited first because the join below drops any vote document whose id has
        // no pattern.
        lifecycleScope.launch {
            com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity.loadPatterns(this@ModalidadVotingActivity)
            try {
                val uid = auth.currentUser?.uid
                val field = if (gameContext == "tarde") "voters_afternoon" else "voters"
                val snapshot = firestore.collection("modalidad_votos").get().await()
                val items = snapshot.documents.mapNotNull { doc ->
                    val pattern = patterns[doc.id] ?: return@mapNotNull null
                    // A missing or non-list voter field counts as zero votes.
                    val voters = doc.get(field) as? List<*> ?: emptyList<Any>()
                    ModalityItem(
                        id = doc.id,
                        name = pattern.name,
                        votes = voters.size,
                        hasVoted = uid != null && uid in voters,
                        isEnabled = doc.getBoolean("isEnabled") ?: true,
                        isLocked = doc.getBoolean("isLocked") ?: false,
                        patternIndices = pattern.indices,
                        lockedUntil = doc.getTimestamp("lockedUntil")
                    )
                }.sortedByDescending { it.votes }
                // sortedByDescending is stable, so modalities tied on votes keep the order
                // Firestore returned them in.
                adapter.submitList(items)
            } catch (e: Exception) {
                Log.e("ModalidadVoting", "Error modalidades", e)
            }
        }
    }

    fun setContextLabel(afternoon: Boolean) {
        // "2 PM" stands for the "tarde" context and "8 PM" for "noche".
        tvVotingContextLabel.text = if (afternoon) "2 PM" else "8 PM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_modalidad_voting)
        // Pads the root view by the system bar insets so edge-to-edge content stays clear of the
        // status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val prefs = getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
        // Read once before the adapter is built, so the admin flag it receives stays fixed for
        // this activity instance.
        isAdmin = prefs.getBoolean("IS_ADMIN_LOGGED_IN", false)

        btnBack = findViewById(R.id.btn_back)
        btnInfo = findViewById(R.id.btn_info)
        adminToggle = findViewById(R.id.sw_admin_mode)
        tvVotingContextLabel = findViewById(R.id.tv_voting_context_label)

        adminPanel = findViewById(R.id.admin_panel)
        editText = findViewById(R.id.et_new_option)
        btnLockSelected = findViewById(R.id.btn_lock_selected)
        btnLockSelected.text = "BLOQUEAR SELECCIÓN"
        btnUnlockSelected = findViewById(R.id.btn_unlock_selected)
        btnUnlockSelected.text = "DESBLOQUEAR SELECCIÓN"
        val recycler = findViewById<RecyclerView>(R.id.rv_modalidad)

        adapter = ModalityAdapter(
            isAdmin,
            selectedIds,
            VotingResultHandler(this, 3),
            VotingResultHandler(this, 4),
            {
                // Runs in lifecycleScope so the suspend reservation check can await Firestore and
                // is cancelled when the activity is destroyed.
                lifecycleScope.launch {
                    // 1. ¿El juego está lleno? LO SACA DE INMEDIATO
                    if (com.draridor.bingowin.ROOT.isFullCards) {
                        com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity.showWaitDialog(this@ModalidadVotingActivity, "Lo sentimos, ya se vendieron todas las cartas.") {}
                        return@launch
                    }

                    // 2. Si hay cupos, ¿Existe la reserva? Si existe, SIEMPRE LO DEJA ENTRAR
                    val hasRes = try {
                        com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity.hasReservations(this@ModalidadVotingActivity)
                    } catch (e: kotlinx.coroutines.CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Log.e("ModalidadVoting", "Error reservas", e)
                        Toast.makeText(this@ModalidadVotingActivity, "No se pudo verificar tu reserva.", Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    if (hasRes) {
                        val intent = android.content.Intent(this@ModalidadVotingActivity, com.draridor.bingowin.ui.mycards.MyCardsActivity::class.java)
                        // FLAG_ACTIVITY_NEW_TASK is added to the intent that opens
                        // MyCardsActivity.
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        return@launch
                    }

                    // 3. Juego con cupos y NO tiene reserva -> Bloqueamos y mostramos mensaje
                    val msg = if (com.draridor.bingowin.ROOT.phase == "IN_PROGRESS") {
                        "El juego ya está en curso.\nSolo reservar cartas estará disponible hasta las 19:54."
                    } else {
                        "El juego está en curso y la reserva de cartas ya está cerrada."
                    }
                    // The listener is empty, so "MIS CARTAS" here only closes the dialog.
                    com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity.showWaitDialog(this@ModalidadVotingActivity, msg) {}
                }
            }
        )

        // Two columns of modality cards.
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = adapter

        btnBack.setOnClickListener { finish() }
        btnInfo.setOnClickListener(VotingClickListener(this, 1))
        btnLockSelected.setOnClickListener(VotingClickListener(this, 2))
        btnUnlockSelected.setOnClickListener(VotingClickListener(this, 3))
        // Non-admins never see the lock, unlock and new-option controls.
        adminPanel.visibility = if (isAdmin) View.VISIBLE else View.GONE

        // Cleared before the context lookup, so data for this screen is fetched fresh.
        repository().clear()

        firestore.collection("app_config").document("game_context")
            .get()
            .addOnSuccessListener { doc ->
                val raw = (doc.getString("activeGameId") ?: "noche").lowercase().trim()
                // Input such as " Afternoon " lowercases and trims to "afternoon" and maps to
                // "tarde"; any other value, or a missing field, maps to "noche".
                gameContext = if (raw == "tarde" || raw == "afternoon") "tarde" else "noche"
                setContextLabel(gameContext == "tarde")
                loadModalities()
            }
            .addOnFailureListener {
                // On a failed lookup the screen falls back to the evening context and still loads
                // the list.
                gameContext = "noche"
                setContextLabel(false)
                loadModalities()
            }
    }
}

/*
 * Keeps the live bingo game read from a Firestore document, and publishes it and network
 * connectivity as StateFlows. initialize runs once: it registers the shared network callback if no
 * connectivity manager exists yet, and mirrors SharedStates.networkStateFlow into this object's
 * own flow. restartListener attaches a new GameStateListener to the current document reference.
 * switchContext points that reference at another document and restarts the listener only if one is
 * already attached. parseGameState turns a snapshot into a GameState with defaults for missing
 * fields. _gameState is internal, so other code in the module can write to it.
 */
package bingo.game

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * GameStateManager: El gestor central para el estado del juego.
 */
object GameStateManager {

    /**
     * The getter calls Firebase.firestore on every access instead of storing the instance.
     */
    private val firestore: FirebaseFirestore get() = Firebase.firestore
    private var snapshotListener: ListenerRegistration? = null
    /**
     * Starts on the base path, which is the context for any value other than "tarde".
     * switchContext replaces this reference.
     */
    private var gameStateRef: DocumentReference = firestore.document("artifacts/bingo-win-draridor/public/bingo/gameState/live")
    private var initialized = false

    // Flujos de estado
    internal val _gameState = MutableStateFlow(GameState())
    val gameStateFlow: StateFlow<GameState> = _gameState.asStateFlow()

    // Flujo de estado para la conectividad
    private val _isNetworkConnectedFlow = MutableStateFlow<Boolean?>(true)
    val isNetworkConnectedFlow: StateFlow<Boolean?> = _isNetworkConnectedFlow.asStateFlow()

    // Función de inicialización
    fun initialize(context: Context) {
        // initialized is set only after all steps below, so every later call returns here without
        // registering or collecting a second time.
        if (initialized) return

        // Registrar el NetworkCallback
        if (SharedStates.connectivityManager == null) {
            // The application context is used, so the stored manager does not keep a reference to
            // the caller's context.
            SharedStates.connectivityManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            SharedStates.connectivityManager?.registerDefaultNetworkCallback(SharedStates.networkCallback)

            // Estado inicial sin red activa
            if (SharedStates.connectivityManager?.activeNetwork == null) {
                // If an active network exists at this point, the flag keeps its current value
                // until the callback reports a change.
                SharedStates.networkFlow.value = false
            }
        }

        // Reflejar el estado de red compartido en este gestor
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is not stored, so this collection runs for as long as the process does.
            SharedStates.networkStateFlow.collect { isConnected ->
                _isNetworkConnectedFlow.value = isConnected
            }
        }

        initialized = true
    }

    // --- Función de parseo centralizada ---
    fun parseGameState(snapshot: DocumentSnapshot): GameState {
        try {
            // If the field is missing or not a map, the result is null. extraPointsAwarded accepts
            // any Number, so 5.0 becomes 5L, and a missing value becomes 0L.
            val winnerDisplay = (snapshot.get("winnerDisplay") as? Map<*, *>)?.let {
                WinnerDisplayInfo(
                    userName = it["userName"] as? String,
                    cardNumber = it["cardNumber"] as? String,
                    cardData = it["cardData"] as? Map<*, *>,
                    userPhone = it["userPhone"] as? String,
                    skinId = it["skinId"] as? String,
                    extraPointsAwarded = (it["extraPointsAwarded"] as? Number)?.toLong() ?: 0L
                )
            }

            val calledNumbers = snapshot.get("calledNumbers") as? List<Long> ?: emptyList()

            // Some defaults here differ from the GameState constructor. A document without
            // gameStatus parses as "PLAYING", not "LOADING", and a missing gameActive gives false,
            // not true.
            return GameState(
                currentNumber = snapshot.getLong("currentNumber"),
                recentNumbers = snapshot.get("recentNumbers") as? List<Long> ?: emptyList(),
                activePattern = snapshot.getString("activePattern"),
                currentRound = snapshot.getLong("currentRound")?.toInt() ?: 0,
                isPaused = snapshot.getBoolean("isPaused") ?: true,
                totalRounds = snapshot.getLong("totalRounds")?.toInt() ?: 1,
                gameStatus = snapshot.getString("gameStatus") ?: "PLAYING",
                gameActive = snapshot.getBoolean("gameActive") ?: false,
                pauseRequested = snapshot.getBoolean("pauseRequested") ?: false,
                lastBingoTimestamp = snapshot.getTimestamp("lastBingoTimestamp"),
                calledNumbers = calledNumbers,
                winnerDisplay = winnerDisplay,
                lastBallTimestamp = snapshot.getTimestamp("lastBallTimestamp"),
                livePlayerCount = snapshot.getLong("livePlayerCount") ?: 0L,
                // --- CAMPOS PARA RONDAS ESPECIALES ---
                roundType = snapshot.getString("roundType") ?: "normal",
                roundPoints = snapshot.getLong("roundPoints")?.toInt() ?: 0,
                roundName = snapshot.getString("roundName") ?: ""
            )
        } catch (e: Exception) {
            Log.e("GameStateManager", "Error crítico al parsear el snapshot de Firestore.", e)
            // All other fields keep the constructor defaults, for example isPaused = true and
            // currentRound = 0.
            return GameState(gameStatus = "ERROR") // Retornamos un estado de error.
        }
    }

    // Función para cambiar el contexto de hora
    fun switchContext(gameContext: String) {
        val basePath = "artifacts/bingo-win-draridor/public/bingo/gameState/live"
        // "tarde" maps to ".../live_afternoon". Any other string, including a misspelling, falls
        // back to the base path.
        val newPath = if (gameContext == "tarde") {
            "${basePath}_afternoon"
        } else {
            basePath
        }

        gameStateRef = firestore.document(newPath)
        Log.d("GameStateManager", "Contexto cambiado a: $gameContext (Path: ${gameStateRef.path})")

        // If no listener is running yet, the new path takes effect on the next restartListener
        // call.
        if (snapshotListener != null) {
            Log.d("GameStateManager", "Reiniciando listener para aplicar el nuevo contexto: $gameContext")
            restartListener()
        }
    }

    // Función para reiniciar el listener
    fun restartListener() {
        // The old registration is removed first so that two listeners on different documents do
        // not both deliver updates.
        snapshotListener?.remove()
        snapshotListener = null

        Log.d("GameStateManager", "Iniciando listener en: ${gameStateRef.path}")

        // Inicia una nueva instancia del Listener
        snapshotListener = gameStateRef.addSnapshotListener(GameStateListener())
    }
}

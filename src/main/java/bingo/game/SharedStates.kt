package bingo.game

import android.net.ConnectivityManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Network state shared by the game screens: the connectivity service, its callback and the last
 * connected value it reported.
 */
object SharedStates {
    var connectivityManager: ConnectivityManager? = null
    val networkCallback = NetworkStateCallback()
    val networkFlow = MutableStateFlow<Boolean?>(true)
    val networkStateFlow: StateFlow<Boolean?> = networkFlow.asStateFlow()
}

package bingo.game

import android.net.ConnectivityManager
import android.net.Network

/**
 * Implementación del NetworkCallback.
 * Actualiza SharedStates.networkFlow cuando cambia el estado de la red.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        SharedStates.networkFlow.value = true
    }

    /**
     * With default-network registration, a switch between networks arrives as onLost then
     * onAvailable, ending true.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        SharedStates.networkFlow.value = false
    }
}

/*
 * Decides whether the user may pass the subscription gate and publishes the result as a state
 * flow. On creation it shows any cached access at once, starts watching for internet-capable
 * networks, and then either checks with the repository or reports that the first check needs a
 * connection. A network becoming available triggers a refresh that keeps the current screen. Only
 * one check runs at a time, and a failed check falls back to the cached access before reporting an
 * error. The network callback is unregistered when the view model is cleared.
 */
package com.lanrelia.ledger.feature.subscription

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.repository.SubscriptionAccess
import com.lanrelia.ledger.data.repository.SubscriptionRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = SubscriptionRepository(application)
    private val connectivityManager = application.getSystemService(
        Context.CONNECTIVITY_SERVICE,
    ) as ConnectivityManager
    private val _state = MutableStateFlow<SubscriptionGateState>(SubscriptionGateState.Loading)
    val state: StateFlow<SubscriptionGateState> = _state.asStateFlow()

    private var refreshJob: Job? = null
    private var networkCallbackRegistered = false

    /**
     * Re-checks when a network with internet becomes available, without switching to Loading, so a
     * user already past the gate is not interrupted.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            refresh(showLoading = false)
        }
    }

    init {
        val cachedAccess = repository.getCachedAccess()
        if (cachedAccess != null) {
            _state.value = gateStateFor(cachedAccess)
        }
        registerNetworkMonitor()
        if (isInternetNetworkAvailable()) {
            // Loading is shown only when nothing cached is on screen; with a cache, the check runs
            // behind the cached state.
            refresh(showLoading = cachedAccess == null)
        } else if (cachedAccess == null) {
            _state.value = SubscriptionGateState.Error(
                "Internet connection is required for the first subscription verification.",
            )
        }
    }

    fun refresh() {
        refresh(showLoading = true)
    }

    private fun refresh(showLoading: Boolean) {
        // Returns while a check is still running, so a manual refresh during a network-triggered
        // one is dropped without switching to Loading.
        if (refreshJob?.isActive == true) return
        if (showLoading) {
            _state.value = SubscriptionGateState.Loading
        }
        refreshJob = viewModelScope.launch {
            try {
                val access = repository.checkOrCreateTrial()
                _state.value = gateStateFor(access)
            } catch (error: Exception) {
                // Fall back to the cached access when the check fails.
                val cachedAccess = repository.getCachedAccess()
                // A cached expired record still yields Expired rather than Error, so a failed
                // check shows the last known state when one exists.
                _state.value = if (cachedAccess != null) {
                    gateStateFor(cachedAccess)
                } else {
                    SubscriptionGateState.Error(error.message)
                }
            }
        }
    }

    private fun gateStateFor(access: SubscriptionAccess): SubscriptionGateState {
        return if (access.accessAllowed) {
            SubscriptionGateState.Granted(access)
        } else {
            SubscriptionGateState.Expired(access)
        }
    }

    private fun isInternetNetworkAvailable(): Boolean {
        // Returns false when there is no active network or its capabilities are unavailable.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun registerNetworkMonitor() {
        // The flag prevents a second registration and tells onCleared whether to unregister; if
        // registration throws it stays false, and only refresh calls will re-check.
        if (networkCallbackRegistered) return
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback)
            networkCallbackRegistered = true
        } catch (ignored: Exception) {
        }
    }

    fun clearLocalCache() {
        repository.clearLocalCache()
    }

    override fun onCleared() {
        if (networkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (ignored: Exception) {
            }
            networkCallbackRegistered = false
        }
        super.onCleared()
    }
}

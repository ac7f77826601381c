/*
 * Exposes one buyer's record and paisa balance as a single StateFlow built from two repository
 * streams, and deletes that buyer on request.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BuyerDetailsViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    /**
     * checkNotNull throws IllegalStateException if the buyerId argument is absent, failing
     * construction.
     */
    private val buyerId: String = checkNotNull(savedStateHandle.get<String>("buyerId"))

    /**
     * combine waits until both flows emit; before that, subscribers see the default state with
     * isLoading true.
     */
    val uiState: StateFlow<BuyerDetailsUiState> = combine(
        buyerRepository.observeBuyerById(buyerId),
        partyLedgerRepository.observeBuyerBalance(buyerId)
    ) { buyer, currentBalancePaisa ->
        BuyerDetailsUiState(
            buyer = buyer,
            currentBalancePaisa = currentBalancePaisa,
            isLoading = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = BuyerDetailsUiState()
    )

    fun archiveBuyer(onSuccess: () -> Unit) {
        val currentState = uiState.value
        if (currentState.isArchiving) return

        viewModelScope.launch {
            try {
                buyerRepository.deleteBuyer(buyerId)
                // Called only if deleteBuyer returns normally; on an exception the trace is
                // printed and onSuccess is skipped.
                onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

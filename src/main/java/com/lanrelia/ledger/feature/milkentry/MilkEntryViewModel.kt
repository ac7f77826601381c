/*
 * Merges live supplier and buyer lists from one shared database into a single StateFlow of screen
 * state.
 */
package com.lanrelia.ledger.feature.milkentry

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class MilkEntryViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val buyerRepository = BuyerRepository(database)

    /**
     * combine emits only once both sources have emitted, so collectors see the default loading
     * state until then. After that, each new list from either side rebuilds the state with
     * isLoading false. WhileSubscribed(5_000) keeps collecting for five seconds after the last
     * collector leaves, so a brief gap does not restart the upstream flows.
     */
    val uiState: StateFlow<MilkEntryUiState> =
        combine(
            supplierRepository.observeAllSuppliers(),
            buyerRepository.observeAllBuyers(),
        ) { suppliers, buyers ->
            MilkEntryUiState(
                suppliers = suppliers,
                buyers = buyers,
                isLoading = false,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = MilkEntryUiState(),
        )
}

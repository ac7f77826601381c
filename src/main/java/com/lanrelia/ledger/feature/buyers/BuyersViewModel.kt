/*
 * Holds the buyer search query and turns it into screen state. Each query change cancels the
 * previous repository flow and starts either the full buyer list or a search with the trimmed
 * text. Every emission is mapped into a loaded state. The result is shared as a StateFlow that
 * keeps running five seconds after the last collector leaves. Until the first result arrives,
 * collectors see the default loading state.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.BuyerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class BuyersViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val searchQuery = MutableStateFlow("")

    val uiState: StateFlow<BuyersUiState> = searchQuery
        .flatMapLatest { query ->
            // A blank query lists every buyer; otherwise search with the trimmed text.
            val sourceFlow = if (query.trim().isBlank()) {
                buyerRepository.observeAllBuyers()
            } else {
                buyerRepository.searchBuyers(query.trim())
            }
            // The state keeps the untrimmed query so the field shows what was typed. For example,
            // "  ann" searches for "ann" but still displays "  ann".
            sourceFlow.map { buyers ->
                BuyersUiState(
                    buyers = buyers,
                    searchQuery = query,
                    isLoading = false
                )
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = BuyersUiState()
        )

    fun updateSearchQuery(value: String) {
        searchQuery.value = value
    }

    fun clearSearch() {
        searchQuery.value = ""
    }
}

/*
 * Turns a search text into a live supplier list for the suppliers screen. Each new query switches
 * the repository flow, and the previous query's flow is cancelled. The results are then paired
 * with the current text to build a SupplierUiState. That state is shared through stateIn. Upstream
 * work stops 5 seconds after the last collector leaves.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.SupplierRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class SupplierViewModel(application: Application) : AndroidViewModel(application) {

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)

    /**
     * The single source of the search text. Both suppliersFlow and uiState read it, so each write
     * starts a new repository query and a new UI state.
     */
    private val searchQuery = MutableStateFlow("")

    // Blank queries list every supplier; otherwise the trimmed query is searched.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val suppliersFlow: Flow<List<SupplierEntity>> = searchQuery.flatMapLatest { query ->
        if (query.isBlank()) {
            supplierRepository.observeAllSuppliers()
        } else {
            // Only the search is trimmed. For example, typing "  milk " searches "milk", but
            // uiState still shows "  milk ".
            supplierRepository.searchSuppliers(query.trim())
        }
    }

    /**
     * combine emits only after both flows have produced a value. Until the first repository list
     * arrives, collectors see the default SupplierUiState. totalSuppliers counts the filtered
     * list, not every supplier.
     */
    val uiState: StateFlow<SupplierUiState> = combine(
        suppliersFlow,
        searchQuery,
    ) { suppliers, query ->
        SupplierUiState(
            suppliers = suppliers,
            searchQuery = query,
            totalSuppliers = suppliers.size,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = SupplierUiState(),
    )

    fun updateSearchQuery(query: String) {
        searchQuery.value = query
    }

    /**
     * An empty query is blank, so suppliersFlow switches back to observing every supplier.
     */
    fun clearSearch() {
        searchQuery.value = ""
    }
}

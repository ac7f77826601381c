/*
 * Reads the supplier id from saved state, then keeps a StateFlow of SupplierMilkHistoryUiState in
 * step with the repositories by combining the supplier flow and the transaction flow. Each
 * emission rebuilds the whole state from SUPPLIER_IN transactions but carries over the two delete
 * fields. deleteTransaction sets those fields before and after the repository delete.
 * clearDeleteError lets the screen dismiss a failed delete.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupplierMilkHistoryViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing key gives an empty id, which observeMilkHistory reports as supplier not found.
     */
    private val supplierId: String = savedStateHandle["supplierId"] ?: ""

    private val db: AppDatabase = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(db)
    private val milkTransactionRepository = MilkTransactionRepository(db)

    /**
     * isLoading starts true by default and stays so until the first combined emission.
     */
    private val _uiState = MutableStateFlow(SupplierMilkHistoryUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierMilkHistoryUiState> = _uiState.asStateFlow()

    init {
        observeMilkHistory()
    }

    private fun observeMilkHistory() {
        // With no id there is nothing to observe, so loading ends at once with the not-found flag
        // set.
        if (supplierId.isBlank()) {
            _uiState.update { it.copy(isLoading = false, supplierNotFound = true) }
            return
        }

        viewModelScope.launch {
            // combine emits only after both flows have emitted once, then rebuilds the state
            // whenever either emits again.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                milkTransactionRepository.observeSupplierTransactions(supplierId)
            ) { supplier, transactions ->
                // Only milk received from the supplier counts towards the history and totals
                val supplierIn = transactions.filter { it.type == "SUPPLIER_IN" }
                // The delete fields are read from the current value, not left at their defaults,
                // so an emission during a delete keeps the pending id and any shown error.
                SupplierMilkHistoryUiState(
                    supplierId = supplierId,
                    supplierName = supplier?.name.orEmpty(),
                    transactions = supplierIn,
                    totalQuantityMl = supplierIn.sumOf { it.quantityMl },
                    totalAmountPaisa = supplierIn.sumOf { it.totalAmountPaisa },
                    morningQuantityMl = supplierIn.filter { it.session == "MORNING" }.sumOf { it.quantityMl },
                    eveningQuantityMl = supplierIn.filter { it.session == "EVENING" }.sumOf { it.quantityMl },
                    isLoading = false,
                    supplierNotFound = supplier == null,
                    deletingTransactionId = _uiState.value.deletingTransactionId,
                    deleteError = _uiState.value.deleteError
                )
            }.collect { state -> _uiState.value = state }
        }
    }

    fun deleteTransaction(transactionId: String) {
        // Only one delete runs at a time, so a call made while another is pending is ignored.
        if (transactionId.isBlank() || _uiState.value.deletingTransactionId != null) return

        _uiState.update { it.copy(deletingTransactionId = transactionId, deleteError = false) }

        viewModelScope.launch {
            try {
                milkTransactionRepository.deleteTransaction(transactionId)
                _uiState.update { it.copy(deletingTransactionId = null, deleteError = false) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the pending id lets the user retry. deleteError stays true until
                // clearDeleteError is called or the next delete starts.
                _uiState.update { it.copy(deletingTransactionId = null, deleteError = true) }
            }
        }
    }

    fun clearDeleteError() {
        _uiState.update { it.copy(deleteError = false) }
    }
}

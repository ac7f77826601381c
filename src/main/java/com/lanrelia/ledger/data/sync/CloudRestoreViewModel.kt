/*
 * Runs a cloud restore for the current user in the view model's coroutine scope and publishes
 * progress, counts or an error as a StateFlow of CloudRestoreUiState. restoreFromCloud marks the
 * state as restoring before it launches the work, and clearStatus returns the state to its
 * defaults.
 */
package com.lanrelia.ledger.data.sync

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CloudRestoreViewModel(application: Application) : AndroidViewModel(application) {
    private val restoreManager = CloudRestoreManager(application)
    private val _uiState = MutableStateFlow(CloudRestoreUiState())
    val uiState: StateFlow<CloudRestoreUiState> = _uiState.asStateFlow()

    fun restoreFromCloud() {
        // A call made while isRestoring is still true returns without starting a second restore.
        if (_uiState.value.isRestoring) return

        // Set before launching, so the guard above sees true at once; success and error flags from
        // an earlier run are cleared.
        _uiState.update {
            it.copy(
                isRestoring = true,
                restoreSuccess = false,
                errorMessage = null
            )
        }

        viewModelScope.launch {
            try {
                val result = restoreManager.restoreCurrentUser()
                // Each count is copied from the result; for example, 3 suppliers and 40 milk
                // transactions with all else zero give totalRecordsRestored 43.
                _uiState.update {
                    it.copy(
                        isRestoring = false,
                        restoreSuccess = true,
                        totalRecordsRestored = result.totalRecords,
                        suppliersRestored = result.suppliers,
                        buyersRestored = result.buyers,
                        milkTransactionsRestored = result.milkTransactions,
                        cashLedgerEntriesRestored = result.cashLedgerEntries,
                        partyLedgerEntriesRestored = result.partyLedgerEntries,
                        feedItemsRestored = result.feedItems,
                        feedTransactionsRestored = result.feedTransactions,
                        supplierPaymentTermsRestored = result.supplierPaymentTerms,
                        settlementsRestored = result.settlements,
                        errorMessage = null
                    )
                }
            } catch (e: Exception) {
                // Replaces the whole state instead of copying it, so counts from an earlier
                // success reset to zero; a null message falls back to the fixed text.
                _uiState.value = CloudRestoreUiState(
                    errorMessage = e.message ?: "Cloud restore failed."
                )
            }
        }
    }

    /**
     * Resets to the idle defaults but does not cancel a restore already running.
     */
    fun clearStatus() {
        _uiState.value = CloudRestoreUiState()
    }
}

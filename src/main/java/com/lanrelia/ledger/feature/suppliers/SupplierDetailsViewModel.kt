/*
 * Combines four repository flows keyed by the saved-state supplierId with a local
 * archive-operation flow into one StateFlow. archiveSupplier moves that flow through in-progress,
 * success or failure. consumeArchiveSuccess clears success after the caller handles it; until
 * then, a missing supplier is not reported as not found.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class SupplierDetailsViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing key becomes an empty id. The flows below still observe it, but archiveSupplier
     * refuses to run.
     */
    private val supplierId: String = savedStateHandle.get<String>("supplierId") ?: ""
    private val appDatabase = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(appDatabase)
    private val partyLedgerRepository = PartyLedgerRepository(appDatabase)

    /**
     * Each update here re-runs the combine below with the latest repository values.
     */
    private val archiveState = MutableStateFlow(ArchiveOperationState())

    private val supplierFlow = supplierRepository.observeSupplierById(supplierId)
    private val balanceFlow = partyLedgerRepository.observeSupplierBalance(supplierId)
    // observe outstanding advance balance from party ledger
    private val advanceBalanceFlow = partyLedgerRepository.observeSupplierAdvanceBalance(supplierId)
    // observe payment terms (allowAdvance flag)
    private val paymentTermsFlow = supplierRepository.observePaymentTermsBySupplier(supplierId)

    /**
     * combine emits only after all five flows have emitted once, so isLoading stays true until
     * then. Null terms give allowAdvance false. Upstream collection stops five seconds after the
     * last collector leaves.
     */
    val uiState: StateFlow<SupplierDetailsUiState> = combine(
        supplierFlow,
        balanceFlow,
        advanceBalanceFlow,
        paymentTermsFlow,
        archiveState
    ) { supplier, balance, advanceBalance, terms, archive ->
        SupplierDetailsUiState(
            supplierId = supplierId,
            supplier = supplier,
            currentBalancePaisa = balance,
            advanceBalancePaisa = advanceBalance,
            allowAdvance = terms?.allowAdvance ?: false,
            isLoading = false,
            supplierNotFound = supplier == null && !archive.archiveSuccess,
            isArchiving = archive.isArchiving,
            archiveSuccess = archive.archiveSuccess
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = SupplierDetailsUiState(supplierId = supplierId)
    )

    fun archiveSupplier() {
        // Blocks a blank id and repeated calls while a run is still marked in progress.
        if (supplierId.isBlank() || archiveState.value.isArchiving) return
        viewModelScope.launch {
            archiveState.update { it.copy(isArchiving = true, archiveSuccess = false) }
            try {
                supplierRepository.deleteSupplier(supplierId)
                archiveState.update { it.copy(isArchiving = false, archiveSuccess = true) }
            } catch (error: Exception) {
                error.printStackTrace()
                // Failure only resets both flags. The error is printed, and uiState has no
                // separate error signal.
                archiveState.update { it.copy(isArchiving = false, archiveSuccess = false) }
            }
        }
    }

    /**
     * Afterwards a null supplier makes supplierNotFound true, so call this only once the success
     * has been acted on.
     */
    fun consumeArchiveSuccess() {
        archiveState.update { it.copy(archiveSuccess = false) }
    }
}

/*
 * Builds the screen state for one supplier's ledger by combining five repository flows into one
 * SupplierLedgerUiState, and deletes supplier payments through their cash-ledger source rows. A
 * blank id or a missing supplier gives a not-found state. Running balances are computed oldest
 * first, while items are listed newest first. The delete flags live in the same state flow, so
 * each combined emission carries over the current deletingEntryId and deleteError instead of
 * resetting them.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SupplierLedgerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing argument becomes an empty string, which observeSupplierLedger treats as not found.
     */
    private val supplierId: String = savedStateHandle.get<String>("supplierId").orEmpty()
    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val cashLedgerRepository = CashLedgerRepository(database)

    private val _uiState = MutableStateFlow(SupplierLedgerUiState(supplierId = supplierId))
    val uiState = _uiState.asStateFlow()

    init {
        observeSupplierLedger()
    }

    private fun observeSupplierLedger() {
        if (supplierId.isBlank()) {
            _uiState.value = SupplierLedgerUiState(
                supplierId = supplierId,
                isLoading = false,
                supplierNotFound = true
            )
            return
        }

        viewModelScope.launch {
            // combine emits only after all five flows have emitted at least once, then again on
            // any change; until then the state keeps its initial value.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                partyLedgerRepository.observeSupplierLedger(supplierId),
                partyLedgerRepository.observeSupplierBalance(supplierId),
                partyLedgerRepository.observeSupplierAdvanceBalance(supplierId),
                cashLedgerRepository.observeSupplierCashLedger(supplierId)
            ) { supplier, entries, supplierBalance, advanceBalance, cashEntries ->
                if (supplier == null) {
                    return@combine SupplierLedgerUiState(
                        supplierId = supplierId,
                        isLoading = false,
                        supplierNotFound = true
                    )
                }
                // Advance and advance-recovery rows are dropped here, so the listed items, running
                // balances and totals all leave them out.
                val supplierEntries = entries
                    .filter { it.partyType == "SUPPLIER" && it.supplierId == supplierId }
                    .filterNot {
                        it.entryType == "SUPPLIER_ADVANCE" ||
                            it.entryType == "SUPPLIER_ADVANCE_RECOVERY"
                    }
                val cashEntryById = cashEntries.associateBy { it.id }
                // Sorting by business date and then creation time fixes the order of entries that
                // share a date; for example, INCREASE 500, DECREASE 200, INCREASE 100 give running
                // balances 500, 300, 400.
                val chronological = supplierEntries.sortedWith(
                    compareBy<PartyLedgerEntity> { it.businessDate }
                        .thenBy { it.createdAt }
                )
                // Keyed by entry id so the newest-first list below can show each entry's balance
                // as of that entry.
                val runningBalances = mutableMapOf<String, Long>()
                var runningBalance = 0L
                chronological.forEach { entry ->
                    runningBalance += entry.signedAmount()
                    runningBalances[entry.id] = runningBalance
                }

                // A payment method is looked up only for entries sourced from the cash ledger, by
                // matching sourceId to a cash entry id; otherwise it is null.
                val items = supplierEntries
                    .sortedWith(compareByDescending<PartyLedgerEntity> { it.businessDate }.thenByDescending { it.createdAt })
                    .map { entry ->
                        SupplierLedgerItem(
                            entry = entry,
                            signedAmountPaisa = entry.signedAmount(),
                            runningBalancePaisa = runningBalances[entry.id] ?: 0L,
                            paymentMethod = entry.sourceId
                                ?.takeIf { entry.sourceType == "CASH_LEDGER" }
                                ?.let { cashEntryById[it] }
                                ?.paymentMethod
                        )
                    }

                // The totals sum raw amounts per effect, while the current balance comes from the
                // repository; the advance balance is floored at zero, so a negative value shows as
                // 0.
                SupplierLedgerUiState(
                    supplierId = supplierId,
                    supplierName = supplier.name,
                    currentBalancePaisa = supplierBalance,
                    advanceBalancePaisa = advanceBalance.coerceAtLeast(0L),
                    totalIncreasePaisa = supplierEntries
                        .filter { it.balanceEffect == "INCREASE" }
                        .sumOf { it.amountPaisa },
                    totalDecreasePaisa = supplierEntries
                        .filter { it.balanceEffect == "DECREASE" }
                        .sumOf { it.amountPaisa },
                    items = items,
                    isLoading = false,
                    supplierNotFound = false,
                    deletingEntryId = _uiState.value.deletingEntryId,
                    deleteError = _uiState.value.deleteError
                )
            }.collect { newState ->
                _uiState.value = newState
            }
        }
    }

    /**
     * Deletes a supplier payment by deleting its cash-ledger source row.
     * No local balance mutation is performed here.
     */
    fun deletePaymentEntry(item: SupplierLedgerItem) {
        val entry = item.entry
        // Only payments backed by a cash-ledger row with a non-blank source id can be deleted, and
        // only one delete runs at a time.
        if (entry.entryType != "SUPPLIER_PAYMENT") return
        if (entry.sourceType != "CASH_LEDGER") return
        val sourceId = entry.sourceId ?: return
        if (sourceId.isBlank()) return
        if (_uiState.value.deletingEntryId != null) return

        // Setting deletingEntryId before launching makes a second call return at once.
        _uiState.value = _uiState.value.copy(
            deletingEntryId = entry.id,
            deleteError = false
        )

        viewModelScope.launch {
            try {
                cashLedgerRepository.deleteCashEntry(sourceId)
                _uiState.value = _uiState.value.copy(
                    deletingEntryId = null,
                    deleteError = false
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception clears the busy flag and sets deleteError, which stays until
                // clearDeleteError is called or another delete starts.
                _uiState.value = _uiState.value.copy(
                    deletingEntryId = null,
                    deleteError = true
                )
            }
        }
    }

    fun clearDeleteError() {
        _uiState.value = _uiState.value.copy(deleteError = false)
    }

    /**
     * Any balanceEffect other than INCREASE or DECREASE counts as zero; for example, 250 with
     * DECREASE gives -250.
     */
    private fun PartyLedgerEntity.signedAmount(): Long {
        return when (balanceEffect) {
            "INCREASE" -> amountPaisa
            "DECREASE" -> -amountPaisa
            else -> 0L
        }
    }
}

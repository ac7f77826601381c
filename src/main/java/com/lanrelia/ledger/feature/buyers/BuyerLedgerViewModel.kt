/*
 * Builds the buyer ledger screen state by combining four flows into one StateFlow: the buyer
 * record, the buyer's party ledger entries, the buyer's cash ledger entries and the local delete
 * progress. On each emission, soft-deleted rows are dropped and the rest are sorted
 * chronologically. A running balance is accumulated over them, and the payment method of any
 * linked cash entry is attached. Deleting a buyer payment removes its source cash entry. The
 * progress and failure flags sit in deleteState and reach the UI through the same combine.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BuyerLedgerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val cashLedgerRepository = CashLedgerRepository(database)
    /**
     * checkNotNull throws IllegalStateException if the "buyerId" saved-state argument is absent,
     * so the view model cannot be built without one.
     */
    private val buyerId: String = checkNotNull(savedStateHandle["buyerId"])
    /**
     * Kept apart from the database flows so that delete progress and errors reach uiState through
     * combine without waiting for a data change.
     */
    private val deleteState = MutableStateFlow(BuyerLedgerDeleteState())

    val uiState: StateFlow<BuyerLedgerUiState> = combine(
        buyerRepository.observeBuyerById(buyerId),
        partyLedgerRepository.observeBuyerLedger(buyerId),
        cashLedgerRepository.observeBuyerCashLedger(buyerId),
        deleteState,
    ) { buyer, ledgerEntries, cashEntries, currentDeleteState ->
        val activeEntries = ledgerEntries.filter { it.deletedAt == null }
        val activeCashEntriesById = cashEntries
            .filter { it.deletedAt == null }
            .associateBy { it.id }
        // Mutated inside map, so the rows must be sorted chronologically first; afterwards it
        // holds the final balance. Example: INCREASE 500 then DECREASE 200 gives row balances 500
        // and 300, and currentBalancePaisa 300.
        var runningBalance = 0L
        val rowsChronologically = activeEntries
            .sortedWith(compareBy<PartyLedgerEntity> { it.businessDate }.thenBy { it.createdAt })
            .map { entry ->
                runningBalance += if (entry.balanceEffect == "INCREASE") {
                    // Any effect other than INCREASE lowers the balance, but totalDecreasePaisa
                    // counts only DECREASE rows.
                    entry.amountPaisa
                } else {
                    -entry.amountPaisa
                }
                // paymentMethod resolves only when the entry points at a non-deleted cash entry by
                // a non-blank id; otherwise it is null.
                BuyerLedgerRow(
                    entry = entry,
                    runningBalancePaisa = runningBalance,
                    paymentMethod = entry.sourceId
                        ?.takeIf { entry.sourceType == "CASH_LEDGER" && it.isNotBlank() }
                        ?.let(activeCashEntriesById::get)
                        ?.paymentMethod,
                )
            }

        val totalIncreasePaisa = activeEntries
            .filter { it.balanceEffect == "INCREASE" }
            .sumOf { it.amountPaisa }
        val totalDecreasePaisa = activeEntries
            .filter { it.balanceEffect == "DECREASE" }
            .sumOf { it.amountPaisa }

        BuyerLedgerUiState(
            isLoading = false,
            buyerName = buyer?.name.orEmpty(),
            currentBalancePaisa = runningBalance,
            totalIncreasePaisa = totalIncreasePaisa,
            totalDecreasePaisa = totalDecreasePaisa,
            rows = rowsChronologically.asReversed(),
            deletingEntryId = currentDeleteState.deletingEntryId,
            deleteError = currentDeleteState.deleteError,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = BuyerLedgerUiState(),
    )

    fun deleteReceiptEntry(row: BuyerLedgerRow) {
        val entry = row.entry
        // Only buyer payments backed by a cash entry can be deleted, and only one at a time; any
        // other call returns silently.
        if (
            entry.entryType != "BUYER_PAYMENT" ||
            entry.sourceType != "CASH_LEDGER" ||
            entry.sourceId.isNullOrBlank() ||
            deleteState.value.deletingEntryId != null
        ) {
            return
        }

        deleteState.update { it.copy(deletingEntryId = entry.id, deleteError = false) }
        viewModelScope.launch {
            try {
                // Removes the source cash entry rather than the party ledger entry; uiState then
                // refreshes from the repository flows.
                cashLedgerRepository.deleteCashEntry(entry.sourceId)
                deleteState.update { it.copy(deletingEntryId = null, deleteError = false) }
            } catch (error: Exception) {
                error.printStackTrace()
                // The in-progress id is cleared so another delete can start, and deleteError stays
                // true until clearDeleteError runs.
                deleteState.update { it.copy(deletingEntryId = null, deleteError = true) }
            }
        }
    }

    fun clearDeleteError() {
        deleteState.update { it.copy(deleteError = false) }
    }
}

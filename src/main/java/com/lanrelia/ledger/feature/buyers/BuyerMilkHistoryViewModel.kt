/*
 * Builds a buyer's milk sale history screen state by combining the buyer row, that buyer's
 * transactions and a local delete-progress state into one StateFlow. Each emission keeps only
 * active BUYER_OUT rows, sorts them newest first and recomputes the quantity, amount and
 * per-session totals. deleteTransaction runs one delete at a time, recording the id in progress
 * and any failure in deleteState, and clearDeleteError resets the failure flag. Upstream
 * collection stops five seconds after the last subscriber leaves.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BuyerMilkHistoryViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database: AppDatabase =
        DatabaseProvider.getDatabase(application)

    private val buyerRepository =
        BuyerRepository(database)

    private val milkTransactionRepository =
        MilkTransactionRepository(database)

    /**
     * The "buyerId" key must be present in the saved state, otherwise construction throws
     * IllegalStateException.
     */
    private val buyerId: String =
        savedStateHandle.get<String>("buyerId") ?: error("Required value was null.")

    /**
     * Feeding this into combine makes every delete-progress change re-run the full filter and
     * totals.
     */
    private val deleteState =
        MutableStateFlow(BuyerMilkDeleteState())

    /**
     * Collectors see a default BuyerMilkHistoryUiState until all three sources have emitted once.
     */
    val uiState: StateFlow<BuyerMilkHistoryUiState> =
        combine(
            buyerRepository.observeBuyerById(buyerId),
            milkTransactionRepository.observeBuyerTransactions(
                buyerId
            ),
            deleteState
        ) { buyer, transactions, currentDeleteState ->
            val activeTransactions = transactions
                .filter {
                    // Rows with a non-null deletedAt stay in the source but are dropped from both
                    // the list and every total.
                    it.type ==
                        "BUYER_OUT" &&
                        it.deletedAt == null
                }
                .sortedWith(
                    compareByDescending<MilkTransactionEntity> {
                        // Later business dates come first, and ties are broken by later createdAt:
                        // two rows on one date created at 100 and 200 list 200 first.
                        it.businessDate
                    }.thenByDescending {
                        it.createdAt
                    }
                )

            BuyerMilkHistoryUiState(
                buyerName =
                    buyer?.name.orEmpty(),
                transactions =
                    activeTransactions,
                totalQuantityMl =
                    activeTransactions.sumOf {
                        it.quantityMl
                    },
                totalAmountPaisa =
                    activeTransactions.sumOf {
                        it.totalAmountPaisa
                    },
                morningQuantityMl =
                    activeTransactions
                        .filter {
                            // Sessions other than MORNING or EVENING count toward totalQuantityMl
                            // but toward neither split. For example, 500 morning, 300 evening and
                            // 200 in another session give a total of 1000 but splits summing to
                            // 800.
                            it.session ==
                                "MORNING"
                        }
                        .sumOf {
                            it.quantityMl
                        },
                eveningQuantityMl =
                    activeTransactions
                        .filter {
                            it.session ==
                                "EVENING"
                        }
                        .sumOf {
                            it.quantityMl
                        },
                isLoading =
                    false,
                deletingTransactionId =
                    currentDeleteState
                        .deletingTransactionId,
                deleteError =
                    currentDeleteState
                        .deleteError
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = BuyerMilkHistoryUiState()
        )

    /**
     * Blank ids and calls made while another delete is in progress are ignored, so at most one
     * delete is in flight.
     */
    fun deleteTransaction(transactionId: String) {
        if (
            transactionId.isBlank() ||
            deleteState.value
                .deletingTransactionId != null
        ) {
            return
        }

        // The id is marked as deleting and any earlier error is cleared before the coroutine
        // starts.
        deleteState.update {
            it.copy(
                deletingTransactionId =
                    transactionId,
                deleteError = false
            )
        }

        viewModelScope.launch {
            try {
                milkTransactionRepository
                    .deleteTransaction(
                        transactionId
                    )

                deleteState.update {
                    it.copy(
                        deletingTransactionId =
                            null,
                        deleteError = false
                    )
                }
            } catch (error: Exception) {
                error.printStackTrace()

                deleteState.update {
                    it.copy(
                        deletingTransactionId =
                            null,
                        deleteError = true
                    )
                }
            }
        }
    }

    /**
     * Only the error flag is reset, so a delete that is running keeps its id.
     */
    fun clearDeleteError() {
        deleteState.update {
            it.copy(deleteError = false)
        }
    }
}

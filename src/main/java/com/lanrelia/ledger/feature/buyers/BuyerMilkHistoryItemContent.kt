/*
 * Renders one history row from the transaction at index, flagged as deleting when its id matches
 * the state, with a callback that only stores it in the shared pending-delete state.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

// One history row; its delete action marks the transaction as pending deletion.
@Composable
internal fun BuyerMilkHistoryItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<MilkTransactionEntity>,
    state: State<BuyerMilkHistoryUiState>,
    transactionPendingDelete: MutableState<MilkTransactionEntity?>,
) {
    // Index must lie within items.
    val transaction = items[index]
    val isDeleting = state.value.deletingTransactionId == transaction.id
    // Keyed on transaction so a reused row never writes a stale transaction.
    val onDeleteTransaction = remember(transaction) {
        {
            transactionPendingDelete.value = transaction
        }
    }
    BuyerMilkHistoryCard(
        transaction,
        isDeleting,
        onDeleteTransaction,
    )
}

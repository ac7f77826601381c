package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

/**
 * The row body of the milk history list: items(count, key, contentType) { index -> this(this, index) }.
 */
class SupplierMilkHistoryItemContent(
    private val items: List<*>,
    private val state: State<SupplierMilkHistoryUiState>,
    private val transactionPendingDelete: MutableState<MilkTransactionEntity?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if items holds anything other than MilkTransactionEntity.
        val transaction = items[index] as MilkTransactionEntity
        // Only the row whose id matches deletingTransactionId shows the deleting state;
        // reading state.value ties this row to that state.
        val isDeleting =
            state.value.deletingTransactionId == transaction.id
        // The lambda is rebuilt only for a different transaction, so the card keeps a stable
        // callback across recompositions. A click only marks the transaction as pending; no
        // deletion happens here.
        val onDeleteClick = remember(transaction) { { transactionPendingDelete.value = transaction } }
        MilkHistoryTransactionCard(
            transaction,
            isDeleting,
            onDeleteClick,
        )
    }
}

/*
 * Renders one lazy-list item by index: it fetches the row and flags it as deleting when the
 * state's deletingEntryId equals its entry id. It also gives the card a callback that stores the
 * row in receiptPendingDelete.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

class BuyerLedgerItemContent(
    private val items: List<BuyerLedgerRow>,
    private val state: State<BuyerLedgerUiState>,
    private val receiptPendingDelete: MutableState<BuyerLedgerRow?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Reading state.value during composition makes this item recompose when deletingEntryId
        // changes.
        val deleting = state.value.deletingEntryId == row.entry.id
        // Asks for delete confirmation of this row; recreated only when the row changes.
        val onDelete = remember(row) { { receiptPendingDelete.value = row } }
        BuyerLedgerEntryCard(
            row = row,
            isDeleting = deleting,
            onDeletePayment = onDelete
        )
    }
}

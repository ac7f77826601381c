/*
 * Renders one lazy-list row per index: reads the item, flags it as deleting when its entry id
 * matches the UI state, and draws its card with a delete action.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

class SupplierLedgerItemContent(
    private val items: List<SupplierLedgerItem>,
    private val state: State<SupplierLedgerUiState>,
    private val paymentPendingDelete: MutableState<SupplierLedgerItem?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        val isDeleting = state.value.deletingEntryId == item.entry.id
        // Keyed on item, so the same action survives recompositions until the item changes.
        val onDelete = remember(item) { PaymentPendingDeleteAction(item, paymentPendingDelete) }
        SupplierLedgerEntryCard(item, isDeleting, onDelete)
    }
}

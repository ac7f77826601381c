/*
 * Action bound to one item; calling it writes that item into the shared pending-delete
 * MutableState.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.runtime.MutableState

internal class PaymentPendingDeleteAction(
    private val item: SupplierLedgerItem,
    private val paymentPendingDelete: MutableState<SupplierLedgerItem?>
) : () -> Unit {
    // Marks the item as awaiting delete confirmation.
    override fun invoke() {
        paymentPendingDelete.value = item
    }
}

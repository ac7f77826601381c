package com.lanrelia.ledger.feature.suppliers

import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity

/**
 * A single row in the supplier ledger view.
 */
data class SupplierLedgerItem(
    val entry: PartyLedgerEntity,
    val signedAmountPaisa: Long,
    val runningBalancePaisa: Long,
    val paymentMethod: String? = null
)

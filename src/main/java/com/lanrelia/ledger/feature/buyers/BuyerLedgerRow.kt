/*
 * Pairs one ledger entry with its running balance and optional payment method.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity

data class BuyerLedgerRow(
    val entry: PartyLedgerEntity,
    val runningBalancePaisa: Long,
    val paymentMethod: String? = null
)

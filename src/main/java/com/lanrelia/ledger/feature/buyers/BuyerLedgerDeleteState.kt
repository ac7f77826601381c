package com.lanrelia.ledger.feature.buyers

/** Holds in-flight and error state for buyer ledger entry deletion. */
internal data class BuyerLedgerDeleteState(
    val deletingEntryId: String? = null,
    val deleteError: Boolean = false
)

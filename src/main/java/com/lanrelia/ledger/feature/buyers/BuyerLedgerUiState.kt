/*
 * Holds the screen state for one buyer's ledger. Its defaults describe a loading screen with no
 * rows, and money is held as Long paisa.
 */
package com.lanrelia.ledger.feature.buyers

data class BuyerLedgerUiState(
    val buyerName: String = "",

    val currentBalancePaisa: Long = 0L,
    val totalIncreasePaisa: Long = 0L,
    val totalDecreasePaisa: Long = 0L,

    val rows: List<BuyerLedgerRow> = emptyList(),

    val isLoading: Boolean = true,

    val deletingEntryId: String? = null,
    val deleteError: Boolean = false,
)

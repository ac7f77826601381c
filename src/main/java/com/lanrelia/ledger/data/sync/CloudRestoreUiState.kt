/*
 * Snapshot of the cloud restore screen: whether a restore is running or has succeeded, the
 * per-category counts copied from a CloudRestoreResult, and any error text.
 */
package com.lanrelia.ledger.data.sync

/**
 * The defaults describe the idle state, with all counts at zero and no error.
 */
data class CloudRestoreUiState(
    val isRestoring: Boolean = false,
    val restoreSuccess: Boolean = false,
    val totalRecordsRestored: Int = 0,
    val suppliersRestored: Int = 0,
    val buyersRestored: Int = 0,
    val milkTransactionsRestored: Int = 0,
    val cashLedgerEntriesRestored: Int = 0,
    val partyLedgerEntriesRestored: Int = 0,
    val feedItemsRestored: Int = 0,
    val feedTransactionsRestored: Int = 0,
    val supplierPaymentTermsRestored: Int = 0,
    val settlementsRestored: Int = 0,
    val errorMessage: String? = null
)

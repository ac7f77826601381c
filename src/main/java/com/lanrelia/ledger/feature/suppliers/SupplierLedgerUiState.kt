/*
 * State for one supplier's ledger: balances and totals in paisa, the item list, and loading,
 * not-found and delete flags; deletingEntryId picks the entry whose card shows as deleting.
 */
package com.lanrelia.ledger.feature.suppliers

data class SupplierLedgerUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val currentBalancePaisa: Long = 0L,
    val advanceBalancePaisa: Long = 0L,
    val totalIncreasePaisa: Long = 0L,
    val totalDecreasePaisa: Long = 0L,
    val items: List<SupplierLedgerItem> = emptyList(),
    val isLoading: Boolean = true,
    val supplierNotFound: Boolean = false,
    val deletingEntryId: String? = null,
    val deleteError: Boolean = false
)

/*
 * Immutable snapshot of the supplier details view: supplier row, balances in paisa, advance flag,
 * and loading, not-found and archive flags; defaults describe the still-loading state.
 */
package com.lanrelia.ledger.feature.suppliers

import com.lanrelia.ledger.data.local.entity.SupplierEntity

data class SupplierDetailsUiState(
    val supplierId: String = "",
    val supplier: SupplierEntity? = null,
    val currentBalancePaisa: Long = 0L,
    val advanceBalancePaisa: Long = 0L,          // outstanding supplier advance
    val allowAdvance: Boolean = false,
    val isLoading: Boolean = true,
    val supplierNotFound: Boolean = false,
    val isArchiving: Boolean = false,
    val archiveSuccess: Boolean = false
)

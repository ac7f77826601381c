/*
 * Holds one snapshot of a supplier's milk history screen: received transactions with their totals
 * and morning/evening split, the loading and not-found flags, and the progress of a delete.
 */
package com.lanrelia.ledger.feature.suppliers

import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

data class SupplierMilkHistoryUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val transactions: List<MilkTransactionEntity> = emptyList(),
    val totalQuantityMl: Long = 0,
    val totalAmountPaisa: Long = 0,
    val morningQuantityMl: Long = 0,
    val eveningQuantityMl: Long = 0,
    val isLoading: Boolean = true,
    val supplierNotFound: Boolean = false,
    val deletingTransactionId: String? = null,
    val deleteError: Boolean = false
)

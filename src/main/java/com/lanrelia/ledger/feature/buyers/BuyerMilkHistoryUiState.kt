/*
 * Immutable snapshot of one buyer's milk history screen, with totals, loading and delete status.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

/**
 * Quantities are in millilitres and amounts in paisa; a null deletingTransactionId leaves every
 * row marked not deleting.
 */
data class BuyerMilkHistoryUiState(
    val buyerName: String = "",
    val transactions: List<MilkTransactionEntity> = emptyList(),
    val totalQuantityMl: Long = 0L,
    val totalAmountPaisa: Long = 0L,
    val morningQuantityMl: Long = 0L,
    val eveningQuantityMl: Long = 0L,
    val isLoading: Boolean = true,
    val deletingTransactionId: String? = null,
    val deleteError: Boolean = false,
)

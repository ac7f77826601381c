/*
 * Holds the screen state for issuing feed to a supplier: the selected item, current stock, typed
 * inputs and computed amount.
 */
package com.lanrelia.ledger.feature.feed

import com.lanrelia.ledger.data.local.entity.FeedItemEntity

/**
 * Stock and amount are whole-number Longs, and quantity and rate stay raw Strings; a null error
 * means none.
 */
data class SupplierFeedIssueUiState(
    val feedItems: List<FeedItemEntity> = emptyList(),
    val selectedItemId: String? = null,
    val currentStockX1000: Long = 0,
    val quantity: String = "",
    val rateRupeesPerUnit: String = "",
    val notes: String = "",
    val calculatedAmountPaisa: Long = 0,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierFeedIssueError? = null,
)

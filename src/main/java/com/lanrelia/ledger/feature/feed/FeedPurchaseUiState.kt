/*
 * Form state for recording a feed purchase: quantity and rate stay as raw entered text, beside the
 * selected item, save progress flags and an optional error.
 */
package com.lanrelia.ledger.feature.feed

import com.lanrelia.ledger.data.local.entity.FeedItemEntity

data class FeedPurchaseUiState(
    val item: FeedItemEntity? = null,
    val currentStockX1000: Long = 0L,
    val quantity: String = "",
    val rateRupeesPerUnit: String = "",
    val vendorName: String = "",
    val referenceNo: String = "",
    val notes: String = "",
    val calculatedAmountPaisa: Long = 0L,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: FeedPurchaseError? = null
)

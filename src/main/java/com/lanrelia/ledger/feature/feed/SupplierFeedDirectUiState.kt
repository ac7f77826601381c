/*
 * Holds the screen state for recording a supplier feed purchase directly: the supplier, feed
 * items, typed inputs, computed paisa totals and save progress.
 */
package com.lanrelia.ledger.feature.feed

import com.lanrelia.ledger.data.local.entity.FeedItemEntity

/**
 * Quantity and rupee rates are kept as typed Strings, while totals and margin are whole-number
 * paisa Longs; every field defaults to empty, false, zero or null.
 */
data class SupplierFeedDirectUiState(
    val supplierName: String = "",
    val supplierNotFound: Boolean = false,
    val feedItems: List<FeedItemEntity> = emptyList(),
    val selectedItemId: String? = null,
    val quantity: String = "",
    val purchaseRateRupees: String = "",
    val supplierRateRupees: String = "",
    val vendorName: String = "",
    val referenceNo: String = "",
    val notes: String = "",
    val purchaseTotalPaisa: Long = 0,
    val supplierChargeTotalPaisa: Long = 0,
    val marginPaisa: Long = 0,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierFeedDirectError? = null,
)

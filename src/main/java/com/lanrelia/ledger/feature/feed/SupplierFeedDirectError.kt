/*
 * Reasons a direct supplier feed entry can fail to save.
 */
package com.lanrelia.ledger.feature.feed

enum class SupplierFeedDirectError {
    SUPPLIER_NOT_FOUND,
    ITEM_NOT_SELECTED,
    INVALID_QUANTITY,
    INVALID_PURCHASE_RATE,
    INVALID_SUPPLIER_RATE,
    SAVE_FAILED
}

/*
 * Reasons a feed purchase cannot be loaded, validated or saved.
 */
package com.lanrelia.ledger.feature.feed

enum class FeedPurchaseError {
    ITEM_NOT_FOUND,
    STOCK_TRACKING_DISABLED,
    INVALID_QUANTITY,
    INVALID_RATE,
    SAVE_FAILED
}

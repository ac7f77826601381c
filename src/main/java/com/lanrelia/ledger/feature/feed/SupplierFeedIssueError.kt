/*
 * Names the ways a supplier feed issue can fail validation or saving.
 */
package com.lanrelia.ledger.feature.feed

enum class SupplierFeedIssueError {
    ITEM_NOT_SELECTED,
    INVALID_QUANTITY,
    INVALID_RATE,
    INSUFFICIENT_STOCK,
    SAVE_FAILED,
}

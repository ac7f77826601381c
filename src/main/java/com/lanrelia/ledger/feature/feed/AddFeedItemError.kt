/*
 * Error cases the add-feed-item form reports after validation or saving.
 */
package com.lanrelia.ledger.feature.feed

enum class AddFeedItemError {
    NAME_REQUIRED,
    INVALID_DEFAULT_RATE,
    INVALID_COST_RATE,
    SAVE_FAILED
}

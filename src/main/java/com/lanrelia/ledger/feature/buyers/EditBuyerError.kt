/*
 * Reasons a buyer edit can fail, from finding the buyer through validation to saving.
 */
package com.lanrelia.ledger.feature.buyers

enum class EditBuyerError {
    BUYER_NOT_FOUND,
    NAME_REQUIRED,
    INVALID_RATE,
    SAVE_FAILED
}

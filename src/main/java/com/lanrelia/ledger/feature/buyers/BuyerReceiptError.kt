/*
 * Reasons a buyer receipt entry can be rejected or fail to save.
 */
package com.lanrelia.ledger.feature.buyers

enum class BuyerReceiptError {
    BUYER_NOT_FOUND,
    NO_OUTSTANDING_BALANCE,
    INVALID_AMOUNT,
    AMOUNT_EXCEEDS_BALANCE,
    SAVE_FAILED
}

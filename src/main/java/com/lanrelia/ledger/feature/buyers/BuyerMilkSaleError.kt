/*
 * Enumerates the failure kinds carried by BuyerMilkSaleUiState.error.
 */
package com.lanrelia.ledger.feature.buyers

enum class BuyerMilkSaleError {
    BUYER_NOT_FOUND,
    INVALID_QUANTITY,
    INVALID_RATE,
    INSUFFICIENT_STOCK,
    SAVE_FAILED
}

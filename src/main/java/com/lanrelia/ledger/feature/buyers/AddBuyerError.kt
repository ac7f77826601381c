/*
 * Lists the reasons a buyer save can be rejected or fail.
 */
package com.lanrelia.ledger.feature.buyers

enum class AddBuyerError {
    NAME_REQUIRED,
    INVALID_RATE,
    INVALID_OPENING_BALANCE,
    SAVE_FAILED
}

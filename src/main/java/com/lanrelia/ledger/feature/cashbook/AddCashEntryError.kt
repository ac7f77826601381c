/*
 * Reasons adding a cash entry can fail: missing type, invalid amount, or failed save.
 */
package com.lanrelia.ledger.feature.cashbook

enum class AddCashEntryError {
    TYPE_REQUIRED,
    INVALID_AMOUNT,
    SAVE_FAILED,
}

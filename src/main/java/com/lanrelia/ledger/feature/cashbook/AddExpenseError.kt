/*
 * Validation and save failures that the add-expense form can report.
 */
package com.lanrelia.ledger.feature.cashbook

enum class AddExpenseError {
    CATEGORY_REQUIRED,
    INVALID_AMOUNT,
    SAVE_FAILED
}

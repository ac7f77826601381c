/*
 * Lists the error cases that SupplierAdvanceUiState can hold in its nullable error field.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierAdvanceError {
    SUPPLIER_NOT_FOUND,
    ADVANCE_NOT_ALLOWED,
    AMOUNT_REQUIRED,
    RECOVERY_EXCEEDS_ADVANCE,
    SAVE_FAILED,
}

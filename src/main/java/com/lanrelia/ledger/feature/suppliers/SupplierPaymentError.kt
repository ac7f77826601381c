/*
 * Enumerates the distinct error cases a supplier payment can report.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierPaymentError {
    SUPPLIER_NOT_FOUND,
    AMOUNT_REQUIRED,
    NO_PAYABLE_BALANCE,
    AMOUNT_EXCEEDS_BALANCE,
    SAVE_FAILED
}

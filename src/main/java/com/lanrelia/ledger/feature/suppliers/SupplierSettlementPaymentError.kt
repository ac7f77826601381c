/*
 * Enumerates error cases for paying against, or finalizing, an open supplier settlement.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierSettlementPaymentError {
    SUPPLIER_NOT_FOUND,
    NO_OPEN_SETTLEMENT,
    AMOUNT_REQUIRED,
    AMOUNT_TOO_HIGH,
    FINALIZE_NOT_ALLOWED,
    PAYMENT_FAILED,
    FINALIZE_FAILED
}

/*
 * Enumerates the distinct error cases a supplier settlement can report.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierSettlementError {
    SUPPLIER_NOT_FOUND,
    OPEN_SETTLEMENT_EXISTS,
    PERIOD_ALREADY_SETTLED,
    INVALID_PERIOD,
    SAVE_FAILED
}

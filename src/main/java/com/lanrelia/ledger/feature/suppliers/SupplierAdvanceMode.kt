/*
 * Two modes, GIVE and RECOVER; SupplierAdvanceUiState starts in GIVE.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierAdvanceMode {
    GIVE,
    RECOVER,
}

/*
 * Immutable state for a supplier advance form: balances kept as Long paisa, the amount kept as raw
 * rupee text for parsing elsewhere, plus payment details and loading, saving and error flags.
 */
package com.lanrelia.ledger.feature.suppliers

import java.time.LocalDate

/**
 * A default instance starts loading in GIVE mode with CASH payment, no error, and a business date
 * from the system clock's LocalDate.now() stored as an epoch-day Long.
 */
data class SupplierAdvanceUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val currentBalancePaisa: Long = 0,
    val advanceBalancePaisa: Long = 0,
    val allowAdvance: Boolean = false,
    val mode: SupplierAdvanceMode = SupplierAdvanceMode.GIVE,
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isLoading: Boolean = true,
    val supplierNotFound: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierAdvanceError? = null,
)

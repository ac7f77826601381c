/*
 * Holds an immutable snapshot of the milk entry form for one supplier: loading and not-found
 * flags, typed inputs kept as strings, rates and the preview amount in paisa, and save progress
 * with an optional error.
 */
package com.lanrelia.ledger.feature.suppliers

import java.time.LocalDate

/**
 * The default businessDate is read from the system clock in the default time zone only when an
 * instance is built without one; copy() keeps the existing value, so the date never rolls over by
 * itself.
 */
data class SupplierMilkEntryUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val isLoadingSupplier: Boolean = true,
    val supplierNotFound: Boolean = false,
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val session: String = "MORNING",
    val quantityLiters: String = "",
    val rateMode: String = "FIXED",
    val fixedRatePaisa: Long = 0L,
    val fatRatePaisa: Long = 0L,
    val snfRatePaisa: Long = 0L,
    val fat: String = "",
    val snf: String = "",
    val previewAmountPaisa: Long = 0L,
    val notes: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierMilkEntryError? = null,
)

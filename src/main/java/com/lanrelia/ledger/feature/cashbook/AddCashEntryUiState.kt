/*
 * Holds form input and save progress for adding a cash entry.
 */
package com.lanrelia.ledger.feature.cashbook

import java.time.LocalDate

/**
 * businessDate defaults to today's epoch day, read when the state is built. The amount is kept as
 * raw text.
 */
data class AddCashEntryUiState(
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val flow: String = "IN",
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: AddCashEntryError? = null,
)

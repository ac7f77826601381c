/*
 * Add-expense form state: amount as rupee text, date as today's epoch day, and payment method
 * defaulting to CASH.
 */
package com.lanrelia.ledger.feature.cashbook

import java.time.LocalDate

data class AddExpenseUiState(
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val category: String = "",
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: AddExpenseError? = null
)

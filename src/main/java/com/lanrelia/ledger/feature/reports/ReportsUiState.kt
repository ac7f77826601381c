/*
 * Holds what the reports screen displays: a date range kept as both text and epoch days, milk
 * volumes in millilitres, money totals in paisa, a loading flag and an optional range error.
 */
package com.lanrelia.ledger.feature.reports

import java.time.LocalDate

/**
 * With no arguments, both dates default to today, every total is zero and isLoading is true.
 */
data class ReportsUiState(
    val startDateText: String = LocalDate.now().toString(),
    val endDateText: String = LocalDate.now().toString(),
    val startDateEpochDay: Long = LocalDate.now().toEpochDay(),
    val endDateEpochDay: Long = LocalDate.now().toEpochDay(),
    val milkInMl: Long = 0,
    val milkOutMl: Long = 0,
    val spoilageMl: Long = 0,
    val milkPurchaseAmountPaisa: Long = 0,
    val milkSalesAmountPaisa: Long = 0,
    val cashInPaisa: Long = 0,
    val cashOutPaisa: Long = 0,
    val expensesPaisa: Long = 0,
    val netCashMovementPaisa: Long = 0,
    val cashInHandPaisa: Long = 0,
    val isLoading: Boolean = true,
    val rangeError: String? = null
)

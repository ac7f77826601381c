/*
 * Groups four cash totals that DashboardRepository combines into one value.
 */
package com.lanrelia.ledger.data.repository

internal data class CashSummary(
    val cashInPaisa: Long,
    val cashOutPaisa: Long,
    val expensesPaisa: Long,
    val cashInHandPaisa: Long
)

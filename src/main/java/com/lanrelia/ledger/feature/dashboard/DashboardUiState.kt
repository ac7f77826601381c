/*
 * Holds dashboard counts, today's milk volumes in millilitres and cash sums in paisa, each zero
 * until real figures arrive.
 */
package com.lanrelia.ledger.feature.dashboard

data class DashboardUiState(
    val supplierCount: Int = 0,
    val buyerCount: Int = 0,
    val todayCollectedMl: Long = 0,
    val todaySuppliedMl: Long = 0,
    val todaySpoilageMl: Long = 0,
    val currentMilkBalanceMl: Long = 0,
    val todayCashInPaisa: Long = 0,
    val todayCashOutPaisa: Long = 0,
    val todayExpensesPaisa: Long = 0,
    val cashInHandPaisa: Long = 0
)

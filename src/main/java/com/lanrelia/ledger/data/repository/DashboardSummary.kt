/*
 * Flat dashboard snapshot emitted by DashboardRepository; every field defaults to zero, so
 * DashboardSummary() builds an all-zero summary.
 */
package com.lanrelia.ledger.data.repository

data class DashboardSummary(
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

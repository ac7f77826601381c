/*
 * Groups four milk quantities that DashboardRepository combines into DashboardSummary.
 */
package com.lanrelia.ledger.data.repository

internal data class MilkSummary(
    val collectedMl: Long,
    val suppliedMl: Long,
    val spoilageMl: Long,
    val balanceMl: Long
)

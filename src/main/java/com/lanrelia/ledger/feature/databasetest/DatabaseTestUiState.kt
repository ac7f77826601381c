/*
 * Immutable snapshot of supplier and buyer counts, today's milk in millilitres, cash in paisa and
 * a status text.
 */
package com.lanrelia.ledger.feature.databasetest

data class DatabaseTestUiState(
    val supplierCount: Int = 0,
    val buyerCount: Int = 0,
    val todayCollectedMl: Long = 0,
    val todaySuppliedMl: Long = 0,
    val currentMilkBalanceMl: Long = 0,
    val cashInHandPaisa: Long = 0,
    val statusMessage: String = "Ready"
)

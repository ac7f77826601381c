/*
 * Pairs Long start and end dates with a free-form type string.
 */
package com.lanrelia.ledger.feature.suppliers

internal data class SettlementPeriod(val startDate: Long, val endDate: Long, val type: String)

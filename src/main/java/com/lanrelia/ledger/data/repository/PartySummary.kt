package com.lanrelia.ledger.data.repository

/**
 * Internal grouping of the supplier and buyer counts.
 */
internal data class PartySummary(
    val supplierCount: Int,
    val buyerCount: Int
)

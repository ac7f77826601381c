package com.lanrelia.ledger.data.repository

/**
 * Supplier and buyer counts, visible only within this file.
 */
private data class PartySummary(
    val supplierCount: Int,
    val buyerCount: Int
)

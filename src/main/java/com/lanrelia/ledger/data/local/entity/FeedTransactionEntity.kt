package com.lanrelia.ledger.data.local.entity

import java.util.UUID

/**
 * Quantity is stored times 1000 as a Long, so 2.5 units is 2500. Rate and total stay in whole
 * paisa.
 */
data class FeedTransactionEntity(
    val id: String = UUID.randomUUID().toString(),
    val itemId: String,
    val transactionType: String,
    val supplierId: String? = null,
    val businessDate: Long,
    val quantityX1000: Long,
    val ratePaisaPerUnit: Long = 0,
    val totalAmountPaisa: Long = 0,
    val vendorName: String? = null,
    val referenceNo: String? = null,
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)

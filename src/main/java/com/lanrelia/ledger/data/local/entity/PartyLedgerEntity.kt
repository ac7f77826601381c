package com.lanrelia.ledger.data.local.entity

import java.util.UUID

/**
 * Amounts are whole paisa. Omitting id draws a fresh random UUID; createdAt and updatedAt default
 * from separate clock reads, so may differ.
 */
data class PartyLedgerEntity(
    val id: String = UUID.randomUUID().toString(),
    val partyType: String,
    val supplierId: String? = null,
    val buyerId: String? = null,
    val businessDate: Long,
    val entryType: String,
    val balanceEffect: String,
    val amountPaisa: Long,
    val sourceType: String = "MANUAL",
    val sourceId: String? = null,
    val referenceNo: String? = null,
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)

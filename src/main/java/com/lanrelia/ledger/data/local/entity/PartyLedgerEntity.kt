/*
 * Maps one row of the party_ledger table: a money entry for a supplier or a buyer, with the amount
 * held as a whole number of paisa.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * SQLite checks a foreign key only when its column is non-null, so a row may set just one of
 * supplierId or buyerId.
 */
@Entity(
    tableName = "party_ledger",
    foreignKeys = [ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"]), ForeignKey(entity = BuyerEntity::class, parentColumns = ["id"], childColumns = ["buyerId"])],
    indices = [Index("supplierId"), Index("buyerId"), Index("businessDate"), Index("entryType"), Index("sourceId"), Index("syncStatus")]
)
/**
 * An instance built without an id gets a fresh random UUID, and both timestamps take the clock at
 * construction.
 */
data class PartyLedgerEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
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

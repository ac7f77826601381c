/*
 * Defines one row of the Room table "settlements": a supplier's settlement for a date period, with
 * every money field kept as a Long count of paisa and status, type and sync state kept as plain
 * strings.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The foreign key ties supplierId to an existing supplier id, and the index on supplierId keeps
 * that link and lookups by supplier from scanning the whole table.
 */
@Entity(
    tableName = "settlements",
    foreignKeys = [ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"])],
    indices = [Index("supplierId"), Index("periodStartDate"), Index("periodEndDate"), Index("settlementDate"), Index("status"), Index("syncStatus")]
)
/**
 * Each default is computed per construction, so every new instance gets a fresh random UUID, and
 * createdAt and updatedAt are read separately and can differ by a millisecond.
 */
data class SettlementEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val supplierId: String,
    val periodStartDate: Long,
    val periodEndDate: Long,
    val settlementDate: Long,
    val openingBalancePaisa: Long = 0L,
    val milkAmountPaisa: Long = 0L,
    val advanceAdjustedPaisa: Long = 0L,
    val feedDeductionPaisa: Long = 0L,
    val otherDeductionPaisa: Long = 0L,
    val otherAdditionPaisa: Long = 0L,
    val netPayablePaisa: Long = 0L,
    val paidAmountPaisa: Long = 0L,
    val carryForwardPaisa: Long = 0L,
    val status: String = "OPEN",
    val settlementType: String = "MONTHLY",
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0L,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null,
)

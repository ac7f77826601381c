/*
 * Room row for the cash_ledger table, one money movement per row. A row may point at a supplier, a
 * buyer, or neither, and carries the same sync and timestamp columns as the buyer row.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * supplierId and buyerId are nullable, and a null never breaks the foreign key. A non-null value
 * must match an existing id. With the default onDelete of NO_ACTION, deleting a supplier or buyer
 * that ledger rows still reference fails. The indices also speed lookups on businessDate and
 * syncStatus.
 */
@Entity(
    tableName = "cash_ledger",
    foreignKeys = [ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"]), ForeignKey(entity = BuyerEntity::class, parentColumns = ["id"], childColumns = ["buyerId"])],
    indices = [Index("supplierId"), Index("buyerId"), Index("businessDate"), Index("syncStatus")]
)
/**
 * amountPaisa stores whole paisa as a Long, so an amount of 125.50 is kept as 12550. The type,
 * flow and paymentMethod values are plain strings, with paymentMethod defaulting to CASH.
 */
data class CashLedgerEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "flow") val flow: String,
    @ColumnInfo(name = "supplierId") val supplierId: String? = null,
    @ColumnInfo(name = "buyerId") val buyerId: String? = null,
    @ColumnInfo(name = "businessDate") val businessDate: Long,
    @ColumnInfo(name = "amountPaisa") val amountPaisa: Long,
    @ColumnInfo(name = "paymentMethod") val paymentMethod: String = "CASH",
    @ColumnInfo(name = "expenseCategory") val expenseCategory: String? = null,
    @ColumnInfo(name = "referenceNo") val referenceNo: String? = null,
    @ColumnInfo(name = "notes") val notes: String = "",
    @ColumnInfo(name = "syncStatus") val syncStatus: String = "PENDING",
    @ColumnInfo(name = "deviceId") val deviceId: String = "",
    @ColumnInfo(name = "serverVersion") val serverVersion: Long = 0,
    @ColumnInfo(name = "createdAt") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updatedAt") val updatedAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "deletedAt") val deletedAt: Long? = null
)

/*
 * Declares the Room table "milk_transactions". Each row links to an optional supplier and an
 * optional buyer, stores amounts as whole numbers, and carries sync fields indexed for lookup.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * SQLite skips foreign-key checks on null columns, so a row may reference either parent or
 * neither. With no onDelete set, deleting a referenced supplier or buyer fails. Indexing both key
 * columns avoids Room's unindexed-foreign-key warning.
 */
@Entity(
    tableName = "milk_transactions",
    foreignKeys = [ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"]), ForeignKey(entity = BuyerEntity::class, parentColumns = ["id"], childColumns = ["buyerId"])],
    indices = [Index("supplierId"), Index("buyerId"), Index("businessDate"), Index("syncStatus")]
)
/**
 * The id and timestamp defaults are evaluated at construction, so copy() keeps the old id and
 * updatedAt unless new values are passed in.
 */
data class MilkTransactionEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val type: String,
    val supplierId: String? = null,
    val buyerId: String? = null,
    val businessDate: Long,
    val session: String,
    val quantityMl: Long,
    val rateMode: String = "FIXED",
    val ratePaisaPerLiter: Long = 0,
    val fatX100: Int? = null,
    val snfX100: Int? = null,
    val fatRatePaisa: Long? = null,
    val snfRatePaisa: Long? = null,
    val totalAmountPaisa: Long = 0,
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)

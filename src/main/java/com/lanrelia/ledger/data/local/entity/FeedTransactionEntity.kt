/*
 * Defines the Room table `feed_transactions`, where each row must reference one existing feed item
 * and may reference one supplier.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Each `itemId` must match an existing `feed_items` id. A null `supplierId` is not checked against
 * the supplier table. No onDelete is given, so deleting a parent row that is still referenced
 * fails. Indexing the child columns avoids full scans when parents change.
 */
@Entity(
    tableName = "feed_transactions",
    foreignKeys = [ForeignKey(entity = FeedItemEntity::class, parentColumns = ["id"], childColumns = ["itemId"]), ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"])],
    indices = [Index("itemId"), Index("supplierId"), Index("businessDate"), Index("transactionType"), Index("syncStatus")]
)
/**
 * Quantity, rate and total are separate Long columns. Nothing here derives `totalAmountPaisa` from
 * the other two, so callers must keep them consistent.
 */
data class FeedTransactionEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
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

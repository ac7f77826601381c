/*
 * Defines the Room table `feed_items`, where each row is keyed by a random UUID string, holds
 * money as whole paisa in Long fields and has a nullable `deletedAt` timestamp.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The indexes speed up lookups by name, active flag and sync status, and cost extra writes on
 * insert. The two timestamp defaults call the clock separately, so `createdAt` and `updatedAt` can
 * differ by a millisecond.
 */
@Entity(tableName = "feed_items", indices = [Index("name"), Index("isActive"), Index("syncStatus")])
data class FeedItemEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String,
    val unitType: String = "BAG",
    val defaultRatePaisa: Long = 0,
    val costRatePaisa: Long = 0,
    val itemType: String = "FEED",
    val trackStock: Boolean = true,
    val isActive: Boolean = true,
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)

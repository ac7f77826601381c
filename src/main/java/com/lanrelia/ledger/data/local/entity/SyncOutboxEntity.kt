/*
 * Room row for one queued change, naming the record by entityType and entityId and the action by
 * operation. attemptCount starts at 0, and the DAO's capped pending queries stop returning the row
 * once it reaches 5.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "sync_outbox", indices = [Index("entityId"), Index("entityType"), Index("createdAt")])
data class SyncOutboxEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val entityType: String,
    val entityId: String,
    val operation: String,
    val attemptCount: Int = 0,
    val lastAttemptAt: Long? = null,
    val lastError: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)

/*
 * Room access for sync_outbox, a queue of rows waiting to be synced. Most reads return only rows
 * with status PENDING and fewer than five attempts, oldest createdAt first. Each failed try goes
 * through markAttemptFailed, which raises attemptCount so a row drops out of those reads after its
 * fifth failure while staying in the table. Rows leave the table only through the two delete
 * methods.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncOutboxDao {

    /**
     * Inserts the row, or replaces the stored row with the same primary key, so re-queuing an
     * existing id overwrites it.
     */
    @Upsert
    suspend fun upsertOutboxItem(item: SyncOutboxEntity)

    /**
     * Fetches at most limit rows, 50 by default, oldest first; a row with attemptCount 5 or more
     * is skipped here but not removed.
     */
    @Query("SELECT * FROM sync_outbox WHERE status = 'PENDING' AND attemptCount < 5 ORDER BY createdAt ASC LIMIT :limit")
    suspend fun getPendingItems(limit: Int = 50): List<SyncOutboxEntity>

    @Query("SELECT * FROM sync_outbox WHERE status = 'PENDING' AND attemptCount < 5 ORDER BY createdAt ASC")
    fun observePendingItems(): Flow<List<SyncOutboxEntity>>

    @Query("SELECT COUNT(*) FROM sync_outbox WHERE status = 'PENDING' AND attemptCount < 5")
    suspend fun getPendingCount(): Int

    @Query("SELECT COUNT(*) FROM sync_outbox WHERE status = 'PENDING' AND attemptCount < 5")
    fun observePendingCount(): Flow<Int>

    /**
     * Counts the failed try and records the error; the row stays pending until attemptCount
     * reaches 5.
     */
    @Query("UPDATE sync_outbox SET attemptCount = attemptCount + 1, errorMessage = :errorMessage, lastAttemptAt = :attemptTime WHERE id = :outboxId")
    suspend fun markAttemptFailed(outboxId: String, errorMessage: String, attemptTime: Long = System.currentTimeMillis())

    @Query("DELETE FROM sync_outbox WHERE id = :outboxId")
    suspend fun deleteById(outboxId: String)

    @Delete
    suspend fun deleteOutboxItem(item: SyncOutboxEntity)

    /**
     * Unlike the other pending reads, this one has no attemptCount filter, so rows that already
     * failed five times are still returned.
     */
    @Query("SELECT * FROM sync_outbox WHERE entityType = :entityType AND status = 'PENDING' ORDER BY createdAt ASC LIMIT :limit")
    suspend fun getPendingItemsByType(entityType: String, limit: Int = 50): List<SyncOutboxEntity>
}

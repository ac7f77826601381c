/*
 * Exposes buyer rows from the Room database and queues each buyer change for later sync. The read
 * methods return the DAO's flows unchanged. Each of the three write methods runs one Room
 * transaction that changes the buyer row and upserts a BUYER outbox entry, so the change and its
 * queue entry commit or roll back together.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.BuyerDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow

class BuyerRepository(
    private val database: AppDatabase
) {
    private val buyerDao: BuyerDao = database.buyerDao()
    private val syncOutboxDao: SyncOutboxDao = database.syncOutboxDao()

    fun observeAllBuyers(): Flow<List<BuyerEntity>> = buyerDao.observeAllBuyers()

    fun observeBuyerById(buyerId: String): Flow<BuyerEntity?> = buyerDao.observeBuyerById(buyerId)

    fun searchBuyers(query: String): Flow<List<BuyerEntity>> = buyerDao.searchBuyers(query)

    suspend fun saveBuyer(buyer: BuyerEntity) {
        // Any syncStatus and updatedAt set by the caller are overwritten, so a saved buyer is
        // always marked PENDING and stamped with the current time.
        database.withTransaction {
            buyerDao.upsertBuyer(
                buyer.copy(syncStatus = "PENDING", updatedAt = System.currentTimeMillis())
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "BUYER",
                    entityId = buyer.id,
                    operation = "UPSERT"
                )
            )
        }
    }

    // Soft delete: the buyer is only deactivated and queued for sync.
    suspend fun deleteBuyer(buyerId: String) {
        database.withTransaction {
            buyerDao.setBuyerActive(buyerId = buyerId, isActive = false)
            // The deactivation is queued with operation UPSERT rather than as a delete, because
            // the row stays in the table.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "BUYER",
                    entityId = buyerId,
                    operation = "UPSERT"
                )
            )
        }
    }

    suspend fun setBuyerActive(
        buyerId: String,
        isActive: Boolean
    ) {
        // This does the same write-then-queue pair as deleteBuyer, but isActive comes from the
        // caller, so it can also reactivate a buyer.
        database.withTransaction {
            buyerDao.setBuyerActive(buyerId = buyerId, isActive = isActive)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "BUYER",
                    entityId = buyerId,
                    operation = "UPSERT"
                )
            )
        }
    }
}

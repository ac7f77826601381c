/*
 * Exposes party ledger reads and records ledger writes together with a sync outbox entry. Reads
 * are passed straight to PartyLedgerDao: the observe methods return Flows, and the suspend
 * UpToDate methods return a single value. Each write, whether a save or a delete, changes the
 * ledger and upserts an outbox item inside one transaction. The outbox item carries the entity
 * type PARTY_LEDGER, the entry id and the operation. Both DAOs come from the same AppDatabase
 * whose transaction wraps them.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow

class PartyLedgerRepository(private val database: AppDatabase) {
    private val partyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao = database.syncOutboxDao()

    fun observeSupplierLedger(supplierId: String): Flow<List<PartyLedgerEntity>> =
        partyLedgerDao.observeSupplierLedger(supplierId)

    fun observeBuyerLedger(buyerId: String): Flow<List<PartyLedgerEntity>> =
        partyLedgerDao.observeBuyerLedger(buyerId)

    fun observeSupplierBalance(supplierId: String): Flow<Long> =
        partyLedgerDao.observeSupplierBalance(supplierId)

    fun observeSupplierAdvanceBalance(supplierId: String): Flow<Long> =
        partyLedgerDao.observeSupplierAdvanceBalance(supplierId)

    fun observeBuyerBalance(buyerId: String): Flow<Long> =
        partyLedgerDao.observeBuyerBalance(buyerId)

    fun observeSupplierLedgerByDateRange(supplierId: String, startDate: Long, endDate: Long): Flow<List<PartyLedgerEntity>> =
        partyLedgerDao.observeSupplierLedgerByDateRange(supplierId, startDate, endDate)

    fun observeBuyerLedgerByDateRange(buyerId: String, startDate: Long, endDate: Long): Flow<List<PartyLedgerEntity>> =
        partyLedgerDao.observeBuyerLedgerByDateRange(buyerId, startDate, endDate)

    /**
     * Returns a one-shot value instead of a Flow, and endDate bounds the balance the DAO computes,
     * as in the other UpToDate reads.
     */
    suspend fun getSupplierBalanceUpToDate(supplierId: String, endDate: Long): Long =
        partyLedgerDao.getSupplierBalanceUpToDate(supplierId, endDate)

    suspend fun getSupplierAdvanceBalanceUpToDate(supplierId: String, endDate: Long): Long =
        partyLedgerDao.getSupplierAdvanceBalanceUpToDate(supplierId, endDate)

    suspend fun getBuyerBalanceUpToDate(buyerId: String, endDate: Long): Long =
        partyLedgerDao.getBuyerBalanceUpToDate(buyerId, endDate)

    suspend fun saveLedgerEntry(entry: PartyLedgerEntity) {
        val now = System.currentTimeMillis()
        // The caller's syncStatus and updatedAt are overwritten, so a saved entry is always PENDING.
        val pendingEntry = entry.copy(
            syncStatus = "PENDING",
            updatedAt = now
        )
        // Because withTransaction rolls back both writes if either one fails, a save cannot leave
        // the entry written without its outbox item.
        database.withTransaction {
            partyLedgerDao.upsertLedgerEntry(pendingEntry)
            // The outbox createdAt reuses the same now as the entry's updatedAt, so the two
            // timestamps match.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = pendingEntry.id,
                    operation = "UPSERT",
                    createdAt = now
                )
            )
        }
    }

    /**
     * Works by id alone, with no read of the entry first, and deletedAt and the outbox createdAt
     * share one timestamp.
     */
    suspend fun deleteLedgerEntry(ledgerEntryId: String) {
        val now = System.currentTimeMillis()
        database.withTransaction {
            partyLedgerDao.softDeleteLedgerEntry(
                ledgerEntryId = ledgerEntryId,
                deletedAt = now
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerEntryId,
                    operation = "DELETE",
                    createdAt = now
                )
            )
        }
    }
}

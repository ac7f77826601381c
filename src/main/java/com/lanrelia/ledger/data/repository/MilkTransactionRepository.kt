/*
 * Records milk movements in the local Room database and keeps party ledger entries and a sync
 * outbox in step with them. Read methods pass straight through to the milk transaction DAO as
 * Flows. A save marks the transaction as pending and, inside one database transaction, upserts it,
 * writes a matching supplier or buyer ledger entry for SUPPLIER_IN and BUYER_OUT types, and queues
 * an outbox item for each row written. A delete soft-deletes the transaction and its derived
 * ledger entry together and queues DELETE items for both. Save and delete both build the ledger id
 * as MILK_ plus the transaction id, so the two formats must stay identical.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.MilkTransactionDao
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow

class MilkTransactionRepository(private val database: AppDatabase) {
    /**
     * The DAOs are fetched once from the shared database so that their writes can join the same
     * withTransaction block.
     */
    private val milkTransactionDao = database.milkTransactionDao()
    private val partyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao = database.syncOutboxDao()

    fun observeAllTransactions(): Flow<List<MilkTransactionEntity>> = milkTransactionDao.observeAllTransactions()

    fun observeTransactionsByDate(businessDate: Long): Flow<List<MilkTransactionEntity>> = milkTransactionDao.observeTransactionsByDate(businessDate)

    fun observeSupplierTransactions(supplierId: String): Flow<List<MilkTransactionEntity>> = milkTransactionDao.observeSupplierTransactions(supplierId)

    fun observeBuyerTransactions(buyerId: String): Flow<List<MilkTransactionEntity>> = milkTransactionDao.observeBuyerTransactions(buyerId)

    fun observeTodayCollectedMilk(businessDate: Long): Flow<Long> = milkTransactionDao.observeTodayCollectedMilk(businessDate)

    fun observeTodaySuppliedMilk(businessDate: Long): Flow<Long> = milkTransactionDao.observeTodaySuppliedMilk(businessDate)

    fun observeTodaySpoilage(businessDate: Long): Flow<Long> = milkTransactionDao.observeTodaySpoilage(businessDate)

    fun observeCurrentMilkBalance(): Flow<Long> = milkTransactionDao.observeCurrentMilkBalance()

    /**
     * Inserts or replaces the transaction; saving an existing id again overwrites both the
     * transaction and its ledger entry rather than adding duplicates.
     */
    suspend fun saveTransaction(transaction: MilkTransactionEntity) {
        // One timestamp is reused for the transaction, the ledger entry and every outbox item
        // written in this call.
        val now = System.currentTimeMillis()
        // Whatever sync status the caller passed is replaced with PENDING, so every saved change
        // is picked up for sync again.
        val updatedTransaction = transaction.copy(
            syncStatus = "PENDING",
            updatedAt = now,
        )
        // The ledger entry id is derived from the transaction id so a delete can find it again.
        val ledgerEntryId = "MILK_${updatedTransaction.id}"
        // Every write below commits or rolls back as one unit.
        database.withTransaction {
            milkTransactionDao.upsertTransaction(updatedTransaction)
            when (updatedTransaction.type) {
                "SUPPLIER_IN" -> {
                    // Throwing here aborts the surrounding database transaction, so the
                    // transaction row upserted just above is rolled back too.
                    val supplierId = updatedTransaction.supplierId ?: throw IllegalArgumentException("Supplier is required for supplier milk entry.")
                    val ledgerEntry = PartyLedgerEntity(
                        id = ledgerEntryId,
                        partyType = "SUPPLIER",
                        supplierId = supplierId,
                        buyerId = null,
                        businessDate = updatedTransaction.businessDate,
                        entryType = "SUPPLIER_MILK",
                        balanceEffect = "INCREASE",
                        amountPaisa = updatedTransaction.totalAmountPaisa,
                        sourceType = "MILK_TRANSACTION",
                        sourceId = updatedTransaction.id,
                        notes = updatedTransaction.notes,
                        syncStatus = "PENDING",
                        updatedAt = now,
                        deletedAt = null,
                    )
                    partyLedgerDao.upsertLedgerEntry(ledgerEntry)
                    syncOutboxDao.upsertOutboxItem(
                        SyncOutboxEntity(
                            entityType = "PARTY_LEDGER",
                            entityId = ledgerEntry.id,
                            operation = "UPSERT",
                            createdAt = now,
                        )
                    )
                }
                "BUYER_OUT" -> {
                    val buyerId = updatedTransaction.buyerId ?: throw IllegalArgumentException("Buyer is required for buyer milk entry.")
                    // Buyer entries also use the INCREASE balance effect, mirroring the supplier
                    // branch apart from party type, party id and entry type.
                    val ledgerEntry = PartyLedgerEntity(
                        id = ledgerEntryId,
                        partyType = "BUYER",
                        supplierId = null,
                        buyerId = buyerId,
                        businessDate = updatedTransaction.businessDate,
                        entryType = "BUYER_MILK",
                        balanceEffect = "INCREASE",
                        amountPaisa = updatedTransaction.totalAmountPaisa,
                        sourceType = "MILK_TRANSACTION",
                        sourceId = updatedTransaction.id,
                        notes = updatedTransaction.notes,
                        syncStatus = "PENDING",
                        updatedAt = now,
                        deletedAt = null,
                    )
                    partyLedgerDao.upsertLedgerEntry(ledgerEntry)
                    syncOutboxDao.upsertOutboxItem(
                        SyncOutboxEntity(
                            entityType = "PARTY_LEDGER",
                            entityId = ledgerEntry.id,
                            operation = "UPSERT",
                            createdAt = now,
                        )
                    )
                }
                else -> Unit
            }
            // This outbox item is queued for every transaction type, including types that produce
            // no ledger entry.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "MILK_TRANSACTION",
                    entityId = updatedTransaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    /**
     * Removes a transaction by soft delete, keeping the rows and stamping deletedAt, so the
     * deletion itself can still be synced.
     */
    suspend fun deleteTransaction(transactionId: String) {
        val now = System.currentTimeMillis()
        // Rebuilt with the same format used in saveTransaction; for example, transaction id t42
        // gives ledger id MILK_t42.
        val ledgerId = "MILK_$transactionId"
        database.withTransaction {
            milkTransactionDao.softDeleteTransaction(transactionId = transactionId, deletedAt = now)
            // Runs whatever the transaction's type, since only the id is known here.
            partyLedgerDao.softDeleteLedgerEntry(ledgerEntryId = ledgerId, deletedAt = now)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "MILK_TRANSACTION",
                    entityId = transactionId,
                    operation = "DELETE",
                    createdAt = now,
                )
            )
            // A ledger DELETE item is queued even when the transaction type never produced a
            // ledger entry.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerId,
                    operation = "DELETE",
                    createdAt = now,
                )
            )
        }
    }
}

/*
 * Records cash movements in a local Room database and queues each change for later sync. Saving
 * validates the amount, stamps the entry as PENDING, and writes it inside one transaction. For
 * buyer and supplier types, the same transaction also writes a mirrored party ledger row whose id
 * is derived from the cash entry id. Every written row gets an outbox item. Deletion soft-deletes
 * both the cash row and the derived party row, and queues a DELETE for each. Reads are Flows
 * passed straight through from the cash DAO.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.CashLedgerDao
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow

/**
 * Holds no state beyond the database and its DAOs, so each call stands alone.
 */
class CashLedgerRepository(
    private val database: AppDatabase
) {
    /**
     * The three DAOs come from the one database, so writes made through them inside
     * database.withTransaction commit or roll back together.
     */
    private val cashLedgerDao = database.cashLedgerDao()
    private val partyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao = database.syncOutboxDao()

    /**
     * These read methods add no filtering or mapping of their own; the results are whatever the
     * DAO queries return.
     */
    fun observeAllCashEntries(): Flow<List<CashLedgerEntity>> = cashLedgerDao.observeAllCashEntries()
    fun observeCashEntriesByDate(businessDate: Long): Flow<List<CashLedgerEntity>> = cashLedgerDao.observeCashEntriesByDate(businessDate)
    fun observeSupplierCashLedger(supplierId: String): Flow<List<CashLedgerEntity>> = cashLedgerDao.observeSupplierCashLedger(supplierId)
    fun observeBuyerCashLedger(buyerId: String): Flow<List<CashLedgerEntity>> = cashLedgerDao.observeBuyerCashLedger(buyerId)
    fun observeTodayCashIn(businessDate: Long): Flow<Long> = cashLedgerDao.observeTodayCashIn(businessDate)
    fun observeTodayCashOut(businessDate: Long): Flow<Long> = cashLedgerDao.observeTodayCashOut(businessDate)
    fun observeTodayExpenses(businessDate: Long): Flow<Long> = cashLedgerDao.observeTodayExpenses(businessDate)
    fun observeCashInHand(): Flow<Long> = cashLedgerDao.observeCashInHand()

    suspend fun saveCashEntry(entry: CashLedgerEntity) {
        // Zero and negative amounts are rejected before any write, so nothing reaches the database
        // or the outbox.
        if (entry.amountPaisa <= 0) throw IllegalArgumentException("Amount must be greater than zero.")

        val now = System.currentTimeMillis()
        // The caller's syncStatus and updatedAt are always overwritten, while id and all other
        // fields are kept as given.
        val safeEntry = entry.copy(syncStatus = "PENDING", updatedAt = now)
        // The party row id is derived, for example id "abc" gives "CASH_abc". Saving the same cash
        // entry again therefore upserts the same party row instead of adding a second one.
        // deleteCashEntry builds the same id to find it.
        val partyLedgerId = "CASH_${safeEntry.id}"

        // A throw anywhere in this block, such as a missing buyerId or supplierId, rolls back the
        // cash upsert already made above. A type with no branch in the when writes only the cash
        // row and its outbox item.
        database.withTransaction {
            cashLedgerDao.upsertCashEntry(safeEntry)

            // Cash movements tied to a party also get a matching party ledger entry
            when (safeEntry.type) {
                "BUYER_ADVANCE" -> saveBuyerLedgerEntry(
                    ledgerEntryId = partyLedgerId,
                    buyerId = safeEntry.buyerId ?: throw IllegalArgumentException("Buyer is required for buyer advance."),
                    entryType = "BUYER_ADVANCE",
                    balanceEffect = "DECREASE",
                    cashEntry = safeEntry,
                    now = now
                )

                "SUPPLIER_ADVANCE" -> saveSupplierLedgerEntry(
                    ledgerEntryId = partyLedgerId,
                    supplierId = safeEntry.supplierId ?: throw IllegalArgumentException("Supplier is required for supplier advance."),
                    entryType = "SUPPLIER_ADVANCE",
                    balanceEffect = "DECREASE",
                    cashEntry = safeEntry,
                    now = now
                )

                "SUPPLIER_PAYMENT" -> saveSupplierLedgerEntry(
                    ledgerEntryId = partyLedgerId,
                    supplierId = safeEntry.supplierId ?: throw IllegalArgumentException("Supplier is required for supplier payment."),
                    entryType = "SUPPLIER_PAYMENT",
                    balanceEffect = "DECREASE",
                    cashEntry = safeEntry,
                    now = now
                )

                "BUYER_REFUND" -> saveBuyerLedgerEntry(
                    ledgerEntryId = partyLedgerId,
                    buyerId = safeEntry.buyerId ?: throw IllegalArgumentException("Buyer is required for buyer refund."),
                    entryType = "BUYER_REFUND",
                    balanceEffect = "INCREASE",
                    cashEntry = safeEntry,
                    now = now
                )

                "BUYER_RECEIPT" -> saveBuyerLedgerEntry(
                    ledgerEntryId = partyLedgerId,
                    buyerId = safeEntry.buyerId ?: throw IllegalArgumentException("Buyer is required for buyer receipt."),
                    entryType = "BUYER_PAYMENT",
                    balanceEffect = "DECREASE",
                    cashEntry = safeEntry,
                    now = now
                )
            }

            // Exactly one CASH_LEDGER outbox item is written per save, after any party row, and it
            // shares the same now timestamp.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "CASH_LEDGER",
                    entityId = safeEntry.id,
                    operation = "UPSERT",
                    createdAt = now
                )
            )
        }
    }

    /**
     * Builds the buyer-side mirror of a cash entry with the same amount, date and reference,
     * linked back through sourceId. BUYER_RECEIPT arrives here as entryType BUYER_PAYMENT.
     */
    private suspend fun saveBuyerLedgerEntry(
        ledgerEntryId: String,
        buyerId: String,
        entryType: String,
        balanceEffect: String,
        cashEntry: CashLedgerEntity,
        now: Long
    ) {
        // Amount, date, reference and notes are copied from the cash entry. syncStatus is PENDING,
        // and deletedAt is written as null on every save.
        val entry = PartyLedgerEntity(
            id = ledgerEntryId,
            partyType = "BUYER",
            supplierId = null,
            buyerId = buyerId,
            businessDate = cashEntry.businessDate,
            entryType = entryType,
            balanceEffect = balanceEffect,
            amountPaisa = cashEntry.amountPaisa,
            sourceType = "CASH_LEDGER",
            sourceId = cashEntry.id,
            referenceNo = cashEntry.referenceNo,
            notes = cashEntry.notes,
            syncStatus = "PENDING",
            updatedAt = now,
            deletedAt = null
        )

        // This runs inside the caller's transaction, so a failure here also undoes the cash entry
        // write.
        partyLedgerDao.upsertLedgerEntry(entry)
        syncOutboxDao.upsertOutboxItem(
            SyncOutboxEntity(
                entityType = "PARTY_LEDGER",
                entityId = entry.id,
                operation = "UPSERT",
                createdAt = now
            )
        )
    }

    /**
     * Supplier counterpart of saveBuyerLedgerEntry. It sets partyType SUPPLIER and leaves buyerId
     * null. Both supplier cash types reach it with balanceEffect DECREASE.
     */
    private suspend fun saveSupplierLedgerEntry(
        ledgerEntryId: String,
        supplierId: String,
        entryType: String,
        balanceEffect: String,
        cashEntry: CashLedgerEntity,
        now: Long
    ) {
        val entry = PartyLedgerEntity(
            id = ledgerEntryId,
            partyType = "SUPPLIER",
            supplierId = supplierId,
            buyerId = null,
            businessDate = cashEntry.businessDate,
            entryType = entryType,
            balanceEffect = balanceEffect,
            amountPaisa = cashEntry.amountPaisa,
            sourceType = "CASH_LEDGER",
            sourceId = cashEntry.id,
            referenceNo = cashEntry.referenceNo,
            notes = cashEntry.notes,
            syncStatus = "PENDING",
            updatedAt = now,
            deletedAt = null
        )

        partyLedgerDao.upsertLedgerEntry(entry)
        syncOutboxDao.upsertOutboxItem(
            SyncOutboxEntity(
                entityType = "PARTY_LEDGER",
                entityId = entry.id,
                operation = "UPSERT",
                createdAt = now
            )
        )
    }

    /**
     * Removes a cash entry and its derived party row by soft-deleting both and queuing a DELETE
     * outbox item for each, all in one transaction.
     */
    suspend fun deleteCashEntry(entryId: String) {
        val now = System.currentTimeMillis()
        // This rebuilds the id format used in saveCashEntry, so the two formats must stay
        // identical or the party row is not found.
        val partyLedgerId = "CASH_$entryId"

        database.withTransaction {
            cashLedgerDao.softDeleteCashEntry(entryId, now)
            // This runs for every cash entry, including types that never created a party row.
            partyLedgerDao.softDeleteLedgerEntry(partyLedgerId, now)

            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "CASH_LEDGER",
                    entityId = entryId,
                    operation = "DELETE",
                    createdAt = now
                )
            )
            // A PARTY_LEDGER DELETE is queued for every deletion, with the same timestamp as the
            // cash DELETE above.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = partyLedgerId,
                    operation = "DELETE",
                    createdAt = now
                )
            )
        }
    }
}

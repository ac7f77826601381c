/*
 * Records feed stock movements and supplier charges in the local Room database, and queues each
 * written row for later sync. The read methods pass straight through to the DAOs. Each write
 * method builds entities marked PENDING. Inside one database transaction it upserts them along
 * with one SyncOutboxEntity per written row, all stamped with a single timestamp. Supplier-facing
 * writes also add a PartyLedgerEntity whose sourceId points at the feed transaction, which links
 * the stock record to the money record.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.FeedTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity

/**
 * Keeps no state beyond four DAOs taken from the one database, so every write can run inside that
 * database's transaction.
 */
class FeedRepository(
    private val database: AppDatabase,
) {
    /**
     * The DAOs are fetched once at construction and reused by every call.
     */
    private val feedItemDao = database.feedItemDao()
    private val feedTransactionDao = database.feedTransactionDao()
    private val partyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao = database.syncOutboxDao()

    /**
     * The read methods add no filtering or mapping, so whatever the DAO query returns is returned
     * unchanged.
     */
    fun observeAllFeedItems() =
        feedItemDao.observeAllFeedItems()

    fun observeFeedItemById(itemId: String) =
        feedItemDao.observeFeedItemById(itemId)

    fun searchFeedItems(query: String) =
        feedItemDao.searchFeedItems(query)

    /**
     * The DAO derives stock from feed transactions, so writes made by the methods below show up
     * only once their transactions commit.
     */
    fun observeCurrentItemStock(itemId: String) =
        feedTransactionDao.observeCurrentItemStock(itemId)

    fun observeSupplierFeedTransactions(supplierId: String) =
        feedTransactionDao.observeSupplierFeedTransactions(supplierId)

    /**
     * Marks the caller's item PENDING with a fresh updatedAt and queues it for sync; any values
     * the caller set for those two fields are overwritten.
     */
    suspend fun saveFeedItem(item: FeedItemEntity) {
        // One timestamp read feeds both updatedAt and the outbox createdAt, so the two rows carry
        // the same time.
        val now = System.currentTimeMillis()
        val pendingItem = item.copy(
            updatedAt = now,
            syncStatus = "PENDING",
        )

        // withTransaction commits the item and its outbox row together, and if either upsert
        // throws, both are rolled back. So no item is saved without a queued sync, and no outbox
        // row names an item that was never written.
        database.withTransaction {
            feedItemDao.upsertFeedItem(pendingItem)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_ITEM",
                    entityId = pendingItem.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    /**
     * Records stock coming in from a vendor; no supplier or ledger row is written, so only one
     * outbox row is queued.
     */
    suspend fun purchaseFeed(
        itemId: String,
        businessDate: Long,
        quantityX1000: Long,
        ratePaisaPerUnit: Long,
        vendorName: String? = null,
        referenceNo: String? = null,
        notes: String = "",
    ) {
        val now = System.currentTimeMillis()
        // The outbox row uses this object's id before anything is saved, so the id set on the
        // entity here is the one the sync will look up.
        val transaction = FeedTransactionEntity(
            itemId = itemId,
            transactionType = "PURCHASE",
            businessDate = businessDate,
            quantityX1000 = quantityX1000,
            ratePaisaPerUnit = ratePaisaPerUnit,
            totalAmountPaisa = calculateAmount(quantityX1000, ratePaisaPerUnit),
            vendorName = vendorName,
            referenceNo = referenceNo,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )

        database.withTransaction {
            feedTransactionDao.upsertFeedTransaction(transaction)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_TRANSACTION",
                    entityId = transaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    /**
     * Sends feed out to a supplier and charges it to them: a SUPPLIER_ISSUE transaction plus a
     * ledger entry with balanceEffect DECREASE for the same amount.
     */
    suspend fun issueFeedToSupplier(
        itemId: String,
        supplierId: String,
        businessDate: Long,
        quantityX1000: Long,
        ratePaisaPerUnit: Long,
        notes: String = "",
    ) {
        val now = System.currentTimeMillis()
        // calculateAmount multiplies and then divides by 1000 using Long integer division, so
        // fractions of a paisa are dropped. For example, 2.5 units (2500) at 4000 paisa gives 2500
        // × 4000 / 1000 = 10000 paisa, while 1 thousandth at 999 paisa gives 0.
        val amountPaisa = calculateAmount(quantityX1000, ratePaisaPerUnit)
        val transaction = FeedTransactionEntity(
            itemId = itemId,
            transactionType = "SUPPLIER_ISSUE",
            supplierId = supplierId,
            businessDate = businessDate,
            quantityX1000 = quantityX1000,
            ratePaisaPerUnit = ratePaisaPerUnit,
            totalAmountPaisa = amountPaisa,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )
        // sourceId ties this entry to the feed transaction built just above, and amountPaisa
        // reuses the same computed amount so both records agree.
        val ledgerEntry = PartyLedgerEntity(
            partyType = "SUPPLIER",
            supplierId = supplierId,
            businessDate = businessDate,
            entryType = "SUPPLIER_ITEM",
            balanceEffect = "DECREASE",
            amountPaisa = amountPaisa,
            sourceType = "FEED_TRANSACTION",
            sourceId = transaction.id,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )

        // All four writes commit as one unit, so a failure leaves behind neither the stock
        // movement, the supplier charge, nor their outbox rows.
        database.withTransaction {
            feedTransactionDao.upsertFeedTransaction(transaction)
            partyLedgerDao.upsertLedgerEntry(ledgerEntry)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_TRANSACTION",
                    entityId = transaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
            // Each written row gets its own outbox row, keyed by entity type and id.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerEntry.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    /**
     * Writes a PURCHASE at the purchase rate and a SUPPLIER_ISSUE at the supplier rate for the
     * same quantity, and charges the supplier only the supplier amount.
     */
    suspend fun buyAndIssueDirectlyToSupplier(
        itemId: String,
        supplierId: String,
        businessDate: Long,
        quantityX1000: Long,
        purchaseRatePaisaPerUnit: Long,
        supplierRatePaisaPerUnit: Long,
        vendorName: String? = null,
        referenceNo: String? = null,
        notes: String = "",
    ) {
        // These checks throw IllegalArgumentException before the clock is read or any row is
        // built, so invalid input writes nothing; a rate of zero is allowed, but a quantity of
        // zero is not.
        require(itemId.isNotBlank()) { "Feed item is required." }
        require(supplierId.isNotBlank()) { "Supplier is required." }
        require(quantityX1000 > 0L) { "Quantity must be greater than zero." }
        require(purchaseRatePaisaPerUnit >= 0L) { "Purchase rate cannot be negative." }
        require(supplierRatePaisaPerUnit >= 0L) { "Supplier rate cannot be negative." }

        val now = System.currentTimeMillis()
        // The two amounts differ only by rate: 3000 thousandths at a purchase rate of 5000 and a
        // supplier rate of 5500 give 15000 and 16500 paisa.
        val purchaseAmountPaisa = calculateAmount(quantityX1000, purchaseRatePaisaPerUnit)
        val supplierAmountPaisa = calculateAmount(quantityX1000, supplierRatePaisaPerUnit)
        val purchaseTransaction = FeedTransactionEntity(
            itemId = itemId,
            transactionType = "PURCHASE",
            businessDate = businessDate,
            quantityX1000 = quantityX1000,
            ratePaisaPerUnit = purchaseRatePaisaPerUnit,
            totalAmountPaisa = purchaseAmountPaisa,
            vendorName = vendorName,
            referenceNo = referenceNo,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )
        // Unlike in issueFeedToSupplier, the issue row here also carries vendorName and
        // referenceNo from the purchase.
        val issueTransaction = FeedTransactionEntity(
            itemId = itemId,
            transactionType = "SUPPLIER_ISSUE",
            supplierId = supplierId,
            businessDate = businessDate,
            quantityX1000 = quantityX1000,
            ratePaisaPerUnit = supplierRatePaisaPerUnit,
            totalAmountPaisa = supplierAmountPaisa,
            vendorName = vendorName,
            referenceNo = referenceNo,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )
        // The ledger entry points at the issue row, not the purchase, and carries the supplier
        // amount.
        val ledgerEntry = PartyLedgerEntity(
            partyType = "SUPPLIER",
            supplierId = supplierId,
            businessDate = businessDate,
            entryType = "SUPPLIER_ITEM",
            balanceEffect = "DECREASE",
            amountPaisa = supplierAmountPaisa,
            sourceType = "FEED_TRANSACTION",
            sourceId = issueTransaction.id,
            referenceNo = referenceNo,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )

        // Six writes commit together: two feed transactions, one ledger entry and three outbox
        // rows.
        database.withTransaction {
            feedTransactionDao.upsertFeedTransaction(purchaseTransaction)
            feedTransactionDao.upsertFeedTransaction(issueTransaction)
            partyLedgerDao.upsertLedgerEntry(ledgerEntry)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_TRANSACTION",
                    entityId = purchaseTransaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_TRANSACTION",
                    entityId = issueTransaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerEntry.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    /**
     * Mirrors issueFeedToSupplier with a SUPPLIER_RETURN transaction and a SUPPLIER_ITEM_RETURN
     * ledger entry. For the same quantity and rate it records the same amount an issue would, but
     * with balanceEffect INCREASE instead of DECREASE.
     */
    suspend fun returnFeedFromSupplier(
        itemId: String,
        supplierId: String,
        businessDate: Long,
        quantityX1000: Long,
        ratePaisaPerUnit: Long,
        notes: String = "",
    ) {
        val now = System.currentTimeMillis()
        // Uses the same truncating calculateAmount as the issue path, so an issue and a return
        // with equal inputs always produce equal amounts.
        val amountPaisa = calculateAmount(quantityX1000, ratePaisaPerUnit)
        val transaction = FeedTransactionEntity(
            itemId = itemId,
            transactionType = "SUPPLIER_RETURN",
            supplierId = supplierId,
            businessDate = businessDate,
            quantityX1000 = quantityX1000,
            ratePaisaPerUnit = ratePaisaPerUnit,
            totalAmountPaisa = amountPaisa,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )
        val ledgerEntry = PartyLedgerEntity(
            partyType = "SUPPLIER",
            supplierId = supplierId,
            businessDate = businessDate,
            entryType = "SUPPLIER_ITEM_RETURN",
            balanceEffect = "INCREASE",
            amountPaisa = amountPaisa,
            sourceType = "FEED_TRANSACTION",
            sourceId = transaction.id,
            notes = notes,
            syncStatus = "PENDING",
            updatedAt = now,
        )

        // Uses the same all-or-nothing write as issueFeedToSupplier: the transaction, the ledger
        // entry, then one outbox row for each.
        database.withTransaction {
            feedTransactionDao.upsertFeedTransaction(transaction)
            partyLedgerDao.upsertLedgerEntry(ledgerEntry)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "FEED_TRANSACTION",
                    entityId = transaction.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerEntry.id,
                    operation = "UPSERT",
                    createdAt = now,
                )
            )
        }
    }

    // Quantity is kept in thousandths of a unit, so the product is scaled back down.
    private fun calculateAmount(
        quantityX1000: Long,
        ratePaisaPerUnit: Long,
    ): Long =
        quantityX1000 * ratePaisaPerUnit / 1_000L
}

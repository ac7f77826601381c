/*
 * Restores nine lists of backup rows into the local database through DAOs reached from the
 * manager's database. Tables are written one after another in parameter order: suppliers, buyers,
 * feed items and payment terms first, then milk and feed transactions, cash and party ledger
 * entries, and settlements. Each row is upserted as a copy with its sync status replaced, so the
 * caller's lists are left unchanged. The first row that throws ends the restore.
 */
package com.lanrelia.ledger.data.sync

import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.FeedTransactionEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity

/**
 * No transaction is opened here, so rows written before a failure stay written unless the caller
 * wraps this call in one. An empty list just skips its table.
 */
internal suspend fun CloudRestoreManager.restoreEntities(
    suppliers: List<SupplierEntity>,
    buyers: List<BuyerEntity>,
    feedItems: List<FeedItemEntity>,
    supplierPaymentTerms: List<SupplierPaymentTermsEntity>,
    milkTransactions: List<MilkTransactionEntity>,
    feedTransactions: List<FeedTransactionEntity>,
    cashLedgerEntries: List<CashLedgerEntity>,
    partyLedgerEntries: List<PartyLedgerEntity>,
    settlements: List<SettlementEntity>,
) {
    // Every restored row is stored as synced; a failure names the table and the row id
    suppliers.forEach { entity ->
        try { database.supplierDao().upsertSupplier(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at SUPPLIER id=${entity.id}: ${e.message}", e) }
    }
    // An upsert inserts a new row or updates one whose id already exists, so restoring over
    // existing local data does not fail on duplicate ids.
    buyers.forEach { entity ->
        try { database.buyerDao().upsertBuyer(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at BUYER id=${entity.id}: ${e.message}", e) }
    }
    feedItems.forEach { entity ->
        try { database.feedItemDao().upsertFeedItem(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at FEED_ITEM id=${entity.id}: ${e.message}", e) }
    }
    supplierPaymentTerms.forEach { entity ->
        try { database.supplierPaymentTermsDao().upsertPaymentTerms(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at SUPPLIER_PAYMENT_TERMS id=${entity.id}: ${e.message}", e) }
    }
    // The wrapped exception keeps the DAO error as its cause and only adds the table tag and id,
    // for example "Restore failed at MILK_TRANSACTION id=7: ...". A null message prints as "null".
    milkTransactions.forEach { entity ->
        try { database.milkTransactionDao().upsertTransaction(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at MILK_TRANSACTION id=${entity.id}: ${e.message}", e) }
    }
    feedTransactions.forEach { entity ->
        try { database.feedTransactionDao().upsertFeedTransaction(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at FEED_TRANSACTION id=${entity.id}: ${e.message}", e) }
    }
    cashLedgerEntries.forEach { entity ->
        try { database.cashLedgerDao().upsertCashEntry(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at CASH_LEDGER id=${entity.id}: ${e.message}", e) }
    }
    partyLedgerEntries.forEach { entity ->
        try { database.partyLedgerDao().upsertLedgerEntry(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at PARTY_LEDGER id=${entity.id}: ${e.message}", e) }
    }
    // Settlements are written last, so a failure here leaves the eight earlier tables already
    // written.
    settlements.forEach { entity ->
        try { database.settlementDao().upsertSettlement(entity.copy(syncStatus = "SYNCED")) }
        catch (e: Exception) { throw IllegalStateException("Restore failed at SETTLEMENT id=${entity.id}: ${e.message}", e) }
    }
}

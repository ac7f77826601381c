/*
 * Declares the Room schema: ten entity tables at version 2, exported schema files, and an
 * automatic step from version 1. DatabaseProvider builds it with no other migrations. Any version
 * raise or entity change therefore needs its own migration entry, or opening an older file fails.
 */
package com.lanrelia.ledger.data.local

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import com.lanrelia.ledger.data.local.dao.BuyerDao
import com.lanrelia.ledger.data.local.dao.CashLedgerDao
import com.lanrelia.ledger.data.local.dao.FeedItemDao
import com.lanrelia.ledger.data.local.dao.FeedTransactionDao
import com.lanrelia.ledger.data.local.dao.MilkTransactionDao
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.SettlementDao
import com.lanrelia.ledger.data.local.dao.SupplierDao
import com.lanrelia.ledger.data.local.dao.SupplierPaymentTermsDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.*

@Database(
    entities = [
        SupplierEntity::class,
        BuyerEntity::class,
        MilkTransactionEntity::class,
        PartyLedgerEntity::class,
        SupplierPaymentTermsEntity::class,
        SettlementEntity::class,
        FeedItemEntity::class,
        FeedTransactionEntity::class,
        CashLedgerEntity::class,
        SyncOutboxEntity::class
    ],
    version = 2,
    autoMigrations = [
        AutoMigration(from = 1, to = 2)
    ],
    exportSchema = true
)
/**
 * Room supplies the concrete subclass and every DAO body, and callers reach it through
 * DatabaseProvider.
 */
abstract class AppDatabase : RoomDatabase() {
    // The 1-to-2 migration creates only party_ledger, feed_items, feed_transactions,
    // supplier_payment_terms and settlements, so the other five entities' tables must already
    // exist in version-1 files.
    abstract fun supplierDao(): SupplierDao
    abstract fun buyerDao(): BuyerDao
    abstract fun milkTransactionDao(): MilkTransactionDao
    abstract fun partyLedgerDao(): PartyLedgerDao
    abstract fun supplierPaymentTermsDao(): SupplierPaymentTermsDao
    abstract fun settlementDao(): SettlementDao
    abstract fun feedItemDao(): FeedItemDao
    abstract fun feedTransactionDao(): FeedTransactionDao
    abstract fun cashLedgerDao(): CashLedgerDao
    abstract fun syncOutboxDao(): SyncOutboxDao
}

/*
 * Upgrades a version-1 database to version 2 by creating five new tables and their indexes,
 * leaving existing tables and rows untouched. Migration(1, 2) marks it as the step between those
 * versions, and migrate runs the statements in order on the open connection. Every new table
 * carries the same sync columns (syncStatus, deviceId, serverVersion, createdAt, updatedAt,
 * deletedAt) with an index on syncStatus, and every foreign-key column gets an index. Room checks
 * the resulting schema against the version-2 entities after migrating, so each statement has to
 * match the entity definitions exactly.
 */
package com.lanrelia.ledger.data.local

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class AppDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
    /**
     * IF NOT EXISTS makes a rerun skip tables and indexes already present, but an existing table
     * with different columns is kept as it is and then fails Room's schema check.
     */
    override fun migrate(connection: SQLiteConnection) {
        // supplierId and buyerId are both nullable, so the schema itself does not require exactly
        // one party per entry. NO ACTION means deleting or rekeying a referenced supplier or buyer
        // is refused while SQLite foreign-key enforcement is on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `party_ledger` (`id` TEXT NOT NULL, `partyType` TEXT NOT NULL, `supplierId` TEXT, `buyerId` TEXT, `businessDate` INTEGER NOT NULL, `entryType` TEXT NOT NULL, `balanceEffect` TEXT NOT NULL, `amountPaisa` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceId` TEXT, `referenceNo` TEXT, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`buyerId`) REFERENCES `buyers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Each index name follows index_<table>_<column>, the form Room expects when it validates
        // indexes.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_supplierId` ON `party_ledger` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_buyerId` ON `party_ledger` (`buyerId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_businessDate` ON `party_ledger` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_entryType` ON `party_ledger` (`entryType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_sourceId` ON `party_ledger` (`sourceId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_syncStatus` ON `party_ledger` (`syncStatus`)")
        // Amounts and flags are INTEGER columns, and feed_items has no foreign keys, so it can be
        // filled before any transaction refers to it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `unitType` TEXT NOT NULL, `defaultRatePaisa` INTEGER NOT NULL, `costRatePaisa` INTEGER NOT NULL, `itemType` TEXT NOT NULL, `trackStock` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_name` ON `feed_items` (`name`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_isActive` ON `feed_items` (`isActive`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_syncStatus` ON `feed_items` (`syncStatus`)")
        // itemId is NOT NULL, so every feed transaction must point at a feed_items row, while
        // supplierId may stay null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_transactions` (`id` TEXT NOT NULL, `itemId` TEXT NOT NULL, `transactionType` TEXT NOT NULL, `supplierId` TEXT, `businessDate` INTEGER NOT NULL, `quantityX1000` INTEGER NOT NULL, `ratePaisaPerUnit` INTEGER NOT NULL, `totalAmountPaisa` INTEGER NOT NULL, `vendorName` TEXT, `referenceNo` TEXT, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`itemId`) REFERENCES `feed_items`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_itemId` ON `feed_transactions` (`itemId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_supplierId` ON `feed_transactions` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_businessDate` ON `feed_transactions` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_transactionType` ON `feed_transactions` (`transactionType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_syncStatus` ON `feed_transactions` (`syncStatus`)")
        // weeklyPaymentDay, monthlyPaymentDay and customIntervalDays are nullable, so a row may
        // leave any of them unset.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `supplier_payment_terms` (`id` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `paymentCycle` TEXT NOT NULL, `weeklyPaymentDay` INTEGER, `monthlyPaymentDay` INTEGER, `customIntervalDays` INTEGER, `allowAdvance` INTEGER NOT NULL, `carryForwardBalance` INTEGER NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // The unique index allows at most one terms row per supplier, including rows with
        // deletedAt set. A second insert for that supplier fails the constraint unless the insert
        // uses a conflict strategy such as replace.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_supplier_payment_terms_supplierId` ON `supplier_payment_terms` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_payment_terms_paymentCycle` ON `supplier_payment_terms` (`paymentCycle`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_payment_terms_syncStatus` ON `supplier_payment_terms` (`syncStatus`)")
        // Every money column is NOT NULL INTEGER, so a settlement row must supply a value for each
        // total, even when that part is zero.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `settlements` (`id` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `periodStartDate` INTEGER NOT NULL, `periodEndDate` INTEGER NOT NULL, `settlementDate` INTEGER NOT NULL, `openingBalancePaisa` INTEGER NOT NULL, `milkAmountPaisa` INTEGER NOT NULL, `advanceAdjustedPaisa` INTEGER NOT NULL, `feedDeductionPaisa` INTEGER NOT NULL, `otherDeductionPaisa` INTEGER NOT NULL, `otherAdditionPaisa` INTEGER NOT NULL, `netPayablePaisa` INTEGER NOT NULL, `paidAmountPaisa` INTEGER NOT NULL, `carryForwardPaisa` INTEGER NOT NULL, `status` TEXT NOT NULL, `settlementType` TEXT NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Indexes on supplierId, the three date columns and status let lookups by those columns
        // avoid a full scan, at the cost of extra work on each write.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_supplierId` ON `settlements` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_periodStartDate` ON `settlements` (`periodStartDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_periodEndDate` ON `settlements` (`periodEndDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_settlementDate` ON `settlements` (`settlementDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_status` ON `settlements` (`status`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_syncStatus` ON `settlements` (`syncStatus`)")
    }
}

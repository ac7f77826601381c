/*
 * Implements the app's Room database over ten tables: it creates, drops, opens and validates the
 * SQLite schema, tracks table changes, clears data, and hands out one lazily built DAO per
 * accessor. When Room opens a file, the delegate from createOpenDelegate either runs
 * createAllTables on a fresh file or applies migrations, here the single 1-to-2 auto migration. It
 * then checks the tables through onValidateSchema, and onOpen turns on foreign keys and starts the
 * invalidation tracker. Every DAO receives this database, so all share its connections and
 * tracker. The same ten table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and a schema change has to keep all of them and
 * the identity hash in step.
 */
package com.lanrelia.ledger.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.lanrelia.ledger.data.local.dao.BuyerDao
import com.lanrelia.ledger.data.local.dao.BuyerDao_Impl
import com.lanrelia.ledger.data.local.dao.CashLedgerDao
import com.lanrelia.ledger.data.local.dao.CashLedgerDao_Impl
import com.lanrelia.ledger.data.local.dao.FeedItemDao
import com.lanrelia.ledger.data.local.dao.FeedItemDao_Impl
import com.lanrelia.ledger.data.local.dao.FeedTransactionDao
import com.lanrelia.ledger.data.local.dao.FeedTransactionDao_Impl
import com.lanrelia.ledger.data.local.dao.MilkTransactionDao
import com.lanrelia.ledger.data.local.dao.MilkTransactionDao_Impl
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao_Impl
import com.lanrelia.ledger.data.local.dao.SettlementDao
import com.lanrelia.ledger.data.local.dao.SettlementDao_Impl
import com.lanrelia.ledger.data.local.dao.SupplierDao
import com.lanrelia.ledger.data.local.dao.SupplierDao_Impl
import com.lanrelia.ledger.data.local.dao.SupplierPaymentTermsDao
import com.lanrelia.ledger.data.local.dao.SupplierPaymentTermsDao_Impl
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao_Impl

import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that Room instantiates and drives through the overrides below. The
 * suppression list silences warnings about casts and deprecated or removed APIs used in the body.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on its first request through the matching accessor at the end of the class
   * and then reused. Kotlin's default lazy is synchronized, so two threads racing on the first
   * call still get one instance. Every implementation is handed this database, so all of them run
   * on its connections.
   */
  private val _supplierDao: Lazy<SupplierDao> = lazy {
    SupplierDao_Impl(this)
  }

  /**
   * Same lazy pattern, read only by buyerDao().
   */
  private val _buyerDao: Lazy<BuyerDao> = lazy {
    BuyerDao_Impl(this)
  }

  /**
   * Read only by milkTransactionDao(); built on first request.
   */
  private val _milkTransactionDao: Lazy<MilkTransactionDao> = lazy {
    MilkTransactionDao_Impl(this)
  }

  private val _cashLedgerDao: Lazy<CashLedgerDao> = lazy {
    CashLedgerDao_Impl(this)
  }

  /**
   * Read only by syncOutboxDao(); built on first request.
   */
  private val _syncOutboxDao: Lazy<SyncOutboxDao> = lazy {
    SyncOutboxDao_Impl(this)
  }

  private val _partyLedgerDao: Lazy<PartyLedgerDao> = lazy {
    PartyLedgerDao_Impl(this)
  }

  private val _feedItemDao: Lazy<FeedItemDao> = lazy {
    FeedItemDao_Impl(this)
  }

  private val _feedTransactionDao: Lazy<FeedTransactionDao> = lazy {
    FeedTransactionDao_Impl(this)
  }

  /**
   * Read only by supplierPaymentTermsDao(); built on first request.
   */
  private val _supplierPaymentTermsDao: Lazy<SupplierPaymentTermsDao> = lazy {
    SupplierPaymentTermsDao_Impl(this)
  }

  /**
   * Read only by settlementDao(); the last of the ten lazily built DAOs.
   */
  private val _settlementDao: Lazy<SettlementDao> = lazy {
    SettlementDao_Impl(this)
  }

  /**
   * Returns the delegate Room consults when it opens the file. Its version and hashes decide
   * whether the file is created, migrated or accepted as is, and its callbacks run the SQL for
   * each of those paths.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 2, which matches the end version of the auto
    // migration returned by createAutoMigrations. The first hash string is also written into
    // room_master_table by createAllTables, and the two literals must stay identical. On open,
    // Room compares the stored value with these hashes, and a mismatch with no migration path
    // fails the open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "2d8e3b1a8ba6935fac4974e7d11c02ea", "24c7a84ed552d68109c5b83a2b95e23c") {
      // Builds the full schema on an empty file. Every statement uses IF NOT EXISTS, so rerunning
      // it over existing tables leaves them and their rows untouched. An existing table with
      // different columns is not altered by this; only onValidateSchema would catch that
      // difference.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Has no foreign keys and no indexes beyond the primary key, and the empty sets built for
        // suppliers in onValidateSchema depend on that. deletedAt is the only nullable column. id
        // is a TEXT primary key, so every insert must supply it; SQLite does not generate it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `suppliers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `rateMode` TEXT NOT NULL, `fixedRatePaisa` INTEGER NOT NULL, `fatRatePaisa` INTEGER NOT NULL, `snfRatePaisa` INTEGER NOT NULL, `openingBalancePaisa` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        // Same shape as suppliers, but with defaultRatePaisa in place of rateMode and the three
        // rate columns. It also has no foreign keys or extra indexes, and only deletedAt is
        // nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `buyers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `defaultRatePaisa` INTEGER NOT NULL, `openingBalancePaisa` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        // supplierId and buyerId are both nullable foreign keys. SQLite checks a foreign key only
        // when its column is non-null, so a row with supplierId NULL needs no supplier. With NO
        // ACTION and foreign_keys enabled in onOpen, deleting a supplier or buyer that rows here
        // still reference fails at the end of that DELETE instead of cascading.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `milk_transactions` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `supplierId` TEXT, `buyerId` TEXT, `businessDate` INTEGER NOT NULL, `session` TEXT NOT NULL, `quantityMl` INTEGER NOT NULL, `rateMode` TEXT NOT NULL, `ratePaisaPerLiter` INTEGER NOT NULL, `fatX100` INTEGER, `snfX100` INTEGER, `fatRatePaisa` INTEGER, `snfRatePaisa` INTEGER, `totalAmountPaisa` INTEGER NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`buyerId`) REFERENCES `buyers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // SQLite does not index foreign key columns on its own. Without these two indexes, each
        // delete of a supplier or buyer would scan this whole table looking for references.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_milk_transactions_supplierId` ON `milk_transactions` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_milk_transactions_buyerId` ON `milk_transactions` (`buyerId`)")
        // businessDate and syncStatus each get a single-column index; there is no composite index
        // on this table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_milk_transactions_businessDate` ON `milk_transactions` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_milk_transactions_syncStatus` ON `milk_transactions` (`syncStatus`)")
        // The party columns and their foreign keys repeat the milk_transactions pattern. flow,
        // type and paymentMethod are plain TEXT with no CHECK, so the schema puts no limit on
        // their values. expenseCategory and referenceNo are optional.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cash_ledger` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `flow` TEXT NOT NULL, `supplierId` TEXT, `buyerId` TEXT, `businessDate` INTEGER NOT NULL, `amountPaisa` INTEGER NOT NULL, `paymentMethod` TEXT NOT NULL, `expenseCategory` TEXT, `referenceNo` TEXT, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`buyerId`) REFERENCES `buyers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Index names here must equal those listed for cash_ledger in onValidateSchema, or
        // validation fails on the next open.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_ledger_supplierId` ON `cash_ledger` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_ledger_buyerId` ON `cash_ledger` (`buyerId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_ledger_businessDate` ON `cash_ledger` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_ledger_syncStatus` ON `cash_ledger` (`syncStatus`)")
        // Unlike the other tables, it has no foreign keys and no syncStatus or deletedAt columns.
        // entityId is plain TEXT, so nothing in the schema ties it to a row elsewhere.
        // attemptCount is NOT NULL with no DEFAULT, so every insert must give it a value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`id` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT NOT NULL, `operation` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `lastAttemptAt` INTEGER, `lastError` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Indexes cover entityId, entityType and createdAt; operation has none.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_entityId` ON `sync_outbox` (`entityId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_entityType` ON `sync_outbox` (`entityType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_createdAt` ON `sync_outbox` (`createdAt`)")
        // Repeats the nullable supplierId and buyerId foreign keys. sourceType is required while
        // sourceId is optional, and sourceId has an index but no foreign key, so it can name a row
        // in any table or none. entryType and balanceEffect are plain TEXT with no CHECK.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `party_ledger` (`id` TEXT NOT NULL, `partyType` TEXT NOT NULL, `supplierId` TEXT, `buyerId` TEXT, `businessDate` INTEGER NOT NULL, `entryType` TEXT NOT NULL, `balanceEffect` TEXT NOT NULL, `amountPaisa` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceId` TEXT, `referenceNo` TEXT, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`buyerId`) REFERENCES `buyers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Six indexes follow, one per filtered column. Each must be mirrored in the party_ledger
        // index set in onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_supplierId` ON `party_ledger` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_buyerId` ON `party_ledger` (`buyerId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_businessDate` ON `party_ledger` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_entryType` ON `party_ledger` (`entryType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_sourceId` ON `party_ledger` (`sourceId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_party_ledger_syncStatus` ON `party_ledger` (`syncStatus`)")
        // trackStock and isActive are INTEGER NOT NULL. There are no foreign keys, and deletedAt
        // is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `unitType` TEXT NOT NULL, `defaultRatePaisa` INTEGER NOT NULL, `costRatePaisa` INTEGER NOT NULL, `itemType` TEXT NOT NULL, `trackStock` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        // The name index is not unique, so two feed items may share a name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_name` ON `feed_items` (`name`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_isActive` ON `feed_items` (`isActive`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_syncStatus` ON `feed_items` (`syncStatus`)")
        // itemId is a required foreign key to feed_items, while supplierId is an optional one to
        // suppliers. quantityX1000 and every amount column are INTEGER NOT NULL. vendorName and
        // referenceNo are optional.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_transactions` (`id` TEXT NOT NULL, `itemId` TEXT NOT NULL, `transactionType` TEXT NOT NULL, `supplierId` TEXT, `businessDate` INTEGER NOT NULL, `quantityX1000` INTEGER NOT NULL, `ratePaisaPerUnit` INTEGER NOT NULL, `totalAmountPaisa` INTEGER NOT NULL, `vendorName` TEXT, `referenceNo` TEXT, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`itemId`) REFERENCES `feed_items`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Indexes on both foreign key columns keep deletes from feed_items and suppliers from
        // scanning this table for references.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_itemId` ON `feed_transactions` (`itemId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_supplierId` ON `feed_transactions` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_businessDate` ON `feed_transactions` (`businessDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_transactionType` ON `feed_transactions` (`transactionType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_transactions_syncStatus` ON `feed_transactions` (`syncStatus`)")
        // weeklyPaymentDay, monthlyPaymentDay and customIntervalDays are all nullable with no
        // CHECK, so the schema does not tie which of them is set to paymentCycle. supplierId is
        // NOT NULL, so every row belongs to some supplier.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `supplier_payment_terms` (`id` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `paymentCycle` TEXT NOT NULL, `weeklyPaymentDay` INTEGER, `monthlyPaymentDay` INTEGER, `customIntervalDays` INTEGER, `allowAdvance` INTEGER NOT NULL, `carryForwardBalance` INTEGER NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // This is the only unique index in the schema, allowing at most one supplier_payment_terms
        // row per supplierId. A second insert for the same supplier fails with a constraint error
        // unless the insert uses REPLACE, which deletes the old row first. Because deletedAt is
        // just a column, a row with deletedAt set still holds that supplier's slot.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_supplier_payment_terms_supplierId` ON `supplier_payment_terms` (`supplierId`)")
        // paymentCycle and syncStatus get ordinary, non-unique indexes.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_payment_terms_paymentCycle` ON `supplier_payment_terms` (`paymentCycle`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_payment_terms_syncStatus` ON `supplier_payment_terms` (`syncStatus`)")
        // Every amount column is INTEGER NOT NULL with no DEFAULT, so each must be supplied on
        // insert. The schema stores netPayablePaisa and carryForwardPaisa as given and does not
        // derive them from the other columns. supplierId is a required foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `settlements` (`id` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `periodStartDate` INTEGER NOT NULL, `periodEndDate` INTEGER NOT NULL, `settlementDate` INTEGER NOT NULL, `openingBalancePaisa` INTEGER NOT NULL, `milkAmountPaisa` INTEGER NOT NULL, `advanceAdjustedPaisa` INTEGER NOT NULL, `feedDeductionPaisa` INTEGER NOT NULL, `otherDeductionPaisa` INTEGER NOT NULL, `otherAdditionPaisa` INTEGER NOT NULL, `netPayablePaisa` INTEGER NOT NULL, `paidAmountPaisa` INTEGER NOT NULL, `carryForwardPaisa` INTEGER NOT NULL, `status` TEXT NOT NULL, `settlementType` TEXT NOT NULL, `notes` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `serverVersion` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // None of these six indexes is unique or composite, so the schema allows several
        // settlements for one supplier and overlapping periods.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_supplierId` ON `settlements` (`supplierId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_periodStartDate` ON `settlements` (`periodStartDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_periodEndDate` ON `settlements` (`periodEndDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_settlementDate` ON `settlements` (`settlementDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_status` ON `settlements` (`status`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_settlements_syncStatus` ON `settlements` (`syncStatus`)")
        // Room's own bookkeeping table. It is not listed in dropAllTables, clearAllTables or the
        // invalidation tracker.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row however often this runs. The hash literal must stay
        // identical to the first hash passed to RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d8e3b1a8ba6935fac4974e7d11c02ea')")
      }

      // Removes the ten entity tables. SQLite drops each table's indexes along with it, so no DROP
      // INDEX is needed. room_master_table stays, and createAllTables overwrites its row
      // afterwards.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // IF EXISTS lets this run on a file where some of the tables were never created.
        connection.execSQL("DROP TABLE IF EXISTS `suppliers`")
        connection.execSQL("DROP TABLE IF EXISTS `buyers`")
        connection.execSQL("DROP TABLE IF EXISTS `milk_transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `cash_ledger`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `party_ledger`")
        connection.execSQL("DROP TABLE IF EXISTS `feed_items`")
        connection.execSQL("DROP TABLE IF EXISTS `feed_transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `supplier_payment_terms`")
        connection.execSQL("DROP TABLE IF EXISTS `settlements`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares the tracker built by createInvalidationTracker on this connection, so later
        // writes to the ten tracked tables reach observers.
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations. It removes the FTS sync triggers that Room maintains, so migration
      // statements do not fire them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after createAllTables on a new file; the empty tables are the starting state.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // No follow-up work after migrations; the schema check happens separately in
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in the order below against what the file holds, and returns at the first
      // mismatch, so later tables are not checked. read() gathers columns, foreign keys and
      // indexes from the live database, and TableInfo.equals compares all three. An extra index or
      // a changed nullability therefore fails just as a missing column does. A false result makes
      // Room refuse the open and report this message.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Each TableInfo.Column takes the name, type, notNull flag, primary-key position, default
        // value and origin. Position 1 on id marks it as the single-column key, and 0 means a
        // column is not part of the key. notNull false on deletedAt matches its missing NOT NULL
        // in CREATE TABLE, and the null defaults match the absence of DEFAULT clauses.
        val _columnsSuppliers: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "phone" to TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "address" to TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "rateMode" to TableInfo.Column("rateMode", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY), "fixedRatePaisa" to
            TableInfo.Column("fixedRatePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "fatRatePaisa" to TableInfo.Column("fatRatePaisa",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "snfRatePaisa" to
            TableInfo.Column("snfRatePaisa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "openingBalancePaisa" to TableInfo.Column("openingBalancePaisa", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "isActive" to TableInfo.Column("isActive",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to
            TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deviceId" to TableInfo.Column("deviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "serverVersion" to
            TableInfo.Column("serverVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "updatedAt" to TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deletedAt" to
            TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets require the live suppliers table to have no foreign keys and no created
        // indexes. Adding either in a migration without listing it here makes validation fail.
        val _foreignKeysSuppliers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSuppliers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSuppliers: TableInfo = TableInfo("suppliers", _columnsSuppliers,
            _foreignKeysSuppliers, _indicesSuppliers)
        // read builds the found side from SQLite's metadata for the named table. A missing table
        // yields no columns, so it fails the comparison.
        val _existingSuppliers: TableInfo = read(connection, "suppliers")
        // Columns are compared as a map keyed by name, so the order of the map entries above does
        // not matter, but every name, type and flag does.
        if (!_infoSuppliers.equals(_existingSuppliers)) {
          // trimMargin strips each line up to its leading bar and drops the first blank line. The
          // message is therefore the table and entity name, then Expected: and the expected
          // TableInfo, then Found: and the live TableInfo, each starting on its own line.
          return RoomOpenDelegate.ValidationResult(false, """
              |suppliers(com.lanrelia.ledger.data.local.entity.SupplierEntity).
              | Expected:
              |""".trimMargin() + _infoSuppliers + """
              |
              | Found:
              |""".trimMargin() + _existingSuppliers)
        }
        // Must mirror the buyers CREATE TABLE column by column. A column added to one but not the
        // other makes this check fail on the next open.
        val _columnsBuyers: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "phone" to TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "address" to TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "defaultRatePaisa" to
            TableInfo.Column("defaultRatePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "openingBalancePaisa" to
            TableInfo.Column("openingBalancePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "isActive" to TableInfo.Column("isActive", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to
            TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deviceId" to TableInfo.Column("deviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "serverVersion" to
            TableInfo.Column("serverVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "createdAt" to TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "updatedAt" to TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deletedAt" to
            TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Like suppliers, buyers has no foreign keys and no indexes to match.
        val _foreignKeysBuyers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBuyers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBuyers: TableInfo = TableInfo("buyers", _columnsBuyers, _foreignKeysBuyers,
            _indicesBuyers)
        // The found side comes from the open file, including any changes made by the 1-to-2
        // migration.
        val _existingBuyers: TableInfo = read(connection, "buyers")
        if (!_infoBuyers.equals(_existingBuyers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |buyers(com.lanrelia.ledger.data.local.entity.BuyerEntity).
              | Expected:
              |""".trimMargin() + _infoBuyers + """
              |
              | Found:
              |""".trimMargin() + _existingBuyers)
        }
        // supplierId, buyerId, fatX100, snfX100, fatRatePaisa, snfRatePaisa and deletedAt carry
        // notNull false. These are exactly the seven columns created without NOT NULL.
        val _columnsMilkTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "type" to TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "supplierId" to TableInfo.Column("supplierId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "buyerId" to TableInfo.Column("buyerId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY), "businessDate" to
            TableInfo.Column("businessDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "session" to TableInfo.Column("session", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "quantityMl" to TableInfo.Column("quantityMl", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "rateMode" to
            TableInfo.Column("rateMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "ratePaisaPerLiter" to TableInfo.Column("ratePaisaPerLiter", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "fatX100" to TableInfo.Column("fatX100", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY), "snfX100" to
            TableInfo.Column("snfX100", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "fatRatePaisa" to TableInfo.Column("fatRatePaisa", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "snfRatePaisa" to
            TableInfo.Column("snfRatePaisa", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "totalAmountPaisa" to TableInfo.Column("totalAmountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "notes" to TableInfo.Column("notes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // ForeignKey takes the parent table, the on-delete and on-update actions, the child
        // columns and the parent columns. The action strings must read NO ACTION, as in the CREATE
        // TABLE, to match what SQLite reports.
        val _foreignKeysMilkTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMilkTransactions.add(TableInfo.ForeignKey("suppliers", "NO ACTION", "NO ACTION",
            listOf("supplierId"), listOf("id")))
        _foreignKeysMilkTransactions.add(TableInfo.ForeignKey("buyers", "NO ACTION", "NO ACTION",
            listOf("buyerId"), listOf("id")))
        // Index takes a name, the unique flag, the columns and their sort orders. ASC matches the
        // CREATE INDEX statements, which give no order and so default to ascending.
        val _indicesMilkTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMilkTransactions.add(TableInfo.Index("index_milk_transactions_supplierId", false,
            listOf("supplierId"), listOf("ASC")))
        _indicesMilkTransactions.add(TableInfo.Index("index_milk_transactions_buyerId", false,
            listOf("buyerId"), listOf("ASC")))
        _indicesMilkTransactions.add(TableInfo.Index("index_milk_transactions_businessDate", false,
            listOf("businessDate"), listOf("ASC")))
        _indicesMilkTransactions.add(TableInfo.Index("index_milk_transactions_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoMilkTransactions: TableInfo = TableInfo("milk_transactions",
            _columnsMilkTransactions, _foreignKeysMilkTransactions, _indicesMilkTransactions)
        val _existingMilkTransactions: TableInfo = read(connection, "milk_transactions")
        // A mismatch in any of the four indexes or two foreign keys fails here, even when every
        // column matches.
        if (!_infoMilkTransactions.equals(_existingMilkTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |milk_transactions(com.lanrelia.ledger.data.local.entity.MilkTransactionEntity).
              | Expected:
              |""".trimMargin() + _infoMilkTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingMilkTransactions)
        }
        // Nullable here are supplierId, buyerId, expenseCategory, referenceNo and deletedAt, the
        // five columns created without NOT NULL.
        val _columnsCashLedger: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "type" to TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "flow" to TableInfo.Column("flow", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "supplierId" to TableInfo.Column("supplierId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "buyerId" to TableInfo.Column("buyerId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY), "businessDate" to
            TableInfo.Column("businessDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "amountPaisa" to TableInfo.Column("amountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "paymentMethod" to TableInfo.Column("paymentMethod",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "expenseCategory" to
            TableInfo.Column("expenseCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "referenceNo" to TableInfo.Column("referenceNo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "notes" to TableInfo.Column("notes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Two foreign keys with the same parents and actions as milk_transactions.
        val _foreignKeysCashLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysCashLedger.add(TableInfo.ForeignKey("suppliers", "NO ACTION", "NO ACTION",
            listOf("supplierId"), listOf("id")))
        _foreignKeysCashLedger.add(TableInfo.ForeignKey("buyers", "NO ACTION", "NO ACTION",
            listOf("buyerId"), listOf("id")))
        // These four index entries must match the four CREATE INDEX statements for cash_ledger,
        // including unique set to false.
        val _indicesCashLedger: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCashLedger.add(TableInfo.Index("index_cash_ledger_supplierId", false,
            listOf("supplierId"), listOf("ASC")))
        _indicesCashLedger.add(TableInfo.Index("index_cash_ledger_buyerId", false,
            listOf("buyerId"), listOf("ASC")))
        _indicesCashLedger.add(TableInfo.Index("index_cash_ledger_businessDate", false,
            listOf("businessDate"), listOf("ASC")))
        _indicesCashLedger.add(TableInfo.Index("index_cash_ledger_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoCashLedger: TableInfo = TableInfo("cash_ledger", _columnsCashLedger,
            _foreignKeysCashLedger, _indicesCashLedger)
        val _existingCashLedger: TableInfo = read(connection, "cash_ledger")
        if (!_infoCashLedger.equals(_existingCashLedger)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cash_ledger(com.lanrelia.ledger.data.local.entity.CashLedgerEntity).
              | Expected:
              |""".trimMargin() + _infoCashLedger + """
              |
              | Found:
              |""".trimMargin() + _existingCashLedger)
        }
        // Eight columns; lastAttemptAt and lastError are the only nullable ones.
        val _columnsSyncOutbox: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "entityType" to TableInfo.Column("entityType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "entityId" to TableInfo.Column("entityId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY), "operation" to TableInfo.Column("operation",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "attemptCount" to
            TableInfo.Column("attemptCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "lastAttemptAt" to TableInfo.Column("lastAttemptAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "lastError" to TableInfo.Column("lastError", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY), "createdAt" to
            TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // There are no foreign keys, so neither SQLite nor this check ties entityId to any other
        // table.
        val _foreignKeysSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Three non-unique indexes, so the outbox may hold several rows for the same entityId.
        val _indicesSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_entityId", false,
            listOf("entityId"), listOf("ASC")))
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_entityType", false,
            listOf("entityType"), listOf("ASC")))
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_createdAt", false,
            listOf("createdAt"), listOf("ASC")))
        val _infoSyncOutbox: TableInfo = TableInfo("sync_outbox", _columnsSyncOutbox,
            _foreignKeysSyncOutbox, _indicesSyncOutbox)
        val _existingSyncOutbox: TableInfo = read(connection, "sync_outbox")
        if (!_infoSyncOutbox.equals(_existingSyncOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_outbox(com.lanrelia.ledger.data.local.entity.SyncOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoSyncOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingSyncOutbox)
        }
        // Nullable here are supplierId, buyerId, sourceId, referenceNo and deletedAt.
        val _columnsPartyLedger: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "partyType" to TableInfo.Column("partyType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "supplierId" to TableInfo.Column("supplierId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY), "buyerId" to
            TableInfo.Column("buyerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "businessDate" to TableInfo.Column("businessDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "entryType" to TableInfo.Column("entryType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "balanceEffect" to
            TableInfo.Column("balanceEffect", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "amountPaisa" to TableInfo.Column("amountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "sourceType" to TableInfo.Column("sourceType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "sourceId" to
            TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "referenceNo" to TableInfo.Column("referenceNo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "notes" to TableInfo.Column("notes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Only the two party columns are foreign keys; sourceId is indexed below but has no
        // foreign key.
        val _foreignKeysPartyLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPartyLedger.add(TableInfo.ForeignKey("suppliers", "NO ACTION", "NO ACTION",
            listOf("supplierId"), listOf("id")))
        _foreignKeysPartyLedger.add(TableInfo.ForeignKey("buyers", "NO ACTION", "NO ACTION",
            listOf("buyerId"), listOf("id")))
        // Six index entries, one per CREATE INDEX for party_ledger; leaving one out here would
        // fail validation even though the index exists.
        val _indicesPartyLedger: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_supplierId", false,
            listOf("supplierId"), listOf("ASC")))
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_buyerId", false,
            listOf("buyerId"), listOf("ASC")))
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_businessDate", false,
            listOf("businessDate"), listOf("ASC")))
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_entryType", false,
            listOf("entryType"), listOf("ASC")))
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_sourceId", false,
            listOf("sourceId"), listOf("ASC")))
        _indicesPartyLedger.add(TableInfo.Index("index_party_ledger_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoPartyLedger: TableInfo = TableInfo("party_ledger", _columnsPartyLedger,
            _foreignKeysPartyLedger, _indicesPartyLedger)
        val _existingPartyLedger: TableInfo = read(connection, "party_ledger")
        if (!_infoPartyLedger.equals(_existingPartyLedger)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |party_ledger(com.lanrelia.ledger.data.local.entity.PartyLedgerEntity).
              | Expected:
              |""".trimMargin() + _infoPartyLedger + """
              |
              | Found:
              |""".trimMargin() + _existingPartyLedger)
        }
        // Fifteen columns, with deletedAt the only nullable one.
        val _columnsFeedItems: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "unitType" to TableInfo.Column("unitType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "defaultRatePaisa" to
            TableInfo.Column("defaultRatePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "costRatePaisa" to TableInfo.Column("costRatePaisa",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "itemType" to
            TableInfo.Column("itemType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "trackStock" to TableInfo.Column("trackStock", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "isActive" to TableInfo.Column("isActive", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "notes" to TableInfo.Column("notes",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to
            TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deviceId" to TableInfo.Column("deviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "serverVersion" to TableInfo.Column("serverVersion",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "createdAt" to
            TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "deletedAt" to TableInfo.Column("deletedAt", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // feed_items has no foreign keys but three indexes, so only the index set is filled.
        val _foreignKeysFeedItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeedItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFeedItems.add(TableInfo.Index("index_feed_items_name", false, listOf("name"),
            listOf("ASC")))
        _indicesFeedItems.add(TableInfo.Index("index_feed_items_isActive", false,
            listOf("isActive"), listOf("ASC")))
        _indicesFeedItems.add(TableInfo.Index("index_feed_items_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoFeedItems: TableInfo = TableInfo("feed_items", _columnsFeedItems,
            _foreignKeysFeedItems, _indicesFeedItems)
        val _existingFeedItems: TableInfo = read(connection, "feed_items")
        if (!_infoFeedItems.equals(_existingFeedItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |feed_items(com.lanrelia.ledger.data.local.entity.FeedItemEntity).
              | Expected:
              |""".trimMargin() + _infoFeedItems + """
              |
              | Found:
              |""".trimMargin() + _existingFeedItems)
        }
        // itemId has notNull true, so every feed transaction must name an existing feed item once
        // foreign keys are on. supplierId, vendorName, referenceNo and deletedAt are nullable.
        val _columnsFeedTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "itemId" to TableInfo.Column("itemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "transactionType" to TableInfo.Column("transactionType",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "supplierId" to
            TableInfo.Column("supplierId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "businessDate" to TableInfo.Column("businessDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "quantityX1000" to
            TableInfo.Column("quantityX1000", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "ratePaisaPerUnit" to TableInfo.Column("ratePaisaPerUnit", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "totalAmountPaisa" to
            TableInfo.Column("totalAmountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "vendorName" to TableInfo.Column("vendorName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY), "referenceNo" to
            TableInfo.Column("referenceNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "notes" to TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeedTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The feed_items key is always checked because itemId is NOT NULL. The suppliers key is
        // checked only on rows whose supplierId is set.
        _foreignKeysFeedTransactions.add(TableInfo.ForeignKey("feed_items", "NO ACTION",
            "NO ACTION", listOf("itemId"), listOf("id")))
        _foreignKeysFeedTransactions.add(TableInfo.ForeignKey("suppliers", "NO ACTION", "NO ACTION",
            listOf("supplierId"), listOf("id")))
        // Five non-unique indexes, matching the five CREATE INDEX statements for
        // feed_transactions.
        val _indicesFeedTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFeedTransactions.add(TableInfo.Index("index_feed_transactions_itemId", false,
            listOf("itemId"), listOf("ASC")))
        _indicesFeedTransactions.add(TableInfo.Index("index_feed_transactions_supplierId", false,
            listOf("supplierId"), listOf("ASC")))
        _indicesFeedTransactions.add(TableInfo.Index("index_feed_transactions_businessDate", false,
            listOf("businessDate"), listOf("ASC")))
        _indicesFeedTransactions.add(TableInfo.Index("index_feed_transactions_transactionType",
            false, listOf("transactionType"), listOf("ASC")))
        _indicesFeedTransactions.add(TableInfo.Index("index_feed_transactions_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoFeedTransactions: TableInfo = TableInfo("feed_transactions",
            _columnsFeedTransactions, _foreignKeysFeedTransactions, _indicesFeedTransactions)
        val _existingFeedTransactions: TableInfo = read(connection, "feed_transactions")
        if (!_infoFeedTransactions.equals(_existingFeedTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |feed_transactions(com.lanrelia.ledger.data.local.entity.FeedTransactionEntity).
              | Expected:
              |""".trimMargin() + _infoFeedTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingFeedTransactions)
        }
        // weeklyPaymentDay, monthlyPaymentDay, customIntervalDays and deletedAt are nullable;
        // supplierId is not.
        val _columnsSupplierPaymentTerms: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "supplierId" to TableInfo.Column("supplierId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "paymentCycle" to TableInfo.Column("paymentCycle",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "weeklyPaymentDay" to
            TableInfo.Column("weeklyPaymentDay", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "monthlyPaymentDay" to
            TableInfo.Column("monthlyPaymentDay", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "customIntervalDays" to
            TableInfo.Column("customIntervalDays", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "allowAdvance" to TableInfo.Column("allowAdvance",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "carryForwardBalance" to
            TableInfo.Column("carryForwardBalance", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "notes" to TableInfo.Column("notes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSupplierPaymentTerms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSupplierPaymentTerms.add(TableInfo.ForeignKey("suppliers", "NO ACTION",
            "NO ACTION", listOf("supplierId"), listOf("id")))
        val _indicesSupplierPaymentTerms: MutableSet<TableInfo.Index> = mutableSetOf()
        // true is the unique flag and matches CREATE UNIQUE INDEX. If the live index were not
        // unique, validation would fail.
        _indicesSupplierPaymentTerms.add(TableInfo.Index("index_supplier_payment_terms_supplierId",
            true, listOf("supplierId"), listOf("ASC")))
        _indicesSupplierPaymentTerms.add(TableInfo.Index("index_supplier_payment_terms_paymentCycle",
            false, listOf("paymentCycle"), listOf("ASC")))
        _indicesSupplierPaymentTerms.add(TableInfo.Index("index_supplier_payment_terms_syncStatus",
            false, listOf("syncStatus"), listOf("ASC")))
        val _infoSupplierPaymentTerms: TableInfo = TableInfo("supplier_payment_terms",
            _columnsSupplierPaymentTerms, _foreignKeysSupplierPaymentTerms,
            _indicesSupplierPaymentTerms)
        // This check runs after the first seven tables have passed; a failure here still rejects
        // the whole open.
        val _existingSupplierPaymentTerms: TableInfo = read(connection, "supplier_payment_terms")
        if (!_infoSupplierPaymentTerms.equals(_existingSupplierPaymentTerms)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |supplier_payment_terms(com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity).
              | Expected:
              |""".trimMargin() + _infoSupplierPaymentTerms + """
              |
              | Found:
              |""".trimMargin() + _existingSupplierPaymentTerms)
        }
        // Twenty-three columns, with only deletedAt nullable.
        val _columnsSettlements: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to
            TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "supplierId" to TableInfo.Column("supplierId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "periodStartDate" to
            TableInfo.Column("periodStartDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "periodEndDate" to
            TableInfo.Column("periodEndDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "settlementDate" to TableInfo.Column("settlementDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "openingBalancePaisa" to
            TableInfo.Column("openingBalancePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "milkAmountPaisa" to
            TableInfo.Column("milkAmountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "advanceAdjustedPaisa" to
            TableInfo.Column("advanceAdjustedPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "feedDeductionPaisa" to
            TableInfo.Column("feedDeductionPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "otherDeductionPaisa" to
            TableInfo.Column("otherDeductionPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "otherAdditionPaisa" to
            TableInfo.Column("otherAdditionPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "netPayablePaisa" to
            TableInfo.Column("netPayablePaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "paidAmountPaisa" to
            TableInfo.Column("paidAmountPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "carryForwardPaisa" to
            TableInfo.Column("carryForwardPaisa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "status" to TableInfo.Column("status", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY), "settlementType" to
            TableInfo.Column("settlementType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "notes" to TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "syncStatus" to TableInfo.Column("syncStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "deviceId" to
            TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "serverVersion" to TableInfo.Column("serverVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY), "createdAt" to TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY), "updatedAt" to
            TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "deletedAt" to TableInfo.Column("deletedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The single foreign key from supplierId to suppliers uses NO ACTION for both delete and
        // update.
        val _foreignKeysSettlements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSettlements.add(TableInfo.ForeignKey("suppliers", "NO ACTION", "NO ACTION",
            listOf("supplierId"), listOf("id")))
        // Six index entries, none unique, matching the six CREATE INDEX statements for
        // settlements.
        val _indicesSettlements: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSettlements.add(TableInfo.Index("index_settlements_supplierId", false,
            listOf("supplierId"), listOf("ASC")))
        _indicesSettlements.add(TableInfo.Index("index_settlements_periodStartDate", false,
            listOf("periodStartDate"), listOf("ASC")))
        _indicesSettlements.add(TableInfo.Index("index_settlements_periodEndDate", false,
            listOf("periodEndDate"), listOf("ASC")))
        _indicesSettlements.add(TableInfo.Index("index_settlements_settlementDate", false,
            listOf("settlementDate"), listOf("ASC")))
        _indicesSettlements.add(TableInfo.Index("index_settlements_status", false, listOf("status"),
            listOf("ASC")))
        _indicesSettlements.add(TableInfo.Index("index_settlements_syncStatus", false,
            listOf("syncStatus"), listOf("ASC")))
        val _infoSettlements: TableInfo = TableInfo("settlements", _columnsSettlements,
            _foreignKeysSettlements, _indicesSettlements)
        val _existingSettlements: TableInfo = read(connection, "settlements")
        // settlements is the last table compared, so passing here means all ten tables matched.
        if (!_infoSettlements.equals(_existingSettlements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |settlements(com.lanrelia.ledger.data.local.entity.SettlementEntity).
              | Expected:
              |""".trimMargin() + _infoSettlements + """
              |
              | Found:
              |""".trimMargin() + _existingSettlements)
        }
        // Reached only when every table matched; there is no message to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers the ten tables whose writes notify observers. The empty shadow-table map means no
   * table is tracked through another, and the empty view map means there are no views to follow. A
   * table left out of this list could still be written, but its observers would never be told.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "suppliers", "buyers",
        "milk_transactions", "cash_ledger", "sync_outbox", "party_ledger", "feed_items",
        "feed_transactions", "supplier_payment_terms", "settlements")
  }

  /**
   * Deletes every row but keeps the tables, indexes and room_master_table. The true flag tells
   * performClear that the schema has foreign keys, so it suspends immediate foreign key checks
   * while it deletes. That lets settlements be emptied after suppliers even though settlements
   * references suppliers.
   */
  public override fun clearAllTables() {
    super.performClear(true, "milk_transactions", "cash_ledger", "party_ledger",
        "feed_transactions", "supplier_payment_terms", "suppliers", "buyers", "sync_outbox",
        "feed_items", "settlements")
  }

  /**
   * Maps each of the ten DAO interfaces to the converter classes its implementation reports
   * needing. Room checks this map against the converters supplied to the database builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SupplierDao::class, SupplierDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BuyerDao::class, BuyerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MilkTransactionDao::class,
        MilkTransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CashLedgerDao::class, CashLedgerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncOutboxDao::class, SyncOutboxDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PartyLedgerDao::class, PartyLedgerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FeedItemDao::class, FeedItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FeedTransactionDao::class,
        FeedTransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupplierPaymentTermsDao::class,
        SupplierPaymentTermsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettlementDao::class, SettlementDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: the 1-to-2 auto migration needs no spec class, so none has to be
   * supplied through the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Ignores autoMigrationSpecs, since none are required. It returns only the 1-to-2 migration,
       * which Room uses to bring a version-1 file up to the version 2 declared in the open
       * delegate.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AppDatabase_AutoMigration_1_2_Impl())
    return _autoMigrations
  }

  /**
   * The first call constructs SupplierDao_Impl; later calls return that same object.
   */
  public override fun supplierDao(): SupplierDao = _supplierDao.value

  /**
   * The same instance is returned on every call after the first.
   */
  public override fun buyerDao(): BuyerDao = _buyerDao.value

  public override fun milkTransactionDao(): MilkTransactionDao = _milkTransactionDao.value

  public override fun cashLedgerDao(): CashLedgerDao = _cashLedgerDao.value

  /**
   * Returns the one SyncOutboxDao shared by every caller of this database.
   */
  public override fun syncOutboxDao(): SyncOutboxDao = _syncOutboxDao.value

  public override fun partyLedgerDao(): PartyLedgerDao = _partyLedgerDao.value

  public override fun feedItemDao(): FeedItemDao = _feedItemDao.value

  public override fun feedTransactionDao(): FeedTransactionDao = _feedTransactionDao.value

  /**
   * The first call constructs SupplierPaymentTermsDao_Impl; later calls reuse it.
   */
  public override fun supplierPaymentTermsDao(): SupplierPaymentTermsDao =
      _supplierPaymentTermsDao.value

  /**
   * Like the other nine accessors, this returns one shared instance per database object.
   */
  public override fun settlementDao(): SettlementDao = _settlementDao.value
}

/*
 * Stores and reads rows of the feed_transactions table through the FeedTransactionDao contract,
 * using Room. Writes go through one upsert adapter built in init. The adapter binds every entity
 * field to an INSERT and, when that insert hits a key conflict, to an UPDATE keyed by id. The soft
 * delete instead stamps deletedAt with its own UPDATE. Every read is a Flow from createFlow that
 * re-runs its SQL whenever feed_transactions changes, and every read skips rows whose deletedAt is
 * set, so a soft-deleted row leaves all lists and totals at the next emission. The only shared
 * state is the database handle and the adapter, both fixed at construction.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lanrelia.ledger.data.local.entity.FeedTransactionEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * These suppressions silence unchecked-cast, redundant-nullable and deprecation warnings for the
 * whole class; they do not change any runtime behaviour.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE", "DEPRECATION")
public class FeedTransactionDao_Impl(
  __db: RoomDatabase,
) : FeedTransactionDao {
  /**
   * Database handle used by every query and write. Each call gets its connection through
   * performSuspending or createFlow; the class never keeps a connection of its own.
   */
  private val __db: RoomDatabase

  /**
   * The single adapter behind both upsertFeedTransaction and insertAll. It pairs a plain INSERT
   * with an UPDATE by id. Room's upsert tries the insert first and runs the update only when the
   * insert fails on a unique-key conflict, so an existing id is overwritten field by field instead
   * of raising an error.
   */
  private val __upsertAdapterOfFeedTransactionEntity:
      EntityUpsertAdapter<FeedTransactionEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfFeedTransactionEntity = EntityUpsertAdapter(object : EntityInsertAdapter<FeedTransactionEntity>() {
      // The INSERT has no conflict clause, so a duplicate id raises a constraint error, and that
      // error is what makes the upsert adapter fall back to the UPDATE. The seventeen columns
      // listed here fix the placeholder order that bind must follow.
      protected override fun createQuery(): String = "INSERT INTO `feed_transactions` (`id`,`itemId`,`transactionType`,`supplierId`,`businessDate`,`quantityX1000`,`ratePaisaPerUnit`,`totalAmountPaisa`,`vendorName`,`referenceNo`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 in the INSERT's column order. Swapping two bind calls of
      // the same type would silently store one field in another's column. For example,
      // quantityX1000 and ratePaisaPerUnit are both Long, so exchanging positions 6 and 7 would
      // compile and run without error.
      protected override fun bind(statement: SQLiteStatement, entity: FeedTransactionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.transactionType)
        // supplierId is optional, so a null value is written as SQL NULL rather than as text.
        // vendorName, referenceNo and deletedAt use the same pattern below.
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpSupplierId)
        }
        // businessDate, the three amount fields, serverVersion and both timestamps are non-null
        // Longs, so they are bound directly as integers with no null branch.
        statement.bindLong(5, entity.businessDate)
        statement.bindLong(6, entity.quantityX1000)
        statement.bindLong(7, entity.ratePaisaPerUnit)
        statement.bindLong(8, entity.totalAmountPaisa)
        val _tmpVendorName: String? = entity.vendorName
        if (_tmpVendorName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpVendorName)
        }
        val _tmpReferenceNo: String? = entity.referenceNo
        if (_tmpReferenceNo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReferenceNo)
        }
        // notes, syncStatus and deviceId are non-null properties, so they go straight to bindText
        // with no null branch.
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.syncStatus)
        statement.bindText(13, entity.deviceId)
        statement.bindLong(14, entity.serverVersion)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        // A null deletedAt keeps the row live. Every read in this class filters on deletedAt IS
        // NULL, so binding any timestamp here hides the row from all flows.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpDeletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FeedTransactionEntity>() {
      // The UPDATE rewrites all seventeen columns, including id, and matches rows on id in the
      // WHERE clause. The id written equals the id matched, so the id itself never changes. If no
      // row with that id exists, the statement updates nothing.
      protected override fun createQuery(): String = "UPDATE `feed_transactions` SET `id` = ?,`itemId` = ?,`transactionType` = ?,`supplierId` = ?,`businessDate` = ?,`quantityX1000` = ?,`ratePaisaPerUnit` = ?,`totalAmountPaisa` = ?,`vendorName` = ?,`referenceNo` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      // Positions 1 to 17 repeat the INSERT binding exactly, so an entity lands in the same
      // columns on either path. Only position 18 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: FeedTransactionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.transactionType)
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpSupplierId)
        }
        statement.bindLong(5, entity.businessDate)
        statement.bindLong(6, entity.quantityX1000)
        statement.bindLong(7, entity.ratePaisaPerUnit)
        statement.bindLong(8, entity.totalAmountPaisa)
        val _tmpVendorName: String? = entity.vendorName
        if (_tmpVendorName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpVendorName)
        }
        val _tmpReferenceNo: String? = entity.referenceNo
        if (_tmpReferenceNo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReferenceNo)
        }
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.syncStatus)
        statement.bindText(13, entity.deviceId)
        statement.bindLong(14, entity.serverVersion)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpDeletedAt)
        }
        // Position 18 fills the WHERE id = ? placeholder. It takes the same id as position 1, so
        // the update targets the row whose insert conflicted.
        statement.bindText(18, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction, as the false and true arguments request,
   * and suspends the caller instead of blocking it. After the commit, every active Flow over
   * feed_transactions re-runs its query.
   */
  public override suspend fun upsertFeedTransaction(transaction: FeedTransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFeedTransactionEntity.upsert(_connection, transaction)
  }

  /**
   * Despite its name, this upserts: each element is inserted, or updated if its id already exists.
   * The whole list runs in one transaction, so an exception on any element rolls back the earlier
   * ones. An empty list writes nothing. If two elements share an id, the later element's values
   * remain.
   */
  public override suspend fun insertAll(transactions: List<FeedTransactionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFeedTransactionEntity.upsert(_connection, transactions)
  }

  /**
   * Emits the live transaction with the given id, or null when no row has that id or the row is
   * soft-deleted. The query re-runs on every table change, so a later soft delete changes the
   * emitted value from the entity to null.
   */
  public override fun observeFeedTransactionById(transactionId: String): Flow<FeedTransactionEntity?> {
    // trimMargin removes everything up to each pipe; the blank lines left in the SQL are only
    // whitespace to SQLite.
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    // createFlow runs this block once when collection starts and again each time a write to
    // feed_transactions is observed. The false argument means the read is not wrapped in a
    // transaction.
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are 1-based, so the single ? in the WHERE clause is position 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, transactionId)
        // Columns are looked up by name because the query uses SELECT *. If any listed column is
        // missing, getColumnIndexOrThrow throws and the flow fails, rather than reading the wrong
        // column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: FeedTransactionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          // Nullable columns are checked with isNull before reading, so a stored NULL becomes a
          // Kotlin null instead of being read as text.
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          // notes, syncStatus and deviceId are read without an isNull check, matching their
          // non-null declaration in the entity.
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // Named arguments make this mapping independent of constructor order, unlike the
          // positional calls in the list queries below.
          _result = FeedTransactionEntity(
            id = _tmpId,
            itemId = _tmpItemId,
            transactionType = _tmpTransactionType,
            supplierId = _tmpSupplierId,
            businessDate = _tmpBusinessDate,
            quantityX1000 = _tmpQuantityX1000,
            ratePaisaPerUnit = _tmpRatePaisaPerUnit,
            totalAmountPaisa = _tmpTotalAmountPaisa,
            vendorName = _tmpVendorName,
            referenceNo = _tmpReferenceNo,
            notes = _tmpNotes,
            syncStatus = _tmpSyncStatus,
            deviceId = _tmpDeviceId,
            serverVersion = _tmpServerVersion,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
          )
        } else {
          _result = null
        }
        // This value is the block's result, and createFlow emits it to collectors.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * Emits every live transaction, ordered by latest business date first and, within a date, most
   * recently created first. Rows that tie on both keys come back in an order SQLite does not fix.
   * An empty table emits an empty list, never null.
   */
  public override fun observeAllFeedTransactions(): Flow<List<FeedTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // A new list is built on each re-run, so each emission is a separate snapshot, not a
        // mutated earlier list.
        val _result: MutableList<FeedTransactionEntity> = mutableListOf()
        // step returns false once the rows run out. Zero rows leaves the list empty.
        while (_stmt.step()) {
          val _item: FeedTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // These arguments are positional, so they must follow the entity constructor's parameter
          // order, the order spelled out by the named call in observeFeedTransactionById.
          // Reordering same-typed constructor parameters would silently swap fields here.
          _item = FeedTransactionEntity(_tmpId,_tmpItemId,_tmpTransactionType,_tmpSupplierId,_tmpBusinessDate,_tmpQuantityX1000,_tmpRatePaisaPerUnit,_tmpTotalAmountPaisa,_tmpVendorName,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same newest-first ordering as observeAllFeedTransactions, limited to one itemId. An
   * itemId with no live rows emits an empty list.
   */
  public override fun observeItemTransactions(itemId: String): Flow<List<FeedTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE itemId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // itemId is the only parameter and fills the single placeholder.
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<FeedTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeedTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              FeedTransactionEntity(_tmpId,_tmpItemId,_tmpTransactionType,_tmpSupplierId,_tmpBusinessDate,_tmpQuantityX1000,_tmpRatePaisaPerUnit,_tmpTotalAmountPaisa,_tmpVendorName,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows whose supplierId equals the argument. Rows stored with a NULL supplierId
   * never match, because NULL = ? is never true in SQL.
   */
  public override fun observeSupplierFeedTransactions(supplierId: String): Flow<List<FeedTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The supplierId argument is bound as text to position 1.
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<FeedTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeedTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              FeedTransactionEntity(_tmpId,_tmpItemId,_tmpTransactionType,_tmpSupplierId,_tmpBusinessDate,_tmpQuantityX1000,_tmpRatePaisaPerUnit,_tmpTotalAmountPaisa,_tmpVendorName,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the live transactions of one business date in creation order, oldest first, which is the
   * reverse of the list queries above. The match is exact equality on the stored Long, so the
   * caller must pass a value in the same form the rows were saved with.
   */
  public override fun observeTransactionsByDate(businessDate: Long):
      Flow<List<FeedTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE businessDate = ?
        |        AND deletedAt IS NULL
        |        ORDER BY createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // businessDate is bound as an integer, matching the Long column it is compared with.
        _stmt.bindLong(_argIndex, businessDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<FeedTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeedTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              FeedTransactionEntity(_tmpId,_tmpItemId,_tmpTransactionType,_tmpSupplierId,_tmpBusinessDate,_tmpQuantityX1000,_tmpRatePaisaPerUnit,_tmpTotalAmountPaisa,_tmpVendorName,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * BETWEEN includes both ends: with startDate 10 and endDate 12, rows dated 10, 11 and 12 are
   * returned. If startDate is greater than endDate, no row can match and an empty list is emitted.
   * Results are ordered ascending by date, then by creation time.
   */
  public override fun observeTransactionsByDateRange(startDate: Long, endDate: Long):
      Flow<List<FeedTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM feed_transactions
        |        WHERE businessDate BETWEEN ? AND ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate ASC, createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // startDate fills the first ? of BETWEEN and endDate the second. Passing them the other
        // way round gives an empty result, not an error.
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfQuantityX1000: Int = getColumnIndexOrThrow(_stmt, "quantityX1000")
        val _columnIndexOfRatePaisaPerUnit: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerUnit")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfVendorName: Int = getColumnIndexOrThrow(_stmt, "vendorName")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<FeedTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FeedTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpQuantityX1000: Long
          _tmpQuantityX1000 = _stmt.getLong(_columnIndexOfQuantityX1000)
          val _tmpRatePaisaPerUnit: Long
          _tmpRatePaisaPerUnit = _stmt.getLong(_columnIndexOfRatePaisaPerUnit)
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
          val _tmpVendorName: String?
          if (_stmt.isNull(_columnIndexOfVendorName)) {
            _tmpVendorName = null
          } else {
            _tmpVendorName = _stmt.getText(_columnIndexOfVendorName)
          }
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpServerVersion: Long
          _tmpServerVersion = _stmt.getLong(_columnIndexOfServerVersion)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              FeedTransactionEntity(_tmpId,_tmpItemId,_tmpTransactionType,_tmpSupplierId,_tmpBusinessDate,_tmpQuantityX1000,_tmpRatePaisaPerUnit,_tmpTotalAmountPaisa,_tmpVendorName,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the stock of one item as a signed sum over all its live transactions. PURCHASE,
   * SUPPLIER_RETURN and ADJUSTMENT_IN add their quantity; SUPPLIER_ISSUE and ADJUSTMENT_OUT
   * subtract it; any other type adds 0. For example, a PURCHASE of 5000, a SUPPLIER_ISSUE of 1200
   * and a SUPPLIER_RETURN of 300 give 5000 - 1200 + 300 = 4100. The result goes negative when
   * outflows exceed inflows.
   */
  public override fun observeCurrentItemStock(itemId: String): Flow<Long> {
    // Type names are compared exactly and case-sensitively. A transaction type not listed in this
    // CASE falls to ELSE 0 and does not affect the stock. COALESCE turns the NULL that SUM returns
    // over zero rows into 0, so an item with no live rows emits 0.
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |
        |                    WHEN transactionType = 'PURCHASE'
        |                        THEN quantityX1000
        |
        |                    WHEN transactionType = 'SUPPLIER_RETURN'
        |                        THEN quantityX1000
        |
        |                    WHEN transactionType = 'ADJUSTMENT_IN'
        |                        THEN quantityX1000
        |
        |                    WHEN transactionType = 'SUPPLIER_ISSUE'
        |                        THEN -quantityX1000
        |
        |                    WHEN transactionType = 'ADJUSTMENT_OUT'
        |                        THEN -quantityX1000
        |
        |                    ELSE 0
        |
        |                END
        |            ),
        |            0
        |        )
        |        FROM feed_transactions
        |        WHERE itemId = ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        val _result: Long
        // An aggregate query without GROUP BY always returns exactly one row, so step is true here
        // and the 0L branch is only a fallback.
        if (_stmt.step()) {
          val _tmp: Long
          // Column index 0 is the single COALESCE expression, so no lookup by name is needed.
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums only PURCHASE quantities for one item on one exact businessDate. SUPPLIER_RETURN and
   * ADJUSTMENT_IN rows are excluded here, even though the stock query counts them as inflow. A
   * date with no purchases emits 0.
   */
  public override fun observeTodayPurchasedQuantity(itemId: String, businessDate: Long):
      Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(quantityX1000),
        |            0
        |        )
        |        FROM feed_transactions
        |        WHERE itemId = ?
        |        AND businessDate = ?
        |        AND transactionType = 'PURCHASE'
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // itemId fills the first ? and businessDate the second, in the same order as the WHERE
        // clause.
        _stmt.bindText(_argIndex, itemId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, businessDate)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works like observeTodayPurchasedQuantity but for SUPPLIER_ISSUE rows. The sum is positive
   * here, while the stock query subtracts the same quantities. Issues of 1200 and 800 on that date
   * emit 2000.
   */
  public override fun observeTodayIssuedQuantity(itemId: String, businessDate: Long): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(quantityX1000),
        |            0
        |        )
        |        FROM feed_transactions
        |        WHERE itemId = ?
        |        AND businessDate = ?
        |        AND transactionType = 'SUPPLIER_ISSUE'
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, businessDate)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums totalAmountPaisa, not quantity, over every live SUPPLIER_ISSUE to this supplier across
   * all dates. Other types, including SUPPLIER_RETURN, neither add to nor reduce this total.
   * Issues of 15000 and 25000 emit 40000; a supplier with none emits 0.
   */
  public override fun observeSupplierTotalFeedAmount(supplierId: String): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(totalAmountPaisa),
        |            0
        |        )
        |        FROM feed_transactions
        |        WHERE supplierId = ?
        |        AND transactionType = 'SUPPLIER_ISSUE'
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("feed_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a row deleted instead of removing it. The row stays in the table with deletedAt and
   * updatedAt both set to the given time and syncStatus set to PENDING, and every flow here drops
   * it on its next emission. An unknown id updates nothing and raises no error. The WHERE clause
   * has no deletedAt IS NULL test, so deleting an already deleted row overwrites its timestamps.
   */
  public override suspend fun softDeleteFeedTransaction(transactionId: String, deletedAt: Long):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE feed_transactions
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The same value is bound to both the deletedAt and updatedAt placeholders, so the two
      // columns hold identical times after the delete.
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      // The id fills the third placeholder, the WHERE key.
      _stmt.bindText(_argIndex, transactionId)
      // A single step runs the UPDATE. The changed-row count is never read, so the caller cannot
      // tell whether any row matched.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list: every entity field is stored directly as TEXT or INTEGER through
     * bindText and bindLong, so this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

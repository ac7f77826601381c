/*
 * Stores and reads cash ledger rows in the cash_ledger table through Room, implementing
 * CashLedgerDao on one RoomDatabase. Writes go through a single upsert adapter or a soft-delete
 * UPDATE, and each runs as a suspending transaction. Reads are Flows built with createFlow over
 * cash_ledger, so each query runs again and emits again whenever that table is written, including
 * by this class's own writes. Every read filters out rows whose deletedAt is set, so a soft delete
 * hides a row everywhere without removing it. Totals queries emit a single Long that is 0 when
 * nothing matches.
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

import com.lanrelia.ledger.data.local.entity.CashLedgerEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Holds no mutable state of its own: its only fields are the database handle and the upsert
 * adapter, both assigned once in init and then shared by every method.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE", "USELESS_CAST"])
public class CashLedgerDao_Impl(
  __db: RoomDatabase,
) : CashLedgerDao {
  /**
   * The database every method runs against. Writes reach it through performSuspending, and reads
   * through createFlow, which also ties each Flow to change notifications for cash_ledger.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by both upsertCashEntry and insertAll, so the insert and update SQL and
   * their bindings are defined in this one place.
   */
  private val __upsertAdapterOfCashLedgerEntity: EntityUpsertAdapter<CashLedgerEntity>
  init {
    this.__db = __db
    // Room's upsert adapter first tries the insert. If the insert fails on a unique-key conflict,
    // such as an existing id, it runs the update with the same entity instead, so callers never
    // need to know whether the row already exists.
    this.__upsertAdapterOfCashLedgerEntity = EntityUpsertAdapter<CashLedgerEntity>(object :
        EntityInsertAdapter<CashLedgerEntity>() {
      // The column list and the 17 placeholders must stay in step with the bind indexes below and
      // with the CashLedgerEntity constructor order used by the readers. Adding a column means
      // changing all three together.
      protected override fun createQuery(): String =
          "INSERT INTO `cash_ledger` (`id`,`type`,`flow`,`supplierId`,`buyerId`,`businessDate`,`amountPaisa`,`paymentMethod`,`expenseCategory`,`referenceNo`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds each field to its 1-based placeholder. The nullable fields supplierId, buyerId,
      // expenseCategory, referenceNo and deletedAt get an explicit bindNull; the rest are bound
      // directly as text or long.
      protected override fun bind(statement: SQLiteStatement, entity: CashLedgerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.flow)
        if (entity.supplierId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.supplierId)
        }
        if (entity.buyerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.buyerId)
        }
        // businessDate is stored as an integer. The per-day queries match it by exact equality, so
        // a row shows up there only when its stored value equals the queried value.
        statement.bindLong(6, entity.businessDate)
        statement.bindLong(7, entity.amountPaisa)
        statement.bindText(8, entity.paymentMethod)
        if (entity.expenseCategory == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, entity.expenseCategory)
        }
        if (entity.referenceNo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, entity.referenceNo)
        }
        // notes, syncStatus and deviceId are non-null fields and are bound without a null check.
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.syncStatus)
        statement.bindText(13, entity.deviceId)
        statement.bindLong(14, entity.serverVersion)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        // A non-null deletedAt written here hides the row from every read in this class, since
        // each one filters on deletedAt IS NULL.
        if (entity.deletedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, entity.deletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<CashLedgerEntity>() {
      // Rewrites every column, including id itself, on the row whose id equals the entity's id;
      // the 18th placeholder carries that key.
      protected override fun createQuery(): String =
          "UPDATE `cash_ledger` SET `id` = ?,`type` = ?,`flow` = ?,`supplierId` = ?,`buyerId` = ?,`businessDate` = ?,`amountPaisa` = ?,`paymentMethod` = ?,`expenseCategory` = ?,`referenceNo` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      // Uses the same 17 bindings as the insert, in the same order, and then adds the key for the
      // WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: CashLedgerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.flow)
        if (entity.supplierId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.supplierId)
        }
        if (entity.buyerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.buyerId)
        }
        statement.bindLong(6, entity.businessDate)
        statement.bindLong(7, entity.amountPaisa)
        statement.bindText(8, entity.paymentMethod)
        if (entity.expenseCategory == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, entity.expenseCategory)
        }
        if (entity.referenceNo == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, entity.referenceNo)
        }
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.syncStatus)
        statement.bindText(13, entity.deviceId)
        statement.bindLong(14, entity.serverVersion)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        if (entity.deletedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, entity.deletedAt)
        }
        // Binding id again as the WHERE key means the update can only touch the row with this same
        // id. Because SET id receives the same value, the key never changes through this path.
        statement.bindText(18, entity.id)
      }
    })
  }

  /**
   * Runs as a write (not read-only) inside a transaction and suspends until it finishes. A new id
   * inserts a row. An existing id overwrites all of its columns, including deletedAt, so upserting
   * an entity whose deletedAt is null makes a soft-deleted row visible again.
   */
  public override suspend fun upsertCashEntry(entry: CashLedgerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCashLedgerEntity.upsert(_connection, entry)
  }

  /**
   * Upserts the entries in turn inside one transaction, so an exception on any entry propagates
   * and the batch is not committed. Despite the name, entries with existing ids are updated rather
   * than rejected.
   */
  public override suspend fun insertAll(entries: List<CashLedgerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCashLedgerEntity.upsert(_connection, entries)
  }

  public override fun observeCashEntryById(entryId: String): Flow<CashLedgerEntity?> {
    // LIMIT 1 caps the read at one row. An id that exists but has deletedAt set behaves exactly
    // like a missing id.
    val _sql: String = """
        |
        |        SELECT * FROM cash_ledger
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |        
        """.trimMargin()
    // createFlow runs the block when the Flow is collected and again after writes to cash_ledger,
    // emitting the mapped result each time. An entry that is later soft-deleted therefore makes
    // this Flow emit null.
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entryId)
        // Column positions are looked up by name instead of being assumed from SELECT *. An
        // unknown name throws, so a table missing any of these columns fails the query rather than
        // reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfExpenseCategory: Int = getColumnIndexOrThrow(_stmt, "expenseCategory")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: CashLedgerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // Non-null entity fields are read directly with getText or getLong; only the five
          // nullable columns are checked with isNull first.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpFlow: String
          _tmpFlow = _stmt.getText(_columnIndexOfFlow)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBuyerId: String?
          if (_stmt.isNull(_columnIndexOfBuyerId)) {
            _tmpBuyerId = null
          } else {
            _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpExpenseCategory: String?
          if (_stmt.isNull(_columnIndexOfExpenseCategory)) {
            _tmpExpenseCategory = null
          } else {
            _tmpExpenseCategory = _stmt.getText(_columnIndexOfExpenseCategory)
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
          // isNull is checked before getLong because SQLite reads a NULL integer as 0, which would
          // turn a missing deletedAt into 0 instead of null.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // Arguments are positional and follow the insert's column order. Swapping two fields of
          // the same type here would still compile and would silently mix up their values.
          _result = CashLedgerEntity(_tmpId,_tmpType,_tmpFlow,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpAmountPaisa,_tmpPaymentMethod,_tmpExpenseCategory,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          _result = null
        }
        // The value of the try block, and therefore what the Flow emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllCashEntries(): Flow<List<CashLedgerEntity>> {
    // Newest business day comes first, and within a day the latest createdAt comes first. Rows
    // that tie on both keys have no defined order.
    val _sql: String = """
        |
        |        SELECT * FROM cash_ledger
        |        WHERE deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    // Re-queries on change like the single-entry Flow, here emitting the whole live ledger as a
    // new list on every write to the table.
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfExpenseCategory: Int = getColumnIndexOrThrow(_stmt, "expenseCategory")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Starts empty, so a ledger with no live rows emits an empty list, never null.
        val _result: MutableList<CashLedgerEntity> = mutableListOf()
        // Each step() advances one row, and the loop ends when no rows remain.
        while (_stmt.step()) {
          val _item: CashLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpFlow: String
          _tmpFlow = _stmt.getText(_columnIndexOfFlow)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBuyerId: String?
          if (_stmt.isNull(_columnIndexOfBuyerId)) {
            _tmpBuyerId = null
          } else {
            _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpExpenseCategory: String?
          if (_stmt.isNull(_columnIndexOfExpenseCategory)) {
            _tmpExpenseCategory = null
          } else {
            _tmpExpenseCategory = _stmt.getText(_columnIndexOfExpenseCategory)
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
          _item = CashLedgerEntity(_tmpId,_tmpType,_tmpFlow,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpAmountPaisa,_tmpPaymentMethod,_tmpExpenseCategory,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          // Rows are appended in the order the query returns them, so the list keeps the ORDER BY
          // order.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCashEntriesByDate(businessDate: Long): Flow<List<CashLedgerEntity>> {
    // Matches businessDate exactly and orders by oldest createdAt first, unlike the descending
    // order of the other list queries.
    val _sql: String = """
        |
        |        SELECT * FROM cash_ledger
        |        WHERE businessDate = ?
        |        AND deletedAt IS NULL
        |        ORDER BY createdAt ASC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The day is bound as an integer into the only placeholder.
        _stmt.bindLong(_argIndex, businessDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfExpenseCategory: Int = getColumnIndexOrThrow(_stmt, "expenseCategory")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<CashLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CashLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpFlow: String
          _tmpFlow = _stmt.getText(_columnIndexOfFlow)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBuyerId: String?
          if (_stmt.isNull(_columnIndexOfBuyerId)) {
            _tmpBuyerId = null
          } else {
            _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpExpenseCategory: String?
          if (_stmt.isNull(_columnIndexOfExpenseCategory)) {
            _tmpExpenseCategory = null
          } else {
            _tmpExpenseCategory = _stmt.getText(_columnIndexOfExpenseCategory)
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
              CashLedgerEntity(_tmpId,_tmpType,_tmpFlow,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpAmountPaisa,_tmpPaymentMethod,_tmpExpenseCategory,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSupplierCashLedger(supplierId: String): Flow<List<CashLedgerEntity>> {
    // A row with a NULL supplierId never matches here, because supplierId = ? is not true for
    // NULL.
    val _sql: String = """
        |
        |        SELECT * FROM cash_ledger
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // supplierId is bound as text into the only placeholder.
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfExpenseCategory: Int = getColumnIndexOrThrow(_stmt, "expenseCategory")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<CashLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CashLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpFlow: String
          _tmpFlow = _stmt.getText(_columnIndexOfFlow)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBuyerId: String?
          if (_stmt.isNull(_columnIndexOfBuyerId)) {
            _tmpBuyerId = null
          } else {
            _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpExpenseCategory: String?
          if (_stmt.isNull(_columnIndexOfExpenseCategory)) {
            _tmpExpenseCategory = null
          } else {
            _tmpExpenseCategory = _stmt.getText(_columnIndexOfExpenseCategory)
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
              CashLedgerEntity(_tmpId,_tmpType,_tmpFlow,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpAmountPaisa,_tmpPaymentMethod,_tmpExpenseCategory,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeBuyerCashLedger(buyerId: String): Flow<List<CashLedgerEntity>> {
    // Mirrors the supplier query on buyerId. A row that carries both a supplierId and a buyerId
    // appears in both Flows.
    val _sql: String = """
        |
        |        SELECT * FROM cash_ledger
        |        WHERE buyerId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, buyerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfExpenseCategory: Int = getColumnIndexOrThrow(_stmt, "expenseCategory")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<CashLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CashLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpFlow: String
          _tmpFlow = _stmt.getText(_columnIndexOfFlow)
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpBuyerId: String?
          if (_stmt.isNull(_columnIndexOfBuyerId)) {
            _tmpBuyerId = null
          } else {
            _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          }
          val _tmpBusinessDate: Long
          _tmpBusinessDate = _stmt.getLong(_columnIndexOfBusinessDate)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpExpenseCategory: String?
          if (_stmt.isNull(_columnIndexOfExpenseCategory)) {
            _tmpExpenseCategory = null
          } else {
            _tmpExpenseCategory = _stmt.getText(_columnIndexOfExpenseCategory)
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
              CashLedgerEntity(_tmpId,_tmpType,_tmpFlow,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpAmountPaisa,_tmpPaymentMethod,_tmpExpenseCategory,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeTodayCashIn(businessDate: Long): Flow<Long> {
    // Sums amountPaisa over live rows on the given day whose flow is exactly 'IN'. COALESCE turns
    // the NULL that SUM returns for no rows into 0. Example: IN rows of 30000 and 12500 on that
    // day give 42500.
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amountPaisa), 0)
        |        FROM cash_ledger
        |        WHERE businessDate = ?
        |        AND flow = 'IN'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    // Emits the day's total again after each write to cash_ledger, so new, edited and soft-deleted
    // rows are reflected.
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, businessDate)
        val _result: Long
        // An aggregate without GROUP BY always returns exactly one row, so this branch is the one
        // taken.
        if (_stmt.step()) {
          val _tmp: Long
          // Column 0 is the single aggregate value.
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          // 0L matches the value COALESCE already gives for an empty day.
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeTodayCashOut(businessDate: Long): Flow<Long> {
    // Works like the cash-in total but for flow 'OUT'. The sum is returned as stored, as a
    // positive amount, not negated.
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amountPaisa), 0)
        |        FROM cash_ledger
        |        WHERE businessDate = ?
        |        AND flow = 'OUT'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The day is bound as an integer, in the same way as for the cash-in total.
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

  public override fun observeTodayExpenses(businessDate: Long): Flow<Long> {
    // Filters on type = 'EXPENSE' rather than on flow, so an expense row counts here whatever its
    // flow. One whose flow is 'OUT' is also counted in observeTodayCashOut.
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(amountPaisa), 0)
        |        FROM cash_ledger
        |        WHERE businessDate = ?
        |        AND type = 'EXPENSE'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The day is the only bound value; the type literal is fixed in the SQL.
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

  public override fun observeCashInHand(): Flow<Long> {
    // A running balance over all live rows across all dates: IN amounts add, OUT amounts subtract,
    // and any other flow value contributes 0. Example: IN 50000, IN 20000 and OUT 15000 give
    // 55000. With only OUT rows the result is negative.
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN flow = 'IN'
        |                    THEN amountPaisa
        |
        |                    WHEN flow = 'OUT'
        |                    THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM cash_ledger
        |        WHERE deletedAt IS NULL
        |        
        """.trimMargin()
    // No parameters are bound. The balance is emitted again after every write to cash_ledger, and
    // a soft delete drops that row's amount from the sum.
    return createFlow(__db, false, arrayOf("cash_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        // The aggregate yields one row, so the else branch only supplies a value for the declared
        // type.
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
   * Marks the row deleted instead of removing it: deletedAt and updatedAt both take the given
   * time, and syncStatus becomes 'PENDING'. The WHERE clause does not check deletedAt, so deleting
   * an already-deleted id overwrites its deletedAt.
   */
  public override suspend fun softDeleteCashEntry(entryId: String, deletedAt: Long) {
    val _sql: String = """
        |
        |        UPDATE cash_ledger
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |        
        """.trimMargin()
    // Runs as a write inside a transaction. An unknown id matches no row and completes without
    // error, and the method reports nothing about how many rows changed.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same deletedAt value fills placeholders 1 and 2, so deletedAt and updatedAt end up
        // equal.
        _stmt.bindLong(_argIndex, deletedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, deletedAt)
        _argIndex = 3
        // The id goes to placeholder 3, the WHERE key.
        _stmt.bindText(_argIndex, entryId)
        // A single step() executes the UPDATE; there is no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is bound and read as plain text or long, so this
     * DAO uses no custom type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

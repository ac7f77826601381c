/*
 * Stores and reads SupplierPaymentTermsEntity rows in the supplier_payment_terms SQLite table on
 * behalf of the SupplierPaymentTermsDao interface, using Room's connection-based APIs. Every write
 * runs through performSuspending as a write transaction. The two upsert methods share a single
 * adapter that inserts a row and falls back to an update by id when the insert conflicts. Reads
 * are Flows built with createFlow, which re-run their query whenever the table is written through
 * Room, and every read skips rows whose deletedAt is set. The two bulk writes pick rows by
 * supplierId, not by id, and stamp syncStatus 'PENDING' on every row they change.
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

import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary",
    "USELESS_CAST", "REDUNDANT_PROJECTION")
/**
 * Converts between entity fields and SQL columns by hand. Booleans become 1 or 0, nullable Ints
 * and Longs become SQL NULL or integers, and strings are bound as text. Each read method decodes a
 * row the same way, so a change to the entity's columns must be made in the adapter binds, in all
 * four row readers and in the constructor calls together.
 */
public class SupplierPaymentTermsDao_Impl(
  __db: RoomDatabase,
) : SupplierPaymentTermsDao {
  /**
   * The database handle that every method asks for a connection, whether through performSuspending
   * for writes or createFlow for observed reads.
   */
  private val __db: RoomDatabase

  /**
   * A single adapter shared by upsertPaymentTerms and insertAll, so a single-row write and a batch
   * write behave the same way.
   */
  private val __upsertAdapterOfSupplierPaymentTermsEntity:
      EntityUpsertAdapter<SupplierPaymentTermsEntity>
  /**
   * Both fields are vals with no initializer, so they must be assigned here before any DAO method
   * can run.
   */
  init {
    this.__db = __db
    // Room's upsert adapter runs the insert first and, when that insert fails on a unique
    // constraint, runs the update adapter for the same entity. With a matching id, a second upsert
    // therefore rewrites the existing row instead of adding a duplicate.
    this.__upsertAdapterOfSupplierPaymentTermsEntity = EntityUpsertAdapter<SupplierPaymentTermsEntity>(object : EntityInsertAdapter<SupplierPaymentTermsEntity>() {
      // A plain INSERT with no conflict clause, so a clash on a unique key raises an error. The
      // upsert adapter relies on that error to switch to the update. It has 15 placeholders, one
      // for each column in the order listed.
      protected override fun createQuery(): String = "INSERT INTO `supplier_payment_terms` (`id`,`supplierId`,`paymentCycle`,`weeklyPaymentDay`,`monthlyPaymentDay`,`customIntervalDays`,`allowAdvance`,`carryForwardBalance`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions start at 1 and follow the column list of the INSERT above. Position
      // 4 is weeklyPaymentDay and position 15 is deletedAt.
      protected override fun bind(statement: SQLiteStatement, entity: SupplierPaymentTermsEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.supplierId)
        statement.bindText(3, entity.paymentCycle)
        // A null day binds SQL NULL. Otherwise the Int is widened to Long because SQLite binds
        // integers only as 64-bit values. For example, a weeklyPaymentDay of 3 binds 3L at
        // position 4.
        val _tmpWeeklyPaymentDay: Int? = entity.weeklyPaymentDay
        if (_tmpWeeklyPaymentDay == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpWeeklyPaymentDay.toLong())
        }
        val _tmpMonthlyPaymentDay: Int? = entity.monthlyPaymentDay
        if (_tmpMonthlyPaymentDay == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpMonthlyPaymentDay.toLong())
        }
        val _tmpCustomIntervalDays: Int? = entity.customIntervalDays
        if (_tmpCustomIntervalDays == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCustomIntervalDays.toLong())
        }
        // Booleans are stored as 1 for true and 0 for false. The readers turn them back with a
        // non-zero test.
        val _tmp: Int = if (entity.allowAdvance) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.carryForwardBalance) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        // notes, syncStatus and deviceId are bound as text with no null branch, so these entity
        // fields must be non-null strings.
        statement.bindText(9, entity.notes)
        statement.bindText(10, entity.syncStatus)
        statement.bindText(11, entity.deviceId)
        statement.bindLong(12, entity.serverVersion)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
        // A null deletedAt marks a live row. The observe queries and updatePaymentTerms only match
        // rows where deletedAt IS NULL.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpDeletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<SupplierPaymentTermsEntity>() {
      // Rewrites every column, id included, of the row whose id matches. Positions 1 to 15 are
      // bound exactly as in the insert, and position 16 feeds the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `supplier_payment_terms` SET `id` = ?,`supplierId` = ?,`paymentCycle` = ?,`weeklyPaymentDay` = ?,`monthlyPaymentDay` = ?,`customIntervalDays` = ?,`allowAdvance` = ?,`carryForwardBalance` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SupplierPaymentTermsEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.supplierId)
        statement.bindText(3, entity.paymentCycle)
        val _tmpWeeklyPaymentDay: Int? = entity.weeklyPaymentDay
        if (_tmpWeeklyPaymentDay == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpWeeklyPaymentDay.toLong())
        }
        val _tmpMonthlyPaymentDay: Int? = entity.monthlyPaymentDay
        if (_tmpMonthlyPaymentDay == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpMonthlyPaymentDay.toLong())
        }
        val _tmpCustomIntervalDays: Int? = entity.customIntervalDays
        if (_tmpCustomIntervalDays == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCustomIntervalDays.toLong())
        }
        val _tmp: Int = if (entity.allowAdvance) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.carryForwardBalance) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        statement.bindText(9, entity.notes)
        statement.bindText(10, entity.syncStatus)
        statement.bindText(11, entity.deviceId)
        statement.bindLong(12, entity.serverVersion)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpDeletedAt)
        }
        // The 16th placeholder is the WHERE id = ? key. It uses the same entity.id as position 1,
        // so the row is found by its id and keeps it.
        statement.bindText(16, entity.id)
      }
    })
  }

  /**
   * Runs the upsert of a single entity in a write transaction on a connection taken from __db,
   * suspending the caller until it finishes.
   */
  public override suspend fun upsertPaymentTerms(terms: SupplierPaymentTermsEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierPaymentTermsEntity.upsert(_connection, terms)
  }

  /**
   * Upserts the whole list inside one transaction. Each entity is inserted or updated on its own,
   * and an error thrown part-way leaves the transaction to be rolled back rather than committed.
   * An empty list writes nothing.
   */
  public override suspend fun insertAll(terms: List<SupplierPaymentTermsEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierPaymentTermsEntity.upsert(_connection, terms)
  }

  /**
   * Emits the live row with the given id, or null when there is no such id or the row has been
   * soft-deleted. The Flow emits again after each write to the table.
   */
  public override fun observePaymentTermsById(termsId: String): Flow<SupplierPaymentTermsEntity?> {
    // trimMargin strips everything up to and including each '|' and drops the blank first and last
    // lines. This leaves plain SQL for prepare.
    val _sql: String = """
        |
        |        SELECT * FROM supplier_payment_terms
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    // The false argument means the query does not run inside a transaction. The table name array
    // lists what createFlow watches, and any change to supplier_payment_terms makes the block run
    // again and emit a fresh result.
    return createFlow(__db, false, arrayOf("supplier_payment_terms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, termsId)
        // Columns are found by name in the SELECT * result, so the table's physical column order
        // does not matter. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPaymentCycle: Int = getColumnIndexOrThrow(_stmt, "paymentCycle")
        val _columnIndexOfWeeklyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "weeklyPaymentDay")
        val _columnIndexOfMonthlyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "monthlyPaymentDay")
        val _columnIndexOfCustomIntervalDays: Int = getColumnIndexOrThrow(_stmt, "customIntervalDays")
        val _columnIndexOfAllowAdvance: Int = getColumnIndexOrThrow(_stmt, "allowAdvance")
        val _columnIndexOfCarryForwardBalance: Int = getColumnIndexOrThrow(_stmt, "carryForwardBalance")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Only one step is taken because the SQL has LIMIT 1. A step that returns false means no
        // row matched.
        val _result: SupplierPaymentTermsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPaymentCycle: String
          _tmpPaymentCycle = _stmt.getText(_columnIndexOfPaymentCycle)
          // A NULL column must be checked with isNull first, because getLong on a NULL column
          // gives 0 and not null.
          val _tmpWeeklyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyPaymentDay)) {
            _tmpWeeklyPaymentDay = null
          } else {
            // These values were bound from Ints, so narrowing the stored Long back with toInt
            // gives the same number. For example, 15 stored gives 15.
            _tmpWeeklyPaymentDay = _stmt.getLong(_columnIndexOfWeeklyPaymentDay).toInt()
          }
          val _tmpMonthlyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfMonthlyPaymentDay)) {
            _tmpMonthlyPaymentDay = null
          } else {
            _tmpMonthlyPaymentDay = _stmt.getLong(_columnIndexOfMonthlyPaymentDay).toInt()
          }
          val _tmpCustomIntervalDays: Int?
          if (_stmt.isNull(_columnIndexOfCustomIntervalDays)) {
            _tmpCustomIntervalDays = null
          } else {
            _tmpCustomIntervalDays = _stmt.getLong(_columnIndexOfCustomIntervalDays).toInt()
          }
          val _tmpAllowAdvance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAllowAdvance).toInt()
          // Any non-zero value reads as true. A stored 1 gives true and a stored 0 gives false.
          _tmpAllowAdvance = _tmp != 0
          val _tmpCarryForwardBalance: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCarryForwardBalance).toInt()
          _tmpCarryForwardBalance = _tmp_1 != 0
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
          // Positional arguments in the same order as the table columns. Reordering the entity's
          // constructor parameters would silently swap fields that share a type, such as the three
          // nullable days.
          _result = SupplierPaymentTermsEntity(_tmpId,_tmpSupplierId,_tmpPaymentCycle,_tmpWeeklyPaymentDay,_tmpMonthlyPaymentDay,_tmpCustomIntervalDays,_tmpAllowAdvance,_tmpCarryForwardBalance,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          // No row means the Flow emits null, and a collector must handle that case.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a supplier's live terms by supplierId. Because there is no ORDER BY, if several live
   * rows share a supplierId, the one emitted is the first row SQLite produces. Otherwise it emits
   * null just as observePaymentTermsById does.
   */
  public override fun observePaymentTermsBySupplier(supplierId: String):
      Flow<SupplierPaymentTermsEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM supplier_payment_terms
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    // Watches the same table, so any write to any supplier's terms re-runs this query, even when
    // the row emitted does not change.
    return createFlow(__db, false, arrayOf("supplier_payment_terms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPaymentCycle: Int = getColumnIndexOrThrow(_stmt, "paymentCycle")
        val _columnIndexOfWeeklyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "weeklyPaymentDay")
        val _columnIndexOfMonthlyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "monthlyPaymentDay")
        val _columnIndexOfCustomIntervalDays: Int = getColumnIndexOrThrow(_stmt, "customIntervalDays")
        val _columnIndexOfAllowAdvance: Int = getColumnIndexOrThrow(_stmt, "allowAdvance")
        val _columnIndexOfCarryForwardBalance: Int = getColumnIndexOrThrow(_stmt, "carryForwardBalance")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Decoded exactly as in observePaymentTermsById: nullable days go through isNull, booleans
        // through a non-zero test.
        val _result: SupplierPaymentTermsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPaymentCycle: String
          _tmpPaymentCycle = _stmt.getText(_columnIndexOfPaymentCycle)
          val _tmpWeeklyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyPaymentDay)) {
            _tmpWeeklyPaymentDay = null
          } else {
            _tmpWeeklyPaymentDay = _stmt.getLong(_columnIndexOfWeeklyPaymentDay).toInt()
          }
          val _tmpMonthlyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfMonthlyPaymentDay)) {
            _tmpMonthlyPaymentDay = null
          } else {
            _tmpMonthlyPaymentDay = _stmt.getLong(_columnIndexOfMonthlyPaymentDay).toInt()
          }
          val _tmpCustomIntervalDays: Int?
          if (_stmt.isNull(_columnIndexOfCustomIntervalDays)) {
            _tmpCustomIntervalDays = null
          } else {
            _tmpCustomIntervalDays = _stmt.getLong(_columnIndexOfCustomIntervalDays).toInt()
          }
          val _tmpAllowAdvance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAllowAdvance).toInt()
          _tmpAllowAdvance = _tmp != 0
          val _tmpCarryForwardBalance: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCarryForwardBalance).toInt()
          _tmpCarryForwardBalance = _tmp_1 != 0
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
          _result = SupplierPaymentTermsEntity(_tmpId,_tmpSupplierId,_tmpPaymentCycle,_tmpWeeklyPaymentDay,_tmpMonthlyPaymentDay,_tmpCustomIntervalDays,_tmpAllowAdvance,_tmpCarryForwardBalance,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all live rows, newest createdAt first, and emits a new list after every write to the
   * table.
   */
  public override fun observeAllPaymentTerms(): Flow<List<SupplierPaymentTermsEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM supplier_payment_terms
        |        WHERE deletedAt IS NULL
        |        ORDER BY createdAt DESC
        |    
        """.trimMargin()
    // Takes no arguments, so nothing is bound before the column lookups.
    return createFlow(__db, false, arrayOf("supplier_payment_terms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPaymentCycle: Int = getColumnIndexOrThrow(_stmt, "paymentCycle")
        val _columnIndexOfWeeklyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "weeklyPaymentDay")
        val _columnIndexOfMonthlyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "monthlyPaymentDay")
        val _columnIndexOfCustomIntervalDays: Int = getColumnIndexOrThrow(_stmt, "customIntervalDays")
        val _columnIndexOfAllowAdvance: Int = getColumnIndexOrThrow(_stmt, "allowAdvance")
        val _columnIndexOfCarryForwardBalance: Int = getColumnIndexOrThrow(_stmt, "carryForwardBalance")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Starts empty. When no live rows exist the Flow emits an empty list, never null.
        val _result: MutableList<SupplierPaymentTermsEntity> = mutableListOf()
        // Steps until the cursor is exhausted and adds one entity for each row. The list keeps the
        // order given by ORDER BY createdAt DESC.
        while (_stmt.step()) {
          val _item: SupplierPaymentTermsEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPaymentCycle: String
          _tmpPaymentCycle = _stmt.getText(_columnIndexOfPaymentCycle)
          val _tmpWeeklyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyPaymentDay)) {
            _tmpWeeklyPaymentDay = null
          } else {
            _tmpWeeklyPaymentDay = _stmt.getLong(_columnIndexOfWeeklyPaymentDay).toInt()
          }
          val _tmpMonthlyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfMonthlyPaymentDay)) {
            _tmpMonthlyPaymentDay = null
          } else {
            _tmpMonthlyPaymentDay = _stmt.getLong(_columnIndexOfMonthlyPaymentDay).toInt()
          }
          val _tmpCustomIntervalDays: Int?
          if (_stmt.isNull(_columnIndexOfCustomIntervalDays)) {
            _tmpCustomIntervalDays = null
          } else {
            _tmpCustomIntervalDays = _stmt.getLong(_columnIndexOfCustomIntervalDays).toInt()
          }
          val _tmpAllowAdvance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAllowAdvance).toInt()
          _tmpAllowAdvance = _tmp != 0
          val _tmpCarryForwardBalance: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCarryForwardBalance).toInt()
          _tmpCarryForwardBalance = _tmp_1 != 0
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
          // The same positional constructor call as in the single-row readers, so all of them must
          // change together if the entity changes.
          _item = SupplierPaymentTermsEntity(_tmpId,_tmpSupplierId,_tmpPaymentCycle,_tmpWeeklyPaymentDay,_tmpMonthlyPaymentDay,_tmpCustomIntervalDays,_tmpAllowAdvance,_tmpCarryForwardBalance,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the live rows whose paymentCycle equals the given text exactly, oldest createdAt first.
   * A cycle value that no row has gives an empty list.
   */
  public override fun observePaymentTermsByCycle(paymentCycle: String):
      Flow<List<SupplierPaymentTermsEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM supplier_payment_terms
        |        WHERE paymentCycle = ?
        |        AND deletedAt IS NULL
        |        ORDER BY createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("supplier_payment_terms")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The only placeholder is the cycle value in the WHERE clause.
        _stmt.bindText(_argIndex, paymentCycle)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPaymentCycle: Int = getColumnIndexOrThrow(_stmt, "paymentCycle")
        val _columnIndexOfWeeklyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "weeklyPaymentDay")
        val _columnIndexOfMonthlyPaymentDay: Int = getColumnIndexOrThrow(_stmt, "monthlyPaymentDay")
        val _columnIndexOfCustomIntervalDays: Int = getColumnIndexOrThrow(_stmt, "customIntervalDays")
        val _columnIndexOfAllowAdvance: Int = getColumnIndexOrThrow(_stmt, "allowAdvance")
        val _columnIndexOfCarryForwardBalance: Int = getColumnIndexOrThrow(_stmt, "carryForwardBalance")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SupplierPaymentTermsEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierPaymentTermsEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPaymentCycle: String
          _tmpPaymentCycle = _stmt.getText(_columnIndexOfPaymentCycle)
          val _tmpWeeklyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyPaymentDay)) {
            _tmpWeeklyPaymentDay = null
          } else {
            _tmpWeeklyPaymentDay = _stmt.getLong(_columnIndexOfWeeklyPaymentDay).toInt()
          }
          val _tmpMonthlyPaymentDay: Int?
          if (_stmt.isNull(_columnIndexOfMonthlyPaymentDay)) {
            _tmpMonthlyPaymentDay = null
          } else {
            _tmpMonthlyPaymentDay = _stmt.getLong(_columnIndexOfMonthlyPaymentDay).toInt()
          }
          val _tmpCustomIntervalDays: Int?
          if (_stmt.isNull(_columnIndexOfCustomIntervalDays)) {
            _tmpCustomIntervalDays = null
          } else {
            _tmpCustomIntervalDays = _stmt.getLong(_columnIndexOfCustomIntervalDays).toInt()
          }
          val _tmpAllowAdvance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAllowAdvance).toInt()
          _tmpAllowAdvance = _tmp != 0
          val _tmpCarryForwardBalance: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCarryForwardBalance).toInt()
          _tmpCarryForwardBalance = _tmp_1 != 0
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
          _item = SupplierPaymentTermsEntity(_tmpId,_tmpSupplierId,_tmpPaymentCycle,_tmpWeeklyPaymentDay,_tmpMonthlyPaymentDay,_tmpCustomIntervalDays,_tmpAllowAdvance,_tmpCarryForwardBalance,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes the schedule fields of every live row for the supplier in one transaction. notes,
   * deviceId, serverVersion and createdAt stay as they are. Rows already soft-deleted are not
   * touched. When nothing matches, the statement changes no rows and the call still returns
   * normally.
   */
  public override suspend fun updatePaymentTerms(
    supplierId: String,
    paymentCycle: String,
    weeklyPaymentDay: Int?,
    monthlyPaymentDay: Int?,
    customIntervalDays: Int?,
    allowAdvance: Boolean,
    carryForwardBalance: Boolean,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE supplier_payment_terms
        |        SET paymentCycle = ?,
        |            weeklyPaymentDay = ?,
        |            monthlyPaymentDay = ?,
        |            customIntervalDays = ?,
        |            allowAdvance = ?,
        |            carryForwardBalance = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    // The placeholders are bound in SQL order, not in parameter order. supplierId is the first
    // Kotlin parameter but the last placeholder, at position 8.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, paymentCycle)
      _argIndex = 2
      // A null day writes SQL NULL, clearing that day's value on the matched rows. For example, a
      // weeklyPaymentDay of null with a monthlyPaymentDay of 10 stores NULL and 10.
      if (weeklyPaymentDay == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, weeklyPaymentDay.toLong())
      }
      _argIndex = 3
      if (monthlyPaymentDay == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, monthlyPaymentDay.toLong())
      }
      _argIndex = 4
      if (customIntervalDays == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, customIntervalDays.toLong())
      }
      _argIndex = 5
      // Stored as 1 or 0, the same encoding the adapters use, so the readers decode it the same
      // way.
      val _tmp: Int = if (allowAdvance) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 6
      val _tmp_1: Int = if (carryForwardBalance) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 7
      // updatedAt is taken from the caller and not from a clock. syncStatus is set to the literal
      // 'PENDING' in the SQL and needs no bind.
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 8
      // The WHERE key. It matches on supplierId, so all live rows for that supplier are updated,
      // not a single row by id.
      _stmt.bindText(_argIndex, supplierId)
      // One step runs the UPDATE. Its return value is not read and no row count is returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks every row of the supplier as deleted rather than removing it, and sets syncStatus to
   * 'PENDING'. Once it runs, the observe queries skip those rows, and their Flows re-emit null or
   * a shorter list.
   */
  public override suspend fun softDeletePaymentTerms(supplierId: String, deletedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE supplier_payment_terms
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE supplierId = ?
        |    
        """.trimMargin()
    // There is no deletedAt IS NULL filter here, so rows that are already soft-deleted are matched
    // as well, and their deletedAt and updatedAt are overwritten.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The same timestamp fills both deletedAt and updatedAt. For example, a deletedAt of 1000
      // gives deletedAt = 1000 and updatedAt = 1000 on each matched row.
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      // supplierId fills the third placeholder, the WHERE key.
      _stmt.bindText(_argIndex, supplierId)
      // One step runs the UPDATE, and the finally block closes the statement whether or not it
      // throws.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, since every column maps to String, Int, Long or Boolean and no type
     * converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

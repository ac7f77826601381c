/*
 * Implements SupplierDao on a Room database, turning SupplierEntity objects into rows of the
 * suppliers table and back. Whole-row writes go through one upsert adapter built in init.
 * Single-column changes go through hand-bound UPDATE statements that also stamp updatedAt and set
 * syncStatus to PENDING. Reads either run once (the backup list) or return Flows that rerun their
 * SELECT whenever Room reports a change to the suppliers table. Every reader maps columns by name,
 * with the same null and boolean handling, so a column change must be made alike in all four
 * readers and both adapter bind methods.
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

import com.lanrelia.ledger.data.local.entity.SupplierEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * The class holds only the database and the upsert adapter. Each query prepares and closes its own
 * statement inside the lambda passed to Room, so no statement outlives a single call.
 */
@Suppress("ABSTRACT_SUPER_CALL_WITH_DEFAULTS", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "UNCHECKED_CAST", "DuplicatedCode", "EmptyRange", "LocalVariableName", "RedundantCompanionReference", "SimplifyNegatedBinaryExpression", "UnusedReceiverParameter")
public class SupplierDao_Impl(
  __db: RoomDatabase,
) : SupplierDao {
  /**
   * The database every method runs against; the read Flows are tied to its change tracking for the
   * suppliers table.
   */
  private val __db: RoomDatabase

  /**
   * Combines an INSERT and an UPDATE over the same 16 columns. upsert tries the insert first and,
   * on a uniqueness conflict, runs the update instead, so a supplier whose id already exists is
   * overwritten rather than duplicated.
   */
  private val __upsertAdapterOfSupplierEntity: EntityUpsertAdapter<SupplierEntity>
  /**
   * Both fields are assigned once here and are read-only afterwards.
   */
  init {
    this.__db = __db
    this.__upsertAdapterOfSupplierEntity = EntityUpsertAdapter<SupplierEntity>(object : EntityInsertAdapter<SupplierEntity>() {
      // This column order fixes the placeholder numbers used in bind below: position 1 is id and
      // position 16 is deletedAt. Adding a column means changing this list and every bind index
      // after it.
      protected override fun createQuery(): String = "INSERT INTO `suppliers` (`id`,`name`,`phone`,`address`,`rateMode`,`fixedRatePaisa`,`fatRatePaisa`,`snfRatePaisa`,`openingBalancePaisa`,`isActive`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the entity field by field into the 16 placeholders. Nothing here checks the values,
      // so any rules for names, phones or amounts must hold before upsert is called.
      protected override fun bind(statement: SQLiteStatement, entity: SupplierEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.address)
        statement.bindText(5, entity.rateMode)
        statement.bindLong(6, entity.fixedRatePaisa)
        statement.bindLong(7, entity.fatRatePaisa)
        statement.bindLong(8, entity.snfRatePaisa)
        statement.bindLong(9, entity.openingBalancePaisa)
        // SQLite has no boolean type, so isActive is stored as 1 or 0. The readers below turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.syncStatus)
        statement.bindText(12, entity.deviceId)
        statement.bindLong(13, entity.serverVersion)
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        // deletedAt is the only nullable field, and null is written as SQL NULL. The reads treat a
        // NULL deletedAt (WHERE deletedAt IS NULL) as a live supplier and a timestamp as
        // soft-deleted.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeletedAt)
        }
      }
    }
    , object : EntityDeleteOrUpdateAdapter<SupplierEntity>() {
      // Rewrites every column, including id, of the row whose id matches. The new id and the WHERE
      // id come from the same entity, so the key itself never changes through this path.
      protected override fun createQuery(): String = "UPDATE `suppliers` SET `id` = ?,`name` = ?,`phone` = ?,`address` = ?,`rateMode` = ?,`fixedRatePaisa` = ?,`fatRatePaisa` = ?,`snfRatePaisa` = ?,`openingBalancePaisa` = ?,`isActive` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SupplierEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.address)
        statement.bindText(5, entity.rateMode)
        statement.bindLong(6, entity.fixedRatePaisa)
        statement.bindLong(7, entity.fatRatePaisa)
        statement.bindLong(8, entity.snfRatePaisa)
        statement.bindLong(9, entity.openingBalancePaisa)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.syncStatus)
        statement.bindText(12, entity.deviceId)
        statement.bindLong(13, entity.serverVersion)
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeletedAt)
        }
        // Placeholder 17 is the WHERE id, one past the 16 SET values. It is bound to the same id
        // as position 1, so the row is found by its current key.
        statement.bindText(17, entity.id)
      }
    }
    )
  }

  /**
   * Runs as a write, not read-only, inside a transaction. A new id adds a row; an existing id
   * replaces all its stored columns, including syncStatus and serverVersion, with the entity's
   * values.
   */
  public override suspend fun upsertSupplier(supplier: SupplierEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierEntity.upsert(_connection, supplier)
  }

  /**
   * Upserts each supplier of the list within one transaction, so a failure partway rolls back the
   * whole list, and an empty list writes nothing. If the list holds the same id twice, the later
   * entity wins, because its insert conflicts and turns into an update.
   */
  public override suspend fun insertAll(suppliers: List<SupplierEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierEntity.upsert(_connection, suppliers)
  }

  /**
   * Emits the suppliers that are neither soft-deleted nor inactive, sorted by name. It emits again
   * after each write to the suppliers table, including writes made through this DAO's own methods.
   */
  public override fun observeAllSuppliers(): Flow<List<SupplierEntity>> {
    // trimMargin strips everything up to each '|', leaving only the query lines. The blank first
    // and last lines add only whitespace, which SQLite ignores.
    val _sql: String = """
        |
        |        SELECT * FROM suppliers
        |        WHERE deletedAt IS NULL
        |        AND isActive = 1
        |        ORDER BY name ASC
        |        
        """.trimMargin()
    // The false means the query runs without its own transaction. The table name array is what
    // Room watches, so a query reading other tables would need their names here to refresh when
    // they change.
    return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when a column lookup or row read
      // throws, so a failing read does not leave it open.
      try {
        // Columns are found by name because the query uses SELECT *. If the table lacks one of
        // these columns, the call throws rather than reading from a wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfFixedRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fixedRatePaisa")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SupplierEntity> = mutableListOf()
        // step advances one row at a time and returns false past the last row, so an empty result
        // yields an empty list, never null.
        while (_stmt.step()) {
          val _item: SupplierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpFixedRatePaisa: Long
          _tmpFixedRatePaisa = _stmt.getLong(_columnIndexOfFixedRatePaisa)
          val _tmpFatRatePaisa: Long
          _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          val _tmpSnfRatePaisa: Long
          _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // The stored integer is narrowed to Int and compared with zero, so 1 or any other
          // nonzero value reads as active, and only 0 reads as inactive.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          // deletedAt is checked with isNull before it is read, because reading a NULL column as a
          // long gives 0. Without the check, a live supplier would come back with a deletedAt of
          // 0.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // The arguments follow the entity constructor's parameter order. A change to that order
          // must be matched here and in the other three readers.
          _item = SupplierEntity(_tmpId,_tmpName,_tmpPhone,_tmpAddress,_tmpRateMode,_tmpFixedRatePaisa,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpOpeningBalancePaisa,_tmpIsActive,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a one-time snapshot of every supplier not soft-deleted, ordered by name. Unlike
   * observeAllSuppliers it has no isActive filter, so deactivated suppliers are included.
   */
  public override suspend fun getAllSuppliersForBackup(): List<SupplierEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM suppliers
        |        WHERE deletedAt IS NULL
        |        ORDER BY name ASC
        |        
        """.trimMargin()
    // Runs read-only and without a transaction, so this path cannot change the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfFixedRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fixedRatePaisa")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SupplierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpFixedRatePaisa: Long
          _tmpFixedRatePaisa = _stmt.getLong(_columnIndexOfFixedRatePaisa)
          val _tmpFatRatePaisa: Long
          _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          val _tmpSnfRatePaisa: Long
          _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          _item = SupplierEntity(_tmpId,_tmpName,_tmpPhone,_tmpAddress,_tmpRateMode,_tmpFixedRatePaisa,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpOpeningBalancePaisa,_tmpIsActive,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the supplier with the given id, or null when no such row exists or it is soft-deleted;
   * an inactive supplier is still emitted. It re-emits on each suppliers table change, so a later
   * soft delete turns the next value into null.
   */
  public override fun observeSupplierById(supplierId: String): Flow<SupplierEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM suppliers
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The only placeholder is the id. SQLite compares text with binary collation by default,
        // so the match is exact and case-sensitive.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfFixedRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fixedRatePaisa")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Only the first row is read, and LIMIT 1 in the SQL already caps the result at one row.
        // When step finds nothing, the else branch yields null.
        val _result: SupplierEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpFixedRatePaisa: Long
          _tmpFixedRatePaisa = _stmt.getLong(_columnIndexOfFixedRatePaisa)
          val _tmpFatRatePaisa: Long
          _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          val _tmpSnfRatePaisa: Long
          _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          _result = SupplierEntity(_tmpId,_tmpName,_tmpPhone,_tmpAddress,_tmpRateMode,_tmpFixedRatePaisa,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpOpeningBalancePaisa,_tmpIsActive,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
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
   * Matches the query text anywhere inside the name or phone of suppliers not soft-deleted, active
   * or not, sorted by name. For example, "45" matches phone "9845012345", and "sha" or "SHA"
   * matches name "Asha", since SQLite's LIKE ignores case for ASCII letters. An empty query gives
   * the pattern '%%', which matches every non-deleted row.
   */
  public override fun searchSuppliers(query: String): Flow<List<SupplierEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM suppliers
        |        WHERE deletedAt IS NULL
        |        AND (
        |            name LIKE '%' || ? || '%'
        |            OR phone LIKE '%' || ? || '%'
        |        )
        |        ORDER BY name ASC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same query is bound twice because the SQL has two placeholders, one for the name
        // test and one for the phone test. An unbound placeholder would be NULL, and LIKE against
        // NULL never matches, so the phone test would find nothing.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfFixedRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fixedRatePaisa")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SupplierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpFixedRatePaisa: Long
          _tmpFixedRatePaisa = _stmt.getLong(_columnIndexOfFixedRatePaisa)
          val _tmpFatRatePaisa: Long
          _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          val _tmpSnfRatePaisa: Long
          _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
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
          _item = SupplierEntity(_tmpId,_tmpName,_tmpPhone,_tmpAddress,_tmpRateMode,_tmpFixedRatePaisa,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpOpeningBalancePaisa,_tmpIsActive,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the supplier as deleted without removing the row: deletedAt and updatedAt get the given
   * timestamp, and syncStatus becomes PENDING. Afterwards every read in this class leaves the row
   * out. An unknown id updates no row and raises no error. It runs as a write inside a
   * transaction.
   */
  public override suspend fun softDeleteSupplier(
    supplierId: String,
    deletedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE suppliers
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      // Position 2 is updatedAt, bound from the same deletedAt argument. For example, a call with
      // 1700 leaves both columns at 1700.
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, supplierId)
      // A single step executes the UPDATE; it returns no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Switches isActive, stamps updatedAt and sets syncStatus to PENDING. An inactive supplier drops
   * out of observeAllSuppliers but still appears in the backup list, in search results and in
   * observeSupplierById. Calling it with the current value still rewrites updatedAt and
   * syncStatus.
   */
  public override suspend fun setSupplierActive(
    supplierId: String,
    isActive: Boolean,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE suppliers
        |        SET isActive = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Uses the same 1 or 0 encoding that the upsert adapter writes, so the isActive = 1 filter
      // in observeAllSuppliers sees both paths alike.
      val _tmp: Int = if (isActive) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, supplierId)
      // The bound arguments follow the SQL order: isActive, then updatedAt, then the id in the
      // WHERE clause.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list: every field here maps straight to a SQLite text or integer column, so
     * no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Stores and reads buyer rows in the buyers table through Room. Single and bulk writes go through
 * one upsert adapter: an INSERT, or an UPDATE by id when the row already exists. Both statements
 * take their values from __bind in one fixed column order. Reads are either Flows, rebuilt by
 * createFlow whenever the buyers table changes, or one-shot suspend queries. Both kinds map rows
 * with __readAll. Removal only sets deletedAt or isActive and marks the row PENDING, so the row
 * stays for backup.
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

import com.lanrelia.ledger.data.local.entity.BuyerEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Takes the database at construction and runs every query on it.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "LocalVariableName")
public class BuyerDao_Impl(
  __db: RoomDatabase,
) : BuyerDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both upsert methods.
   */
  private val __upsertAdapterOfBuyerEntity: EntityUpsertAdapter<BuyerEntity>
  init {
    this.__db = __db
    // The 13 placeholders follow the column order that __bind fills, positions 1 to 13.
    this.__upsertAdapterOfBuyerEntity = EntityUpsertAdapter<BuyerEntity>(object : EntityInsertAdapter<BuyerEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `buyers` (`id`,`name`,`phone`,`address`,`defaultRatePaisa`,`openingBalancePaisa`,`isActive`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BuyerEntity) {
        __bind(statement, entity)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<BuyerEntity>() {
      // The same 13 SET values, plus a 14th placeholder for the WHERE id, which the override binds
      // separately.
      protected override fun createQuery(): String = "UPDATE `buyers` SET `id` = ?,`name` = ?,`phone` = ?,`address` = ?,`defaultRatePaisa` = ?,`openingBalancePaisa` = ?,`isActive` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BuyerEntity) {
        __bind(statement, entity)
        // Position 14 is the WHERE id. The key columns are the same as in the SET list, so the row
        // is matched on its own id.
        statement.bindText(14, entity.id)
      }
    }
    )
  }

  /**
   * Positions must line up with the column lists in both adapter queries; reordering one without
   * the other writes values into the wrong columns.
   */
  private fun __bind(statement: SQLiteStatement, entity: BuyerEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.phone)
    statement.bindText(4, entity.address)
    statement.bindLong(5, entity.defaultRatePaisa)
    statement.bindLong(6, entity.openingBalancePaisa)
    // Booleans are stored as 1 or 0; __readAll treats any non-zero value as true.
    statement.bindLong(7, if (entity.isActive) 1L else 0L)
    statement.bindText(8, entity.syncStatus)
    statement.bindText(9, entity.deviceId)
    statement.bindLong(10, entity.serverVersion)
    statement.bindLong(11, entity.createdAt)
    statement.bindLong(12, entity.updatedAt)
    val _tmpDeletedAt: Long? = entity.deletedAt
    // A null deletedAt becomes SQL NULL, which is what the "deletedAt IS NULL" filters in the
    // queries test for.
    if (_tmpDeletedAt == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpDeletedAt)
    }
  }

  /**
   * Reads every row left in `_stmt` as a BuyerEntity. Columns are looked up by name because of
   * `SELECT *`.
   */
  private fun __readAll(_stmt: SQLiteStatement): List<BuyerEntity> {
    // getColumnIndexOrThrow fails at once if a column named in the entity is missing from the
    // result.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
    val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
    val _columnIndexOfDefaultRatePaisa: Int = getColumnIndexOrThrow(_stmt, "defaultRatePaisa")
    val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
    val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
    val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
    val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
    val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
    val _result: MutableList<BuyerEntity> = mutableListOf()
    // Each step() advances one row; an empty result yields an empty list, not an error.
    while (_stmt.step()) {
      _result.add(BuyerEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
          _stmt.getText(_columnIndexOfPhone), _stmt.getText(_columnIndexOfAddress),
          _stmt.getLong(_columnIndexOfDefaultRatePaisa), _stmt.getLong(_columnIndexOfOpeningBalancePaisa),
          _stmt.getLong(_columnIndexOfIsActive).toInt() != 0, _stmt.getText(_columnIndexOfSyncStatus),
          _stmt.getText(_columnIndexOfDeviceId), _stmt.getLong(_columnIndexOfServerVersion),
          _stmt.getLong(_columnIndexOfCreatedAt), _stmt.getLong(_columnIndexOfUpdatedAt),
          if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)))
    }
    return _result
  }

  /**
   * Opens a writable transaction, so the insert-or-update pair runs as one unit.
   */
  public override suspend fun upsertBuyer(buyer: BuyerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBuyerEntity.upsert(_connection, buyer)
  }

  /**
   * The whole list is upserted in one transaction; a failure on any row rolls back every row of
   * the call.
   */
  public override suspend fun insertAll(buyers: List<BuyerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBuyerEntity.upsert(_connection, buyers)
  }

  /**
   * Lists only buyers that are neither soft-deleted nor inactive, as for suppliers: deleting a
   * buyer only deactivates it.
   */
  public override fun observeAllBuyers(): Flow<List<BuyerEntity>> {
    // Filters out both soft-deleted and deactivated buyers; sorting is by name alone.
    val _sql: String = "SELECT * FROM buyers WHERE deletedAt IS NULL AND isActive = 1 ORDER BY name ASC"
    // Watching the buyers table makes any write to it, through this DAO or another, re-run the
    // query and emit a fresh list.
    return createFlow(__db, false, arrayOf("buyers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null when the id is unknown or soft-deleted; an inactive buyer is still returned.
   */
  public override fun observeBuyerById(buyerId: String): Flow<BuyerEntity?> {
    val _sql: String = "SELECT * FROM buyers WHERE id = ? AND deletedAt IS NULL LIMIT 1"
    return createFlow(__db, false, arrayOf("buyers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, buyerId)
        __readAll(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun searchBuyers(query: String): Flow<List<BuyerEntity>> {
    // The query is bound twice, once for name and once for phone. Example: "98" matches any buyer
    // whose name or phone contains "98". An empty query matches every non-deleted buyer. Inactive
    // buyers are included but sorted after active ones.
    val _sql: String = "SELECT * FROM buyers WHERE deletedAt IS NULL AND (name LIKE '%' || ? || '%' OR phone LIKE '%' || ? || '%') ORDER BY isActive DESC, name ASC"
    return createFlow(__db, false, arrayOf("buyers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, query)
        _stmt.bindText(2, query)
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes every row, including soft-deleted and inactive ones, in a read-only call with no
   * transaction.
   */
  public override suspend fun getAllBuyersForBackup(): List<BuyerEntity> {
    val _sql: String = "SELECT * FROM buyers ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setBuyerActive(
    buyerId: String,
    isActive: Boolean,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE buyers SET isActive = ?, updatedAt = ?, syncStatus = 'PENDING' WHERE id = ?")
    try {
      _stmt.bindLong(1, if (isActive) 1L else 0L)
      _stmt.bindLong(2, updatedAt)
      _stmt.bindText(3, buyerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The deletion time doubles as updatedAt, so both columns carry the same value.
   */
  public override suspend fun softDeleteBuyer(buyerId: String, deletedAt: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE buyers SET deletedAt = ?, updatedAt = ?, syncStatus = 'PENDING' WHERE id = ?")
    try {
      _stmt.bindLong(1, deletedAt)
      _stmt.bindLong(2, deletedAt)
      _stmt.bindText(3, buyerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed: every column is text, a number or a boolean stored as a
     * number.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Stores and reads feed item rows in the feed_items table through Room. Single and bulk writes go
 * through one upsert adapter: an INSERT, or an UPDATE by id when the row exists. Both statements
 * share __bind's 15-column order. Reads are Flows re-run by createFlow on any change to
 * feed_items, or a one-shot backup read. Both map rows with __readAll. The four single-column
 * updates share __update, which binds two numbers and an id. Deleting only sets deletedAt, so rows
 * stay in the table.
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

import com.lanrelia.ledger.data.local.entity.FeedItemEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Takes the database at construction and runs every query on it.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "LocalVariableName")
public class FeedItemDao_Impl(
  __db: RoomDatabase,
) : FeedItemDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by both upsert methods.
   */
  private val __upsertAdapterOfFeedItemEntity: EntityUpsertAdapter<FeedItemEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfFeedItemEntity = EntityUpsertAdapter<FeedItemEntity>(object : EntityInsertAdapter<FeedItemEntity>() {
      // The 15 placeholders follow __bind's positions 1 to 15.
      protected override fun createQuery(): String = "INSERT INTO `feed_items` (`id`,`name`,`unitType`,`defaultRatePaisa`,`costRatePaisa`,`itemType`,`trackStock`,`isActive`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FeedItemEntity) {
        __bind(statement, entity)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<FeedItemEntity>() {
      // The same 15 SET values, plus a 16th placeholder for the WHERE id.
      protected override fun createQuery(): String = "UPDATE `feed_items` SET `id` = ?,`name` = ?,`unitType` = ?,`defaultRatePaisa` = ?,`costRatePaisa` = ?,`itemType` = ?,`trackStock` = ?,`isActive` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FeedItemEntity) {
        __bind(statement, entity)
        // Position 16 is the WHERE id, bound after the 15 shared values.
        statement.bindText(16, entity.id)
      }
    }
    )
  }

  /**
   * The order must match the column lists of both adapter queries exactly.
   */
  private fun __bind(statement: SQLiteStatement, entity: FeedItemEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.unitType)
    statement.bindLong(4, entity.defaultRatePaisa)
    statement.bindLong(5, entity.costRatePaisa)
    statement.bindText(6, entity.itemType)
    // trackStock and isActive are both stored as 1 or 0 and read back as true for any non-zero
    // value.
    statement.bindLong(7, if (entity.trackStock) 1L else 0L)
    statement.bindLong(8, if (entity.isActive) 1L else 0L)
    statement.bindText(9, entity.notes)
    statement.bindText(10, entity.syncStatus)
    statement.bindText(11, entity.deviceId)
    statement.bindLong(12, entity.serverVersion)
    statement.bindLong(13, entity.createdAt)
    statement.bindLong(14, entity.updatedAt)
    val _tmpDeletedAt: Long? = entity.deletedAt
    // A null deletedAt is stored as SQL NULL, which the read filters rely on.
    if (_tmpDeletedAt == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpDeletedAt)
    }
  }

  /**
   * Reads every row left in `_stmt` as a FeedItemEntity. Columns are looked up by name because of
   * `SELECT *`.
   */
  private fun __readAll(_stmt: SQLiteStatement): List<FeedItemEntity> {
    // Indices are resolved once before the loop and reused for every row.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfUnitType: Int = getColumnIndexOrThrow(_stmt, "unitType")
    val _columnIndexOfDefaultRatePaisa: Int = getColumnIndexOrThrow(_stmt, "defaultRatePaisa")
    val _columnIndexOfCostRatePaisa: Int = getColumnIndexOrThrow(_stmt, "costRatePaisa")
    val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
    val _columnIndexOfTrackStock: Int = getColumnIndexOrThrow(_stmt, "trackStock")
    val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
    val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
    val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
    val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
    val _result: MutableList<FeedItemEntity> = mutableListOf()
    // Builds one entity per row; an empty result gives an empty list.
    while (_stmt.step()) {
      _result.add(FeedItemEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
          _stmt.getText(_columnIndexOfUnitType), _stmt.getLong(_columnIndexOfDefaultRatePaisa),
          _stmt.getLong(_columnIndexOfCostRatePaisa), _stmt.getText(_columnIndexOfItemType),
          _stmt.getLong(_columnIndexOfTrackStock).toInt() != 0, _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
          _stmt.getText(_columnIndexOfNotes), _stmt.getText(_columnIndexOfSyncStatus),
          _stmt.getText(_columnIndexOfDeviceId), _stmt.getLong(_columnIndexOfServerVersion),
          _stmt.getLong(_columnIndexOfCreatedAt), _stmt.getLong(_columnIndexOfUpdatedAt),
          if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)))
    }
    return _result
  }

  /**
   * Runs in a writable transaction, so the insert-or-update pair is one unit.
   */
  public override suspend fun upsertFeedItem(item: FeedItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFeedItemEntity.upsert(_connection, item)
  }

  /**
   * Every item in the list is upserted in one transaction, and a failure rolls back the whole
   * batch.
   */
  public override suspend fun insertAll(items: List<FeedItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFeedItemEntity.upsert(_connection, items)
  }

  /**
   * Includes inactive items; callers filter isActive themselves.
   */
  public override fun observeAllFeedItems(): Flow<List<FeedItemEntity>> {
    // Hides only soft-deleted rows, sorted by name.
    val _sql: String = "SELECT * FROM feed_items WHERE deletedAt IS NULL ORDER BY name ASC"
    // Any write to feed_items makes the Flow re-run and emit again.
    return createFlow(__db, false, arrayOf("feed_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null for an unknown or soft-deleted id; inactive items still come through.
   */
  public override fun observeFeedItemById(itemId: String): Flow<FeedItemEntity?> {
    val _sql: String = "SELECT * FROM feed_items WHERE id = ? AND deletedAt IS NULL LIMIT 1"
    return createFlow(__db, false, arrayOf("feed_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, itemId)
        __readAll(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun searchFeedItems(query: String): Flow<List<FeedItemEntity>> {
    // Matches items whose name contains the query; an empty query returns every non-deleted item.
    // Active items sort first, then by name. Example: "cake" finds "Cotton cake" and "Mustard
    // cake".
    val _sql: String = "SELECT * FROM feed_items WHERE deletedAt IS NULL AND (name LIKE '%' || ? || '%') ORDER BY isActive DESC, name ASC"
    return createFlow(__db, false, arrayOf("feed_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, query)
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Includes soft-deleted and inactive rows; read-only, with no transaction.
   */
  public override suspend fun getAllFeedItemsForBackup(): List<FeedItemEntity> {
    val _sql: String = "SELECT * FROM feed_items ORDER BY name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The boolean becomes 1 or 0 as the first number; the row is marked PENDING for sync.
   */
  public override suspend fun setFeedItemActive(
    itemId: String,
    isActive: Boolean,
    updatedAt: Long,
  ): Unit = __update("UPDATE feed_items SET isActive = ?, updatedAt = ?, syncStatus = 'PENDING' WHERE id = ?", if (isActive) 1L else 0L, updatedAt, itemId)

  /**
   * Sets the selling rate in paisa and the update time; syncStatus is left as it was.
   */
  public override suspend fun updateSellingRate(
    itemId: String,
    ratePaisa: Long,
    updatedAt: Long,
  ): Unit = __update("UPDATE feed_items SET defaultRatePaisa = ?, updatedAt = ? WHERE id = ?", ratePaisa, updatedAt, itemId)

  /**
   * Same shape as the selling-rate update, but writes costRatePaisa.
   */
  public override suspend fun updateCostRate(
    itemId: String,
    costRatePaisa: Long,
    updatedAt: Long,
  ): Unit = __update("UPDATE feed_items SET costRatePaisa = ?, updatedAt = ? WHERE id = ?", costRatePaisa, updatedAt, itemId)

  /**
   * The deletion time fills both deletedAt and updatedAt.
   */
  public override suspend fun softDeleteFeedItem(itemId: String, deletedAt: Long): Unit =
      __update("UPDATE feed_items SET deletedAt = ?, updatedAt = ?, syncStatus = 'PENDING' WHERE id = ?", deletedAt, deletedAt, itemId)

  /**
   * Runs one UPDATE whose three placeholders are two numbers and the item id.
   */
  private suspend fun __update(
    _sql: String,
    first: Long,
    second: Long,
    itemId: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, first)
      _stmt.bindLong(2, second)
      _stmt.bindText(3, itemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No converters are needed, since every column is text, a number or a boolean stored as a
     * number.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

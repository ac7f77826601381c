/*
 * Implements SyncOutboxDao for Room over the sync_outbox queue table. Writes go through two
 * adapters built in init: an upsert that tries the INSERT and, when the id already exists, runs
 * the UPDATE instead, and a delete matched on id alone. Both full-row statements fill their eight
 * columns from __bind. Each query prepares a statement, binds its parameters, maps rows through
 * __readAll or __count and closes the statement in finally. One-shot calls run through
 * performSuspending, reads as read-only and writes inside a transaction. The observe calls return
 * Flows that Room reruns whenever sync_outbox changes.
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

import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "LocalVariableName")
public class SyncOutboxDao_Impl(
  __db: RoomDatabase,
) : SyncOutboxDao {
  private val __db: RoomDatabase

  /**
   * Binds only the id, so deleting with a stale copy of a row still removes the stored row.
   */
  private val __deleteAdapterOfSyncOutboxEntity: EntityDeleteOrUpdateAdapter<SyncOutboxEntity>

  private val __upsertAdapterOfSyncOutboxEntity: EntityUpsertAdapter<SyncOutboxEntity>
  init {
    this.__db = __db
    this.__deleteAdapterOfSyncOutboxEntity = object : EntityDeleteOrUpdateAdapter<SyncOutboxEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `sync_outbox` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        statement.bindText(1, entity.id)
      }
    }
    // Room's upsert runs the INSERT first; if it fails on the primary key because the id is
    // already stored, it runs the UPDATE below for the same entity.
    this.__upsertAdapterOfSyncOutboxEntity = EntityUpsertAdapter<SyncOutboxEntity>(object : EntityInsertAdapter<SyncOutboxEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `sync_outbox` (`id`,`entityType`,`entityId`,`operation`,`attemptCount`,`lastAttemptAt`,`lastError`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        __bind(statement, entity)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<SyncOutboxEntity>() {
      protected override fun createQuery(): String = "UPDATE `sync_outbox` SET `id` = ?,`entityType` = ?,`entityId` = ?,`operation` = ?,`attemptCount` = ?,`lastAttemptAt` = ?,`lastError` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        __bind(statement, entity)
        // Positions 1 to 8 are filled by __bind for the SET list, so the id goes again at position
        // 9 for the WHERE clause; setting id to its own value leaves the key unchanged.
        statement.bindText(9, entity.id)
      }
    }
    )
  }

  /**
   * Parameter positions follow the column order of the INSERT and of the SET list, so a new column
   * must be added to both statements and here at the same position.
   */
  private fun __bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.entityType)
    statement.bindText(3, entity.entityId)
    statement.bindText(4, entity.operation)
    statement.bindLong(5, entity.attemptCount.toLong())
    val _tmpLastAttemptAt: Long? = entity.lastAttemptAt
    // Nullable fields bind SQL NULL explicitly, which the isNull checks in __readAll turn back
    // into Kotlin null.
    if (_tmpLastAttemptAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpLastAttemptAt)
    }
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpLastError)
    }
    statement.bindLong(8, entity.createdAt)
  }

  /**
   * Reads every row left in `_stmt` as a SyncOutboxEntity. Columns are looked up by name because
   * of `SELECT *`.
   */
  private fun __readAll(_stmt: SQLiteStatement): List<SyncOutboxEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
    val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
    val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
    val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
    val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _result: MutableList<SyncOutboxEntity> = mutableListOf()
    // step returns false once the rows run out, so a query with no matches yields an empty list.
    while (_stmt.step()) {
      _result.add(SyncOutboxEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfEntityType),
          _stmt.getText(_columnIndexOfEntityId), _stmt.getText(_columnIndexOfOperation),
          _stmt.getLong(_columnIndexOfAttemptCount).toInt(),
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) null else _stmt.getLong(_columnIndexOfLastAttemptAt),
          if (_stmt.isNull(_columnIndexOfLastError)) null else _stmt.getText(_columnIndexOfLastError),
          _stmt.getLong(_columnIndexOfCreatedAt)))
    }
    return _result
  }

  /**
   * Runs in a write transaction, so the insert attempt and any fallback update happen together.
   */
  public override suspend fun upsertOutboxItem(item: SyncOutboxEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSyncOutboxEntity.upsert(_connection, item)
  }

  public override suspend fun deleteOutboxItem(item: SyncOutboxEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSyncOutboxEntity.handle(_connection, item)
  }

  /**
   * Oldest first, only rows with fewer than 5 attempts; both count queries repeat this filter, so
   * the counts match what this can return.
   */
  public override suspend fun getPendingItems(limit: Int): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE attemptCount < 5 ORDER BY createdAt ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Example: with rows created at 10, 20 and 30 and a limit of 2, the rows at 10 and 20 come
        // back; a row with attemptCount 5 is skipped whatever its age.
        _stmt.bindLong(1, limit.toLong())
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no LIMIT here, so each emission holds every pending row; the query reruns after any
   * write to sync_outbox, including writes that leave the pending set unchanged.
   */
  public override fun observePendingItems(): Flow<List<SyncOutboxEntity>> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE attemptCount < 5 ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("sync_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingCount(): Int = performSuspending(__db, true, false) { _connection ->
    __count(_connection.prepare("SELECT COUNT(*) FROM sync_outbox WHERE attemptCount < 5"))
  }

  public override fun observePendingCount(): Flow<Int> = createFlow(__db, false, arrayOf("sync_outbox")) { _connection ->
    __count(_connection.prepare("SELECT COUNT(*) FROM sync_outbox WHERE attemptCount < 5"))
  }

  /**
   * Closes the statement it is given, so callers pass a freshly prepared one and never close it
   * themselves; COUNT(*) always yields one row, so the 0 branch only covers a statement that
   * returns no row.
   */
  private fun __count(_stmt: SQLiteStatement): Int {
    try {
      return if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts the failed try and keeps the row queued, so it is retried until it reaches 5 attempts.
   */
  public override suspend fun markAttemptFailed(
    outboxId: String,
    errorMessage: String,
    attemptTime: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE sync_outbox SET attemptCount = attemptCount + 1, lastError = ?, lastAttemptAt = ? WHERE id = ?")
    try {
      _stmt.bindText(1, errorMessage)
      _stmt.bindLong(2, attemptTime)
      _stmt.bindText(3, outboxId)
      // Example: a row at attemptCount 4 moves to 5 and drops out of both pending-item queries and
      // both counts; an unknown outboxId matches no row and changes nothing.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by key without needing the full entity, unlike deleteOutboxItem.
   */
  public override suspend fun deleteById(outboxId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM sync_outbox WHERE id = ?")
    try {
      _stmt.bindText(1, outboxId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Unlike getPendingItems, this has no attemptCount cap.
   */
  public override suspend fun getPendingItemsByType(entityType: String, limit: Int): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE entityType = ? ORDER BY createdAt ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        _stmt.bindLong(2, limit.toLong())
        __readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps to a String, Long or Int, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

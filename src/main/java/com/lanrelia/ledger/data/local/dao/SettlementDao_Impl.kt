/*
 * Stores and reads settlement records in the settlements table through the Room connection API,
 * turning each DAO call into one prepared SQL statement. Writes run through performSuspending on a
 * writable connection inside a transaction. They use either the shared upsert adapter for whole
 * entities or hand-written UPDATE statements that also set syncStatus to 'PENDING'. Reads are
 * either Flow observers built with createFlow, which re-run their query after writes invalidate
 * the settlements table, or one suspending one-shot lookup. Every read query filters on deletedAt
 * IS NULL, so setting deletedAt hides a row from all of them without removing it.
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

import com.lanrelia.ledger.data.local.entity.SettlementEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds one RoomDatabase and one upsert adapter and keeps nothing else between calls. Each method
 * borrows a connection from the database only for the duration of its block, prepares its
 * statement, and closes it before returning.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SettlementDao_Impl(
  __db: RoomDatabase,
) : SettlementDao {
  /**
   * The database that every query and write in this class goes through. It is a val set once in
   * init and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Pairs an INSERT adapter with an UPDATE-by-id adapter. An upsert first tries the insert, and
   * when that fails on a uniqueness conflict it runs the update for the same entity. Saving an
   * entity whose id already exists therefore overwrites all of its columns instead of failing.
   */
  private val __upsertAdapterOfSettlementEntity: EntityUpsertAdapter<SettlementEntity>
  /**
   * The constructor parameter has the same name as the property, so this.__db is how the property
   * is reached and assigned here.
   */
  init {
    this.__db = __db
    // Both adapters must bind the same 23 columns in the same order their SQL lists them. Adding a
    // field to SettlementEntity means extending the column list, the placeholder count and the
    // bind calls in both adapters, or values end up in the wrong columns.
    this.__upsertAdapterOfSettlementEntity = EntityUpsertAdapter<SettlementEntity>(object : EntityInsertAdapter<SettlementEntity>() {
      // A plain INSERT with no OR REPLACE or OR IGNORE clause, so a duplicate id raises a
      // constraint error. That error is the signal the upsert adapter uses to switch to the update
      // path.
      protected override fun createQuery(): String = "INSERT INTO `settlements` (`id`,`supplierId`,`periodStartDate`,`periodEndDate`,`settlementDate`,`openingBalancePaisa`,`milkAmountPaisa`,`advanceAdjustedPaisa`,`feedDeductionPaisa`,`otherDeductionPaisa`,`otherAdditionPaisa`,`netPayablePaisa`,`paidAmountPaisa`,`carryForwardPaisa`,`status`,`settlementType`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Called once for each entity being inserted and fills all 23 placeholders. SQLite stores
      // any placeholder left unbound as NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SettlementEntity) {
        // Placeholder indices are 1-based, as in SQLite binding, so index 1 is the first column in
        // the INSERT list, id.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.supplierId)
        // Dates and timestamps are bound as plain Long integers. Nothing in this class converts or
        // validates them, so their unit is whatever the caller put in the entity.
        statement.bindLong(3, entity.periodStartDate)
        statement.bindLong(4, entity.periodEndDate)
        statement.bindLong(5, entity.settlementDate)
        // Money columns are Long values bound as integers, so amounts are stored exactly, with no
        // floating-point rounding.
        statement.bindLong(6, entity.openingBalancePaisa)
        statement.bindLong(7, entity.milkAmountPaisa)
        statement.bindLong(8, entity.advanceAdjustedPaisa)
        statement.bindLong(9, entity.feedDeductionPaisa)
        statement.bindLong(10, entity.otherDeductionPaisa)
        statement.bindLong(11, entity.otherAdditionPaisa)
        statement.bindLong(12, entity.netPayablePaisa)
        statement.bindLong(13, entity.paidAmountPaisa)
        statement.bindLong(14, entity.carryForwardPaisa)
        // bindText takes a non-null String, so status, settlementType, notes, syncStatus and
        // deviceId are always written as text, never as NULL, through this adapter.
        statement.bindText(15, entity.status)
        statement.bindText(16, entity.settlementType)
        statement.bindText(17, entity.notes)
        statement.bindText(18, entity.syncStatus)
        statement.bindText(19, entity.deviceId)
        // serverVersion, createdAt and updatedAt are copied from the entity as given. The upsert
        // path does not stamp times or change versions by itself.
        statement.bindLong(20, entity.serverVersion)
        statement.bindLong(21, entity.createdAt)
        statement.bindLong(22, entity.updatedAt)
        // deletedAt is the only nullable field. Copying it into a local lets the compiler
        // smart-cast it to Long in the else branch.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          // A null deletedAt becomes SQL NULL, which every read query in this class treats as a
          // live row through its deletedAt IS NULL filter.
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpDeletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<SettlementEntity>() {
      // Rewrites every column of the row whose id matches, including id itself, which is set to
      // the same value. The 24th placeholder is the WHERE key.
      protected override fun createQuery(): String = "UPDATE `settlements` SET `id` = ?,`supplierId` = ?,`periodStartDate` = ?,`periodEndDate` = ?,`settlementDate` = ?,`openingBalancePaisa` = ?,`milkAmountPaisa` = ?,`advanceAdjustedPaisa` = ?,`feedDeductionPaisa` = ?,`otherDeductionPaisa` = ?,`otherAdditionPaisa` = ?,`netPayablePaisa` = ?,`paidAmountPaisa` = ?,`carryForwardPaisa` = ?,`status` = ?,`settlementType` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      // Uses the same 23 bindings as the insert adapter, in the same order, plus the WHERE key at
      // 24. Keeping the two lists identical makes the insert path and the update path store
      // identical values for the same entity.
      protected override fun bind(statement: SQLiteStatement, entity: SettlementEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.supplierId)
        statement.bindLong(3, entity.periodStartDate)
        statement.bindLong(4, entity.periodEndDate)
        statement.bindLong(5, entity.settlementDate)
        statement.bindLong(6, entity.openingBalancePaisa)
        statement.bindLong(7, entity.milkAmountPaisa)
        statement.bindLong(8, entity.advanceAdjustedPaisa)
        statement.bindLong(9, entity.feedDeductionPaisa)
        statement.bindLong(10, entity.otherDeductionPaisa)
        statement.bindLong(11, entity.otherAdditionPaisa)
        statement.bindLong(12, entity.netPayablePaisa)
        statement.bindLong(13, entity.paidAmountPaisa)
        statement.bindLong(14, entity.carryForwardPaisa)
        statement.bindText(15, entity.status)
        statement.bindText(16, entity.settlementType)
        statement.bindText(17, entity.notes)
        statement.bindText(18, entity.syncStatus)
        statement.bindText(19, entity.deviceId)
        statement.bindLong(20, entity.serverVersion)
        statement.bindLong(21, entity.createdAt)
        statement.bindLong(22, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpDeletedAt)
        }
        // Binds the entity id a second time, for WHERE id = ?. Without this binding the parameter
        // would stay NULL, id = NULL would match no row, and the update path would silently change
        // nothing.
        statement.bindText(24, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection (false for read-only) inside a transaction (true). A new id is
   * inserted, and an existing id has every column replaced by the values in the given entity.
   */
  public override suspend fun upsertSettlement(settlement: SettlementEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSettlementEntity.upsert(_connection, settlement)
  }

  /**
   * Goes through the same upsert adapter as upsertSettlement, so ids that already exist are
   * overwritten rather than rejected. The whole list is handled inside one transaction, so an
   * exception on any entity propagates out of the block and Room rolls the batch back. An empty
   * list changes nothing.
   */
  public override suspend fun insertAll(settlements: List<SettlementEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSettlementEntity.upsert(_connection, settlements)
  }

  /**
   * Emits the full list of live settlements with the newest settlementDate first. createdAt breaks
   * ties, so rows with the same settlementDate appear newest-created first.
   */
  public override fun observeAllSettlements(): Flow<List<SettlementEntity>> {
    // trimMargin removes each line's leading whitespace and pipe, leaving SQL with a blank first
    // line and spacing that SQLite ignores.
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE deletedAt IS NULL
        |        ORDER BY settlementDate DESC, createdAt DESC
        |    
        """.trimMargin()
    // createFlow watches the settlements table and runs this block again whenever a write
    // invalidates that table, emitting a fresh list each time. The false argument means the read
    // is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement whether the mapping completes or a column lookup or
      // step throws, so a failed run does not leave the prepared statement open.
      try {
        // Column positions are looked up by name once per run, before any row is read, so SELECT *
        // works whatever the table's physical column order is. getColumnIndexOrThrow throws here
        // if a column is missing, rather than failing partway through the rows.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // The list starts empty, so when there are no live rows the Flow emits an empty list, not
        // null.
        val _result: MutableList<SettlementEntity> = mutableListOf()
        // step returns true while a row is available and false once the result is exhausted, so
        // each true step produces exactly one entity.
        while (_stmt.step()) {
          // Every column of the current row is read into locals before the entity is built,
          // because the next step moves the cursor to another row.
          val _item: SettlementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          // deletedAt needs an explicit NULL check because SQLite's integer read returns 0 for
          // NULL. A plain getLong would make a live row look deleted at time 0.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // Constructor arguments are passed by position and must follow SettlementEntity's
          // parameter order exactly. Swapping two Long arguments would still compile and would
          // silently mix up the amounts.
          _item = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          // Rows are appended in cursor order, so the list keeps the ORDER BY of the query.
          _result.add(_item)
        }
        // The finished list is the value of the block, and createFlow emits it to collectors.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as observeAllSettlements but keeps only rows whose supplierId
   * exactly equals the argument. An unknown supplierId emits an empty list. Invalidation is
   * tracked per table, so writes to other suppliers' rows also re-run this query.
   */
  public override fun observeSupplierSettlements(supplierId: String): Flow<List<SettlementEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY settlementDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is bound first on every run, because the statement is prepared
        // fresh each time createFlow re-runs the block and carries no earlier binding.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SettlementEntity> = mutableListOf()
        // Unlike the by-id lookups, this collects every matching row, so all of a supplier's live
        // settlements arrive together in one list.
        while (_stmt.step()) {
          val _item: SettlementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          _item = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        // The list of this supplier's rows, newest first, becomes the emitted value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the live settlement with this id, or null when no row has that id or the row has been
   * soft-deleted. If the row is later soft-deleted, the next emission changes from the entity to
   * null.
   */
  public override fun observeSettlementById(settlementId: String): Flow<SettlementEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    // Observes the whole settlements table, so writes to any settlement re-run this single-row
    // lookup, not just writes to the requested id.
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, settlementId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: SettlementEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          _result = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          // Null covers both a missing id and a soft-deleted row, and the caller cannot tell the
          // two apart from the result.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The one-shot counterpart of observeSettlementById, with the same SQL and the same null on a
   * miss. It returns once instead of emitting updates.
   */
  public override suspend fun getSettlementById(settlementId: String): SettlementEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    // The arguments true and false request a read-only connection with no transaction, unlike the
    // write methods, which pass false and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally here as well, so a throw from getColumnIndexOrThrow or
      // from reading a column still releases it before the exception reaches the caller.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, settlementId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: SettlementEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          _result = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          _result = null
        }
        // The entity or null is the value returned from performSuspending, and through it from
        // this suspending call.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the most recent live settlement for the supplier whose status is 'OPEN' or 'PARTIAL', or
   * null if there is none. For example, rows dated 10 (OPEN), 20 (PARTIAL) and 30 (CANCELLED) give
   * the row dated 20, because the CANCELLED row is excluded before ordering.
   */
  public override fun observeOpenSettlementForSupplier(supplierId: String): Flow<SettlementEntity?> {
    // Ordering uses settlementDate only, with no createdAt tie-break. When two open rows share the
    // newest date, SQLite decides which one LIMIT 1 keeps.
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE supplierId = ?
        |        AND status IN ('OPEN', 'PARTIAL')
        |        AND deletedAt IS NULL
        |        ORDER BY settlementDate DESC
        |        LIMIT 1
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // supplierId fills the only placeholder. The status values are literals in the SQL, so
        // this method takes no status argument.
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: SettlementEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          // The match is wrapped as a full entity, so callers get the amounts needed for payment
          // updates as well as the status.
          _result = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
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
   * Emits live settlements whose settlementDate falls in the closed range from startDate to
   * endDate, oldest first, which is the reverse of the other list queries. BETWEEN includes both
   * ends, so with 100 and 200 rows dated exactly 100 or 200 are included.
   */
  public override fun observeSettlementsByDateRange(startDate: Long, endDate: Long):
      Flow<List<SettlementEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM settlements
        |        WHERE settlementDate BETWEEN ? AND ?
        |        AND deletedAt IS NULL
        |        ORDER BY settlementDate ASC, createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound in SQL order, with startDate as the lower bound and endDate as
        // the upper. If startDate is greater than endDate, BETWEEN matches nothing and an empty
        // list is emitted, with no error.
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPeriodStartDate: Int = getColumnIndexOrThrow(_stmt, "periodStartDate")
        val _columnIndexOfPeriodEndDate: Int = getColumnIndexOrThrow(_stmt, "periodEndDate")
        val _columnIndexOfSettlementDate: Int = getColumnIndexOrThrow(_stmt, "settlementDate")
        val _columnIndexOfOpeningBalancePaisa: Int = getColumnIndexOrThrow(_stmt, "openingBalancePaisa")
        val _columnIndexOfMilkAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "milkAmountPaisa")
        val _columnIndexOfAdvanceAdjustedPaisa: Int = getColumnIndexOrThrow(_stmt, "advanceAdjustedPaisa")
        val _columnIndexOfFeedDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "feedDeductionPaisa")
        val _columnIndexOfOtherDeductionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherDeductionPaisa")
        val _columnIndexOfOtherAdditionPaisa: Int = getColumnIndexOrThrow(_stmt, "otherAdditionPaisa")
        val _columnIndexOfNetPayablePaisa: Int = getColumnIndexOrThrow(_stmt, "netPayablePaisa")
        val _columnIndexOfPaidAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "paidAmountPaisa")
        val _columnIndexOfCarryForwardPaisa: Int = getColumnIndexOrThrow(_stmt, "carryForwardPaisa")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSettlementType: Int = getColumnIndexOrThrow(_stmt, "settlementType")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SettlementEntity> = mutableListOf()
        // Rows arrive ascending by settlementDate and then createdAt, so equal dates are listed in
        // creation order.
        while (_stmt.step()) {
          val _item: SettlementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpPeriodStartDate: Long
          _tmpPeriodStartDate = _stmt.getLong(_columnIndexOfPeriodStartDate)
          val _tmpPeriodEndDate: Long
          _tmpPeriodEndDate = _stmt.getLong(_columnIndexOfPeriodEndDate)
          val _tmpSettlementDate: Long
          _tmpSettlementDate = _stmt.getLong(_columnIndexOfSettlementDate)
          val _tmpOpeningBalancePaisa: Long
          _tmpOpeningBalancePaisa = _stmt.getLong(_columnIndexOfOpeningBalancePaisa)
          val _tmpMilkAmountPaisa: Long
          _tmpMilkAmountPaisa = _stmt.getLong(_columnIndexOfMilkAmountPaisa)
          val _tmpAdvanceAdjustedPaisa: Long
          _tmpAdvanceAdjustedPaisa = _stmt.getLong(_columnIndexOfAdvanceAdjustedPaisa)
          val _tmpFeedDeductionPaisa: Long
          _tmpFeedDeductionPaisa = _stmt.getLong(_columnIndexOfFeedDeductionPaisa)
          val _tmpOtherDeductionPaisa: Long
          _tmpOtherDeductionPaisa = _stmt.getLong(_columnIndexOfOtherDeductionPaisa)
          val _tmpOtherAdditionPaisa: Long
          _tmpOtherAdditionPaisa = _stmt.getLong(_columnIndexOfOtherAdditionPaisa)
          val _tmpNetPayablePaisa: Long
          _tmpNetPayablePaisa = _stmt.getLong(_columnIndexOfNetPayablePaisa)
          val _tmpPaidAmountPaisa: Long
          _tmpPaidAmountPaisa = _stmt.getLong(_columnIndexOfPaidAmountPaisa)
          val _tmpCarryForwardPaisa: Long
          _tmpCarryForwardPaisa = _stmt.getLong(_columnIndexOfCarryForwardPaisa)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSettlementType: String
          _tmpSettlementType = _stmt.getText(_columnIndexOfSettlementType)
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
          _item = SettlementEntity(_tmpId,_tmpSupplierId,_tmpPeriodStartDate,_tmpPeriodEndDate,_tmpSettlementDate,_tmpOpeningBalancePaisa,_tmpMilkAmountPaisa,_tmpAdvanceAdjustedPaisa,_tmpFeedDeductionPaisa,_tmpOtherDeductionPaisa,_tmpOtherAdditionPaisa,_tmpNetPayablePaisa,_tmpPaidAmountPaisa,_tmpCarryForwardPaisa,_tmpStatus,_tmpSettlementType,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        // An empty range or no live rows gives an empty list, as in the other list observers.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the total carryForwardPaisa across this supplier's live settlements with status 'OPEN'
   * or 'PARTIAL'. For two such rows carrying 5000 and 2500 the value is 7500, and a supplier with
   * none gets 0. Each write to settlements recomputes the sum.
   */
  public override fun observeSupplierPendingSettlementAmount(supplierId: String): Flow<Long> {
    // SUM over zero rows gives NULL in SQL, and COALESCE turns that into 0, so the Long read below
    // never sees NULL.
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(carryForwardPaisa),
        |            0
        |        )
        |        FROM settlements
        |        WHERE supplierId = ?
        |        AND status IN ('OPEN', 'PARTIAL')
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _result: Long
        // An aggregate without GROUP BY returns exactly one row, so this step normally succeeds.
        // The 0L branch only covers an empty result.
        if (_stmt.step()) {
          val _tmp: Long
          // Column 0 is read by position because the COALESCE expression has no alias to look up
          // by name.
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
   * Overwrites the payment fields of one settlement and marks the row syncStatus 'PENDING'. The
   * caller supplies paidAmountPaisa, carryForwardPaisa and status, and nothing here checks them
   * against netPayablePaisa or against each other. The match is on id alone, so a soft-deleted row
   * is updated too. An unknown id changes nothing and raises no error.
   */
  public override suspend fun updateSettlementPayment(
    settlementId: String,
    paidAmountPaisa: Long,
    carryForwardPaisa: Long,
    status: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE settlements
        |        SET paidAmountPaisa = ?,
        |            carryForwardPaisa = ?,
        |            status = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |    
        """.trimMargin()
    // A new statement is prepared on every call and closed in finally, so no statement is kept
    // between payments.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The five bindings must follow the placeholder order in the SQL: paid amount,
      // carry-forward, status, updatedAt, and finally the id in WHERE.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, paidAmountPaisa)
      _argIndex = 2
      _stmt.bindLong(_argIndex, carryForwardPaisa)
      _argIndex = 3
      _stmt.bindText(_argIndex, status)
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      _stmt.bindText(_argIndex, settlementId)
      // One step executes the UPDATE. No changed-row count is read, so this method cannot tell
      // whether any row matched.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks a live settlement 'CANCELLED' and flags it for sync. Because of AND deletedAt IS NULL, a
   * soft-deleted id is left untouched. Amount columns keep their values, but the new status
   * removes the row from observeOpenSettlementForSupplier and from the pending-amount sum, since
   * both select only OPEN and PARTIAL.
   */
  public override suspend fun cancelSettlement(settlementId: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE settlements
        |        SET status = 'CANCELLED',
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // updatedAt fills the first placeholder, in SET, and settlementId the second, in WHERE,
      // matching their order in the SQL.
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindText(_argIndex, settlementId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Hides a settlement from every read query in this class by setting deletedAt, but keeps the row
   * so its PENDING sync status can still be acted on. The match is on id alone, so calling it
   * again on a deleted row replaces deletedAt with the new time.
   */
  public override suspend fun softDeleteSettlement(settlementId: String, deletedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE settlements
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The one deletedAt argument is bound to both deletedAt and updatedAt, so the two columns
      // end up equal. Passing 5000 leaves both columns at 5000.
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, settlementId)
      // A single step runs the UPDATE. Since every read filters on deletedAt, all active observers
      // re-query and drop the row.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, meaning this DAO needs no type converters. Every column is read and
     * written directly as a String or a Long, with deletedAt as the only nullable Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

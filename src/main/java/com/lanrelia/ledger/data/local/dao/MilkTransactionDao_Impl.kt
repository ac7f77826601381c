/*
 * Stores and reads milk ledger rows in the milk_transactions table of a Room database for
 * MilkTransactionDao. Both write methods send entities through one upsert adapter: it tries an
 * INSERT and, if the id already exists, runs an UPDATE of every column keyed by id.
 * softDeleteTransaction instead stamps deletedAt and updatedAt and sets syncStatus to PENDING.
 * Each read returns a Flow that reruns its SQL whenever milk_transactions changes, maps columns by
 * name into MilkTransactionEntity or reads one summed Long, and closes its statement in finally.
 * Every read skips rows whose deletedAt is set, so a soft delete hides a row everywhere while
 * keeping it stored.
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

import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * These warnings are silenced for the whole class; the annotation has no effect on runtime
 * behaviour.
 */
@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class MilkTransactionDao_Impl(
  __db: RoomDatabase,
) : MilkTransactionDao {
  /**
   * Database that every query and write runs against. It is assigned once in init from the
   * constructor parameter of the same name, which is why the property has no initializer.
   */
  private val __db: RoomDatabase

  /**
   * One adapter shared by upsertTransaction and insertAll, so both write paths use the same SQL
   * and the same column binding.
   */
  private val __upsertAdapterOfMilkTransactionEntity: EntityUpsertAdapter<MilkTransactionEntity>
  init {
    // The constructor parameter shadows the property, so the this. qualifier is needed to assign
    // the field rather than assign the parameter to itself.
    this.__db = __db
    // EntityUpsertAdapter pairs an insert adapter with an update adapter. It runs the INSERT first
    // and, if that fails on a unique-constraint conflict such as an existing id, runs the UPDATE
    // for the same entity instead. An upsert onto an existing row therefore overwrites every
    // column, including deletedAt, so writing an entity whose deletedAt is null makes a
    // soft-deleted row visible again.
    this.__upsertAdapterOfMilkTransactionEntity = EntityUpsertAdapter<MilkTransactionEntity>(object : EntityInsertAdapter<MilkTransactionEntity>() {
      // Lists all 21 columns in a fixed order, and placeholder n takes the value bound at index n
      // in bind below. Adding, removing or reordering a column means changing this list, both bind
      // methods and the readers together. There is no OR REPLACE or OR IGNORE clause, so a
      // duplicate id makes this statement fail, and that failure is what switches the upsert to
      // the UPDATE.
      protected override fun createQuery(): String = "INSERT INTO `milk_transactions` (`id`,`type`,`supplierId`,`buyerId`,`businessDate`,`session`,`quantityMl`,`rateMode`,`ratePaisaPerLiter`,`fatX100`,`snfX100`,`fatRatePaisa`,`snfRatePaisa`,`totalAmountPaisa`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the entity's fields at indices 1 to 21 in the same order as the INSERT column list.
      // Required fields are bound directly. Each nullable field is checked first and bound with
      // bindNull when absent, because bindText and bindLong take non-null values.
      protected override fun bind(statement: SQLiteStatement, entity: MilkTransactionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.type)
        // supplierId and buyerId are both nullable, so a row may carry either, both or neither.
        // The queries that filter by one of them never match a row where that column is NULL.
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSupplierId)
        }
        val _tmpBuyerId: String? = entity.buyerId
        if (_tmpBuyerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpBuyerId)
        }
        // businessDate is stored as a plain Long, and the date queries compare it with =. Callers
        // must therefore write and query it in the same encoding.
        statement.bindLong(5, entity.businessDate)
        // session and rateMode are stored as free text; nothing in this class limits them to
        // particular values.
        statement.bindText(6, entity.session)
        // Quantities are whole millilitres, so 1.5 litres is bound as 1500. The balance and the
        // daily totals sum this column directly.
        statement.bindLong(7, entity.quantityMl)
        statement.bindText(8, entity.rateMode)
        // Rate and amount columns are whole numbers held in Long, so every sum over them is exact
        // integer arithmetic with no rounding.
        statement.bindLong(9, entity.ratePaisaPerLiter)
        // fatX100 and snfX100 are Int in the entity, but statement integers are 64-bit. They are
        // widened with toLong here and narrowed with toInt when read back.
        val _tmpFatX100: Int? = entity.fatX100
        if (_tmpFatX100 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFatX100.toLong())
        }
        val _tmpSnfX100: Int? = entity.snfX100
        if (_tmpSnfX100 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpSnfX100.toLong())
        }
        val _tmpFatRatePaisa: Long? = entity.fatRatePaisa
        if (_tmpFatRatePaisa == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpFatRatePaisa)
        }
        val _tmpSnfRatePaisa: Long? = entity.snfRatePaisa
        if (_tmpSnfRatePaisa == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpSnfRatePaisa)
        }
        // totalAmountPaisa is bound exactly as given. Nothing here recomputes it from quantity and
        // rates, so the stored total is whatever the caller set.
        statement.bindLong(14, entity.totalAmountPaisa)
        // notes is non-null in the entity, so it is always bound as text and never stored as NULL.
        statement.bindText(15, entity.notes)
        statement.bindText(16, entity.syncStatus)
        statement.bindText(17, entity.deviceId)
        // serverVersion, createdAt and updatedAt are bound as given. This adapter never stamps
        // timestamps itself, so callers must set updatedAt before upserting.
        statement.bindLong(18, entity.serverVersion)
        statement.bindLong(19, entity.createdAt)
        statement.bindLong(20, entity.updatedAt)
        // A NULL deletedAt marks the row as live. Every read here filters on deletedAt IS NULL, so
        // binding a non-null value hides the row from all of them.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpDeletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MilkTransactionEntity>() {
      // Sets all 21 columns and finds the row through a 22nd placeholder in the WHERE clause.
      // Setting id to the same value it is matched on leaves the key unchanged.
      protected override fun createQuery(): String = "UPDATE `milk_transactions` SET `id` = ?,`type` = ?,`supplierId` = ?,`buyerId` = ?,`businessDate` = ?,`session` = ?,`quantityMl` = ?,`rateMode` = ?,`ratePaisaPerLiter` = ?,`fatX100` = ?,`snfX100` = ?,`fatRatePaisa` = ?,`snfRatePaisa` = ?,`totalAmountPaisa` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      // Mirrors the insert binder for indices 1 to 21, so both statements store identical values;
      // the two must be edited together.
      protected override fun bind(statement: SQLiteStatement, entity: MilkTransactionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.type)
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSupplierId)
        }
        val _tmpBuyerId: String? = entity.buyerId
        if (_tmpBuyerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpBuyerId)
        }
        statement.bindLong(5, entity.businessDate)
        statement.bindText(6, entity.session)
        statement.bindLong(7, entity.quantityMl)
        statement.bindText(8, entity.rateMode)
        statement.bindLong(9, entity.ratePaisaPerLiter)
        val _tmpFatX100: Int? = entity.fatX100
        if (_tmpFatX100 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFatX100.toLong())
        }
        val _tmpSnfX100: Int? = entity.snfX100
        if (_tmpSnfX100 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpSnfX100.toLong())
        }
        val _tmpFatRatePaisa: Long? = entity.fatRatePaisa
        if (_tmpFatRatePaisa == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpFatRatePaisa)
        }
        val _tmpSnfRatePaisa: Long? = entity.snfRatePaisa
        if (_tmpSnfRatePaisa == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpSnfRatePaisa)
        }
        statement.bindLong(14, entity.totalAmountPaisa)
        statement.bindText(15, entity.notes)
        statement.bindText(16, entity.syncStatus)
        statement.bindText(17, entity.deviceId)
        statement.bindLong(18, entity.serverVersion)
        statement.bindLong(19, entity.createdAt)
        statement.bindLong(20, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpDeletedAt)
        }
        // Index 22 feeds WHERE id = ?. Binding the entity's own id makes the update hit the row
        // whose id caused the INSERT to conflict.
        statement.bindText(22, entity.id)
      }
    })
  }

  /**
   * Runs the upsert on a writable connection inside a transaction, suspending the caller rather
   * than blocking it. Because the write touches milk_transactions, every Flow returned by this
   * class queries again afterwards.
   */
  public override suspend fun upsertTransaction(transaction: MilkTransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMilkTransactionEntity.upsert(_connection, transaction)
  }

  /**
   * Despite the name, rows are upserted, not plainly inserted: an entity whose id already exists
   * updates that row in place. The whole list is written in one transaction, so any other failure
   * rolls back the entire batch, and an empty list writes nothing. If the list holds the same id
   * twice, the later entity wins because its write updates the earlier one.
   */
  public override suspend fun insertAll(transactions: List<MilkTransactionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMilkTransactionEntity.upsert(_connection, transactions)
  }

  /**
   * Returns live rows newest first, sorted by businessDate descending and then by createdAt
   * descending within one businessDate. For example, a row with businessDate 20 comes before one
   * with 19, and two rows on 20 created at 500 and 900 appear as 900 and then 500.
   */
  public override fun observeAllTransactions(): Flow<List<MilkTransactionEntity>> {
    // trimMargin strips each line up to and including its | marker and keeps the indentation after
    // it. The leading and trailing blank lines do not affect the SQL.
    val _sql: String = """
        |
        |        SELECT * FROM milk_transactions
        |        WHERE deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    // createFlow runs the block when collection starts and again each time milk_transactions is
    // invalidated, emitting a fresh list per run. The block runs outside a transaction, and writes
    // to other tables do not trigger it.
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name rather than by position, so the mapping holds even if the
        // table's column order differs from the constructor's. A missing column throws instead of
        // reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfSession: Int = getColumnIndexOrThrow(_stmt, "session")
        val _columnIndexOfQuantityMl: Int = getColumnIndexOrThrow(_stmt, "quantityMl")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfRatePaisaPerLiter: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerLiter")
        val _columnIndexOfFatX100: Int = getColumnIndexOrThrow(_stmt, "fatX100")
        val _columnIndexOfSnfX100: Int = getColumnIndexOrThrow(_stmt, "snfX100")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Built fresh on every run. With no matching rows the flow emits an empty list rather than
        // null.
        val _result: MutableList<MilkTransactionEntity> = mutableListOf()
        // step advances one row at a time and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: MilkTransactionEntity
          val _tmpId: String
          // Non-null entity fields are read without a null check; bind never writes NULL into
          // these columns.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          // isNull is checked before reading, because getText or getLong on a NULL column would
          // not return null. For the Long columns a NULL would come back as 0, which could not be
          // told apart from a real zero.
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
          val _tmpSession: String
          _tmpSession = _stmt.getText(_columnIndexOfSession)
          val _tmpQuantityMl: Long
          _tmpQuantityMl = _stmt.getLong(_columnIndexOfQuantityMl)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpRatePaisaPerLiter: Long
          _tmpRatePaisaPerLiter = _stmt.getLong(_columnIndexOfRatePaisaPerLiter)
          val _tmpFatX100: Int?
          if (_stmt.isNull(_columnIndexOfFatX100)) {
            _tmpFatX100 = null
          } else {
            // Read as Long and narrowed with toInt, the reverse of the toLong used when binding,
            // so values written through this class come back unchanged.
            _tmpFatX100 = _stmt.getLong(_columnIndexOfFatX100).toInt()
          }
          val _tmpSnfX100: Int?
          if (_stmt.isNull(_columnIndexOfSnfX100)) {
            _tmpSnfX100 = null
          } else {
            _tmpSnfX100 = _stmt.getLong(_columnIndexOfSnfX100).toInt()
          }
          val _tmpFatRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfFatRatePaisa)) {
            _tmpFatRatePaisa = null
          } else {
            _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          }
          val _tmpSnfRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfSnfRatePaisa)) {
            _tmpSnfRatePaisa = null
          } else {
            _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          }
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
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
          // Arguments are positional and must follow the constructor parameter order of
          // MilkTransactionEntity. Swapping two columns of the same type, such as createdAt and
          // updatedAt, would still compile but would store them swapped in the object.
          _item =
              MilkTransactionEntity(_tmpId,_tmpType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpSession,_tmpQuantityMl,_tmpRateMode,_tmpRatePaisaPerLiter,_tmpFatX100,_tmpSnfX100,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpTotalAmountPaisa,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        // The list is the block's value, and createFlow emits it.
        _result
      } finally {
        // Closing the statement in finally releases it even when a column lookup or read throws,
        // so a failed run does not leave it open.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the row with this id, or null when there is none or when it has been soft-deleted. A
   * later soft delete of a watched row therefore changes the flow's value from the entity to null.
   */
  public override fun observeTransactionById(transactionId: String): Flow<MilkTransactionEntity?> {
    // LIMIT 1 makes the query stop after the first match.
    val _sql: String = """
        |
        |        SELECT * FROM milk_transactions
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |        
        """.trimMargin()
    // The flow watches the whole table, so any write to milk_transactions, even to a different id,
    // reruns this lookup and may emit an equal value again.
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Statement parameters start at 1, so the single ? in the WHERE clause is index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, transactionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfSession: Int = getColumnIndexOrThrow(_stmt, "session")
        val _columnIndexOfQuantityMl: Int = getColumnIndexOrThrow(_stmt, "quantityMl")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfRatePaisaPerLiter: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerLiter")
        val _columnIndexOfFatX100: Int = getColumnIndexOrThrow(_stmt, "fatX100")
        val _columnIndexOfSnfX100: Int = getColumnIndexOrThrow(_stmt, "snfX100")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MilkTransactionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpSession: String
          _tmpSession = _stmt.getText(_columnIndexOfSession)
          val _tmpQuantityMl: Long
          _tmpQuantityMl = _stmt.getLong(_columnIndexOfQuantityMl)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpRatePaisaPerLiter: Long
          _tmpRatePaisaPerLiter = _stmt.getLong(_columnIndexOfRatePaisaPerLiter)
          val _tmpFatX100: Int?
          if (_stmt.isNull(_columnIndexOfFatX100)) {
            _tmpFatX100 = null
          } else {
            _tmpFatX100 = _stmt.getLong(_columnIndexOfFatX100).toInt()
          }
          val _tmpSnfX100: Int?
          if (_stmt.isNull(_columnIndexOfSnfX100)) {
            _tmpSnfX100 = null
          } else {
            _tmpSnfX100 = _stmt.getLong(_columnIndexOfSnfX100).toInt()
          }
          val _tmpFatRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfFatRatePaisa)) {
            _tmpFatRatePaisa = null
          } else {
            _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          }
          val _tmpSnfRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfSnfRatePaisa)) {
            _tmpSnfRatePaisa = null
          } else {
            _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          }
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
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
          _result =
              MilkTransactionEntity(_tmpId,_tmpType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpSession,_tmpQuantityMl,_tmpRateMode,_tmpRatePaisaPerLiter,_tmpFatX100,_tmpSnfX100,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpTotalAmountPaisa,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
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
   * Returns one business day's live rows in entry order, oldest createdAt first, unlike the other
   * list queries, which sort newest first. A date with no rows emits an empty list.
   */
  public override fun observeTransactionsByDate(businessDate: Long): Flow<List<MilkTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM milk_transactions
        |        WHERE businessDate = ?
        |        AND deletedAt IS NULL
        |        ORDER BY createdAt ASC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // businessDate is matched by exact equality, so a value in a different unit or encoding
        // from the stored one finds nothing.
        _stmt.bindLong(_argIndex, businessDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfSession: Int = getColumnIndexOrThrow(_stmt, "session")
        val _columnIndexOfQuantityMl: Int = getColumnIndexOrThrow(_stmt, "quantityMl")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfRatePaisaPerLiter: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerLiter")
        val _columnIndexOfFatX100: Int = getColumnIndexOrThrow(_stmt, "fatX100")
        val _columnIndexOfSnfX100: Int = getColumnIndexOrThrow(_stmt, "snfX100")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<MilkTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MilkTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpSession: String
          _tmpSession = _stmt.getText(_columnIndexOfSession)
          val _tmpQuantityMl: Long
          _tmpQuantityMl = _stmt.getLong(_columnIndexOfQuantityMl)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpRatePaisaPerLiter: Long
          _tmpRatePaisaPerLiter = _stmt.getLong(_columnIndexOfRatePaisaPerLiter)
          val _tmpFatX100: Int?
          if (_stmt.isNull(_columnIndexOfFatX100)) {
            _tmpFatX100 = null
          } else {
            _tmpFatX100 = _stmt.getLong(_columnIndexOfFatX100).toInt()
          }
          val _tmpSnfX100: Int?
          if (_stmt.isNull(_columnIndexOfSnfX100)) {
            _tmpSnfX100 = null
          } else {
            _tmpSnfX100 = _stmt.getLong(_columnIndexOfSnfX100).toInt()
          }
          val _tmpFatRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfFatRatePaisa)) {
            _tmpFatRatePaisa = null
          } else {
            _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          }
          val _tmpSnfRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfSnfRatePaisa)) {
            _tmpSnfRatePaisa = null
          } else {
            _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          }
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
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
              MilkTransactionEntity(_tmpId,_tmpType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpSession,_tmpQuantityMl,_tmpRateMode,_tmpRatePaisaPerLiter,_tmpFatX100,_tmpSnfX100,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpTotalAmountPaisa,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All live rows for one supplier, newest business day first and newest created first within a
   * day. Rows whose supplierId is NULL never match, because NULL = ? is never true in SQL.
   */
  public override fun observeSupplierTransactions(supplierId: String): Flow<List<MilkTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM milk_transactions
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as text; a supplier id that was never stored yields an empty list rather than an
        // error.
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfSession: Int = getColumnIndexOrThrow(_stmt, "session")
        val _columnIndexOfQuantityMl: Int = getColumnIndexOrThrow(_stmt, "quantityMl")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfRatePaisaPerLiter: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerLiter")
        val _columnIndexOfFatX100: Int = getColumnIndexOrThrow(_stmt, "fatX100")
        val _columnIndexOfSnfX100: Int = getColumnIndexOrThrow(_stmt, "snfX100")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<MilkTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MilkTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpSession: String
          _tmpSession = _stmt.getText(_columnIndexOfSession)
          val _tmpQuantityMl: Long
          _tmpQuantityMl = _stmt.getLong(_columnIndexOfQuantityMl)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpRatePaisaPerLiter: Long
          _tmpRatePaisaPerLiter = _stmt.getLong(_columnIndexOfRatePaisaPerLiter)
          val _tmpFatX100: Int?
          if (_stmt.isNull(_columnIndexOfFatX100)) {
            _tmpFatX100 = null
          } else {
            _tmpFatX100 = _stmt.getLong(_columnIndexOfFatX100).toInt()
          }
          val _tmpSnfX100: Int?
          if (_stmt.isNull(_columnIndexOfSnfX100)) {
            _tmpSnfX100 = null
          } else {
            _tmpSnfX100 = _stmt.getLong(_columnIndexOfSnfX100).toInt()
          }
          val _tmpFatRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfFatRatePaisa)) {
            _tmpFatRatePaisa = null
          } else {
            _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          }
          val _tmpSnfRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfSnfRatePaisa)) {
            _tmpSnfRatePaisa = null
          } else {
            _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          }
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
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
              MilkTransactionEntity(_tmpId,_tmpType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpSession,_tmpQuantityMl,_tmpRateMode,_tmpRatePaisaPerLiter,_tmpFatX100,_tmpSnfX100,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpTotalAmountPaisa,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The buyer-side counterpart of observeSupplierTransactions, with the same ordering and
   * filtering applied to buyerId. Rows whose buyerId is NULL never match.
   */
  public override fun observeBuyerTransactions(buyerId: String): Flow<List<MilkTransactionEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM milk_transactions
        |        WHERE buyerId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single ? is the buyer id. Any write to the table reruns this query, even one that
        // does not involve this buyer.
        _stmt.bindText(_argIndex, buyerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfSession: Int = getColumnIndexOrThrow(_stmt, "session")
        val _columnIndexOfQuantityMl: Int = getColumnIndexOrThrow(_stmt, "quantityMl")
        val _columnIndexOfRateMode: Int = getColumnIndexOrThrow(_stmt, "rateMode")
        val _columnIndexOfRatePaisaPerLiter: Int = getColumnIndexOrThrow(_stmt, "ratePaisaPerLiter")
        val _columnIndexOfFatX100: Int = getColumnIndexOrThrow(_stmt, "fatX100")
        val _columnIndexOfSnfX100: Int = getColumnIndexOrThrow(_stmt, "snfX100")
        val _columnIndexOfFatRatePaisa: Int = getColumnIndexOrThrow(_stmt, "fatRatePaisa")
        val _columnIndexOfSnfRatePaisa: Int = getColumnIndexOrThrow(_stmt, "snfRatePaisa")
        val _columnIndexOfTotalAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "totalAmountPaisa")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<MilkTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MilkTransactionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpSession: String
          _tmpSession = _stmt.getText(_columnIndexOfSession)
          val _tmpQuantityMl: Long
          _tmpQuantityMl = _stmt.getLong(_columnIndexOfQuantityMl)
          val _tmpRateMode: String
          _tmpRateMode = _stmt.getText(_columnIndexOfRateMode)
          val _tmpRatePaisaPerLiter: Long
          _tmpRatePaisaPerLiter = _stmt.getLong(_columnIndexOfRatePaisaPerLiter)
          val _tmpFatX100: Int?
          if (_stmt.isNull(_columnIndexOfFatX100)) {
            _tmpFatX100 = null
          } else {
            _tmpFatX100 = _stmt.getLong(_columnIndexOfFatX100).toInt()
          }
          val _tmpSnfX100: Int?
          if (_stmt.isNull(_columnIndexOfSnfX100)) {
            _tmpSnfX100 = null
          } else {
            _tmpSnfX100 = _stmt.getLong(_columnIndexOfSnfX100).toInt()
          }
          val _tmpFatRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfFatRatePaisa)) {
            _tmpFatRatePaisa = null
          } else {
            _tmpFatRatePaisa = _stmt.getLong(_columnIndexOfFatRatePaisa)
          }
          val _tmpSnfRatePaisa: Long?
          if (_stmt.isNull(_columnIndexOfSnfRatePaisa)) {
            _tmpSnfRatePaisa = null
          } else {
            _tmpSnfRatePaisa = _stmt.getLong(_columnIndexOfSnfRatePaisa)
          }
          val _tmpTotalAmountPaisa: Long
          _tmpTotalAmountPaisa = _stmt.getLong(_columnIndexOfTotalAmountPaisa)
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
              MilkTransactionEntity(_tmpId,_tmpType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpSession,_tmpQuantityMl,_tmpRateMode,_tmpRatePaisaPerLiter,_tmpFatX100,_tmpSnfX100,_tmpFatRatePaisa,_tmpSnfRatePaisa,_tmpTotalAmountPaisa,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Total millilitres of SUPPLIER_IN rows on one business day, ignoring soft-deleted ones. SUM
   * over no rows gives NULL in SQL, and COALESCE turns that into 0, so a day with no collections
   * emits 0. For two SUPPLIER_IN rows of 12000 and 8500 ml on that date, the flow emits 20500.
   */
  public override fun observeTodayCollectedMilk(businessDate: Long): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(quantityMl), 0)
        |        FROM milk_transactions
        |        WHERE businessDate = ?
        |        AND type = 'SUPPLIER_IN'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, businessDate)
        val _result: Long
        // An aggregate without GROUP BY always returns exactly one row, so step is true here. The
        // 0L branch only covers a statement that yields no row.
        if (_stmt.step()) {
          val _tmp: Long
          // Column 0 is the single COALESCE(SUM(...)) value. It is read by position because the
          // expression has no column name to look up.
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
   * Same shape as observeTodayCollectedMilk, but it sums BUYER_OUT rows for the day. The type is
   * matched against the literal exactly, so rows with any other type value stay out of this total.
   */
  public override fun observeTodaySuppliedMilk(businessDate: Long): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(quantityMl), 0)
        |        FROM milk_transactions
        |        WHERE businessDate = ?
        |        AND type = 'BUYER_OUT'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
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
   * Sums SPOILAGE quantities for the day as a figure of its own. The same rows also reduce
   * observeCurrentMilkBalance, so spoiled milk is subtracted there but is never counted in the
   * BUYER_OUT total.
   */
  public override fun observeTodaySpoilage(businessDate: Long): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(quantityMl), 0)
        |        FROM milk_transactions
        |        WHERE businessDate = ?
        |        AND type = 'SPOILAGE'
        |        AND deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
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
   * Net millilitres on hand across every business date: SUPPLIER_IN and ADJUSTMENT_IN add,
   * BUYER_OUT, SPOILAGE and ADJUSTMENT_OUT subtract, and any other type adds 0. For SUPPLIER_IN
   * 10000, ADJUSTMENT_IN 200, BUYER_OUT 6000 and SPOILAGE 500, the result is 10000 + 200 - 6000 -
   * 500 = 3700. The query does not stop the figure from going negative, and a table with no live
   * rows gives 0 through COALESCE.
   */
  public override fun observeCurrentMilkBalance(): Flow<Long> {
    // A new transaction type needs its own WHEN branch here; without one, its rows fall into ELSE
    // 0 and do not move the balance.
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN type = 'SUPPLIER_IN'
        |                    THEN quantityMl
        |
        |                    WHEN type = 'ADJUSTMENT_IN'
        |                    THEN quantityMl
        |
        |                    WHEN type = 'BUYER_OUT'
        |                    THEN -quantityMl
        |
        |                    WHEN type = 'SPOILAGE'
        |                    THEN -quantityMl
        |
        |                    WHEN type = 'ADJUSTMENT_OUT'
        |                    THEN -quantityMl
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM milk_transactions
        |        WHERE deletedAt IS NULL
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("milk_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // No parameters are bound, because the balance covers all dates rather than one business
      // day.
      try {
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
   * Marks a row deleted without removing it: deletedAt and updatedAt both get the given timestamp,
   * and syncStatus is set to PENDING. The WHERE clause does not check deletedAt, so deleting an
   * already deleted row overwrites its timestamp, and an unknown id updates no rows without
   * raising an error. The write runs in a transaction and makes every live flow query again, and
   * the row then drops out of their results.
   */
  public override suspend fun softDeleteTransaction(transactionId: String, deletedAt: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE milk_transactions
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // deletedAt is bound twice, to placeholders 1 and 2, so updatedAt equals deletedAt exactly.
      // Placeholder 3 is the id in the WHERE clause.
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, transactionId)
      // An UPDATE returns no result rows, so a single step runs it to completion and its boolean
      // result is not needed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that this DAO needs no type converters, because every column is read and written
   * directly as String, Long or Int.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

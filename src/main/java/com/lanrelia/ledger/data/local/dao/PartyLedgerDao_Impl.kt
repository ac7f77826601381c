package com.lanrelia.ledger.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress(
    names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"],
)
public class PartyLedgerDao_Impl(
  __db: RoomDatabase,
) : PartyLedgerDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfPartyLedgerEntity: EntityUpsertAdapter<PartyLedgerEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfPartyLedgerEntity = EntityUpsertAdapter<PartyLedgerEntity>(object :
        EntityInsertAdapter<PartyLedgerEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `party_ledger` (`id`,`partyType`,`supplierId`,`buyerId`,`businessDate`,`entryType`,`balanceEffect`,`amountPaisa`,`sourceType`,`sourceId`,`referenceNo`,`notes`,`syncStatus`,`deviceId`,`serverVersion`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PartyLedgerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyType)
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
        statement.bindText(6, entity.entryType)
        statement.bindText(7, entity.balanceEffect)
        statement.bindLong(8, entity.amountPaisa)
        statement.bindText(9, entity.sourceType)
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSourceId)
        }
        val _tmpReferenceNo: String? = entity.referenceNo
        if (_tmpReferenceNo == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpReferenceNo)
        }
        statement.bindText(12, entity.notes)
        statement.bindText(13, entity.syncStatus)
        statement.bindText(14, entity.deviceId)
        statement.bindLong(15, entity.serverVersion)
        statement.bindLong(16, entity.createdAt)
        statement.bindLong(17, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpDeletedAt)
        }
      }
    }
    , object : EntityDeleteOrUpdateAdapter<PartyLedgerEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `party_ledger` SET `id` = ?,`partyType` = ?,`supplierId` = ?,`buyerId` = ?,`businessDate` = ?,`entryType` = ?,`balanceEffect` = ?,`amountPaisa` = ?,`sourceType` = ?,`sourceId` = ?,`referenceNo` = ?,`notes` = ?,`syncStatus` = ?,`deviceId` = ?,`serverVersion` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PartyLedgerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyType)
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
        statement.bindText(6, entity.entryType)
        statement.bindText(7, entity.balanceEffect)
        statement.bindLong(8, entity.amountPaisa)
        statement.bindText(9, entity.sourceType)
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSourceId)
        }
        val _tmpReferenceNo: String? = entity.referenceNo
        if (_tmpReferenceNo == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpReferenceNo)
        }
        statement.bindText(12, entity.notes)
        statement.bindText(13, entity.syncStatus)
        statement.bindText(14, entity.deviceId)
        statement.bindLong(15, entity.serverVersion)
        statement.bindLong(16, entity.createdAt)
        statement.bindLong(17, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpDeletedAt)
        }
        statement.bindText(19, entity.id)
      }
    }
    )
  }

  public override suspend fun upsertLedgerEntry(entry: PartyLedgerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyLedgerEntity.upsert(_connection, entry)
  }

  public override suspend fun insertAll(entries: List<PartyLedgerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyLedgerEntity.upsert(_connection, entries)
  }

  public override fun observeLedgerEntryById(ledgerEntryId: String): Flow<PartyLedgerEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE id = ?
        |        AND deletedAt IS NULL
        |        LIMIT 1
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ledgerEntryId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: PartyLedgerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _result = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllLedgerEntries(): Flow<List<PartyLedgerEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<PartyLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _item = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSupplierLedger(supplierId: String): Flow<List<PartyLedgerEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<PartyLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _item = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeBuyerLedger(buyerId: String): Flow<List<PartyLedgerEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE buyerId = ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate DESC, createdAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, buyerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<PartyLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _item = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Advance entries are tracked separately and left out of the running balance.
  public override fun observeSupplierBalance(supplierId: String): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN balanceEffect = 'INCREASE'
        |                        THEN amountPaisa
        |
        |                    WHEN balanceEffect = 'DECREASE'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE supplierId = ?
        |        AND entryType NOT LIKE 'SUPPLIER_ADVANCE%'
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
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

  public override fun observeSupplierAdvanceBalance(supplierId: String): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN entryType = 'SUPPLIER_ADVANCE'
        |                        THEN amountPaisa
        |
        |                    WHEN entryType = 'SUPPLIER_ADVANCE_RECOVERY'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE supplierId = ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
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

  public override fun observeBuyerBalance(buyerId: String): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN balanceEffect = 'INCREASE'
        |                        THEN amountPaisa
        |
        |                    WHEN balanceEffect = 'DECREASE'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE buyerId = ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, buyerId)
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

  public override fun observeSupplierLedgerByDateRange(
    supplierId: String,
    startDate: Long,
    endDate: Long,
  ): Flow<List<PartyLedgerEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE supplierId = ?
        |        AND businessDate BETWEEN ? AND ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate ASC, createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<PartyLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _item = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeBuyerLedgerByDateRange(
    buyerId: String,
    startDate: Long,
    endDate: Long,
  ): Flow<List<PartyLedgerEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM party_ledger
        |        WHERE buyerId = ?
        |        AND businessDate BETWEEN ? AND ?
        |        AND deletedAt IS NULL
        |        ORDER BY businessDate ASC, createdAt ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("party_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, buyerId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBalanceEffect: Int = getColumnIndexOrThrow(_stmt, "balanceEffect")
        val _columnIndexOfAmountPaisa: Int = getColumnIndexOrThrow(_stmt, "amountPaisa")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<PartyLedgerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyLedgerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyType: String
          _tmpPartyType = _stmt.getText(_columnIndexOfPartyType)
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
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBalanceEffect: String
          _tmpBalanceEffect = _stmt.getText(_columnIndexOfBalanceEffect)
          val _tmpAmountPaisa: Long
          _tmpAmountPaisa = _stmt.getLong(_columnIndexOfAmountPaisa)
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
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
          _item = PartyLedgerEntity(_tmpId,_tmpPartyType,_tmpSupplierId,_tmpBuyerId,_tmpBusinessDate,_tmpEntryType,_tmpBalanceEffect,_tmpAmountPaisa,_tmpSourceType,_tmpSourceId,_tmpReferenceNo,_tmpNotes,_tmpSyncStatus,_tmpDeviceId,_tmpServerVersion,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSupplierBalanceUpToDate(supplierId: String, endDate: Long): Long {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN balanceEffect = 'INCREASE'
        |                        THEN amountPaisa
        |
        |                    WHEN balanceEffect = 'DECREASE'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE supplierId = ?
        |        AND entryType NOT LIKE 'SUPPLIER_ADVANCE%'
        |        AND businessDate <= ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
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

  public override suspend fun getSupplierAdvanceBalanceUpToDate(supplierId: String, endDate: Long):
      Long {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN entryType = 'SUPPLIER_ADVANCE'
        |                        THEN amountPaisa
        |
        |                    WHEN entryType = 'SUPPLIER_ADVANCE_RECOVERY'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE supplierId = ?
        |        AND businessDate <= ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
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

  public override suspend fun getBuyerBalanceUpToDate(buyerId: String, endDate: Long): Long {
    val _sql: String = """
        |
        |        SELECT COALESCE(
        |            SUM(
        |                CASE
        |                    WHEN balanceEffect = 'INCREASE'
        |                        THEN amountPaisa
        |
        |                    WHEN balanceEffect = 'DECREASE'
        |                        THEN -amountPaisa
        |
        |                    ELSE 0
        |                END
        |            ),
        |            0
        |        )
        |        FROM party_ledger
        |        WHERE buyerId = ?
        |        AND businessDate <= ?
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, buyerId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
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

  public override suspend fun softDeleteLedgerEntry(ledgerEntryId: String, deletedAt: Long):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE party_ledger
        |        SET deletedAt = ?,
        |            updatedAt = ?,
        |            syncStatus = 'PENDING'
        |        WHERE id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The deletion time is also used as the update time.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, ledgerEntryId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Room access to the cash_ledger table, with Flow reads over rows not soft-deleted. It gives
 * per-day totals by transaction type, per-buyer and per-supplier histories filtered by entityType,
 * and a running cash-in-hand figure. Writes store whole entries or flag them deleted, and no row
 * is removed.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CashLedgerDao {

    /**
     * Newest business day comes first, and createdAt breaks ties between entries on the same day.
     */
    @Query("SELECT * FROM cash_ledger WHERE isDeleted = 0 ORDER BY businessDate DESC, createdAt DESC")
    fun observeAllCashEntries(): Flow<List<CashLedgerEntity>>

    @Query("SELECT * FROM cash_ledger WHERE isDeleted = 0 AND id = :entryId LIMIT 1")
    fun observeCashEntryById(entryId: String): Flow<CashLedgerEntity?>

    @Query("SELECT * FROM cash_ledger WHERE isDeleted = 0 AND businessDate = :businessDate ORDER BY createdAt DESC")
    fun observeCashEntriesByDate(businessDate: Long): Flow<List<CashLedgerEntity>>

    @Query(
        """
        SELECT * FROM cash_ledger
        WHERE isDeleted = 0
        AND entityType = 'BUYER'
        AND entityId = :buyerId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    fun observeBuyerCashLedger(buyerId: String): Flow<List<CashLedgerEntity>>

    @Query(
        """
        SELECT * FROM cash_ledger
        WHERE isDeleted = 0
        AND entityType = 'SUPPLIER'
        AND entityId = :supplierId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    fun observeSupplierCashLedger(supplierId: String): Flow<List<CashLedgerEntity>>

    @Query(
        "SELECT IFNULL(SUM(amountPaisa), 0) FROM cash_ledger WHERE isDeleted = 0 AND transactionType = 'CASH_IN' AND businessDate = :businessDate"
    )
    /**
     * businessDate is matched exactly, so callers must pass the same value stored on the rows.
     * IFNULL turns a day with no matching rows into 0 rather than null, and the two queries below
     * follow the same rule.
     */
    fun observeTodayCashIn(businessDate: Long): Flow<Long>

    @Query(
        "SELECT IFNULL(SUM(amountPaisa), 0) FROM cash_ledger WHERE isDeleted = 0 AND transactionType = 'CASH_OUT' AND businessDate = :businessDate"
    )
    fun observeTodayCashOut(businessDate: Long): Flow<Long>

    @Query(
        "SELECT IFNULL(SUM(amountPaisa), 0) FROM cash_ledger WHERE isDeleted = 0 AND transactionType = 'EXPENSE' AND businessDate = :businessDate"
    )
    fun observeTodayExpenses(businessDate: Long): Flow<Long>

    // Incoming cash minus outgoing cash and expenses over all live entries.
    @Query(
        """
        SELECT
            IFNULL(SUM(CASE WHEN transactionType IN ('CASH_IN', 'BUYER_PAYMENT') THEN amountPaisa ELSE 0 END), 0)
            - IFNULL(SUM(CASE WHEN transactionType IN ('CASH_OUT', 'SUPPLIER_PAYMENT', 'EXPENSE') THEN amountPaisa ELSE 0 END), 0)
        FROM cash_ledger
        WHERE isDeleted = 0
        """
    )
    /**
     * For example, CASH_IN 500 and BUYER_PAYMENT 200 against EXPENSE 100 give 600. Types outside
     * both lists add nothing.
     */
    fun observeCashInHand(): Flow<Long>

    /**
     * REPLACE removes a row with the same key and inserts this one, while insertAll updates
     * matching rows in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCashEntry(entry: CashLedgerEntity)

    @Upsert
    suspend fun insertAll(entries: List<CashLedgerEntity>)

    @Query("UPDATE cash_ledger SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :entryId")
    suspend fun softDeleteCashEntry(entryId: String, deletedAt: Long = System.currentTimeMillis())
}

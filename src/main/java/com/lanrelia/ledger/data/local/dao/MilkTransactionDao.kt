/*
 * Room access to milk_transactions, with quantities held in millilitres. It gives Flow lists of
 * non-deleted rows by day, supplier or buyer, per-day totals for three transaction types, and a
 * running stock balance. Aggregates use IFNULL so no rows gives 0, and deletes only set isDeleted.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MilkTransactionDao {

    @Query("SELECT * FROM milk_transactions WHERE isDeleted = 0 ORDER BY businessDate DESC, createdAt DESC")
    fun observeAllTransactions(): Flow<List<MilkTransactionEntity>>

    @Query("SELECT * FROM milk_transactions WHERE isDeleted = 0 AND id = :transactionId LIMIT 1")
    fun observeTransactionById(transactionId: String): Flow<MilkTransactionEntity?>

    @Query(
        """
        SELECT * FROM milk_transactions
        WHERE isDeleted = 0
        AND businessDate = :businessDate
        ORDER BY createdAt DESC
        """
    )
    /**
     * Within one day, the newest createdAt comes first.
     */
    fun observeTransactionsByDate(businessDate: Long): Flow<List<MilkTransactionEntity>>

    @Query(
        """
        SELECT * FROM milk_transactions
        WHERE isDeleted = 0
        AND supplierId = :supplierId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    /**
     * Newest business day comes first, with ties broken by createdAt. The buyer query below orders
     * the same way.
     */
    fun observeSupplierTransactions(supplierId: String): Flow<List<MilkTransactionEntity>>

    @Query(
        """
        SELECT * FROM milk_transactions
        WHERE isDeleted = 0
        AND buyerId = :buyerId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    fun observeBuyerTransactions(buyerId: String): Flow<List<MilkTransactionEntity>>

    @Query(
        """
        SELECT IFNULL(SUM(quantityMl), 0) FROM milk_transactions
        WHERE isDeleted = 0 AND transactionType = 'SUPPLIER_IN' AND businessDate = :businessDate
        """
    )
    /**
     * businessDate must equal the stored value exactly, and the next two queries match the same
     * way.
     */
    fun observeTodaySuppliedMilk(businessDate: Long): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(quantityMl), 0) FROM milk_transactions
        WHERE isDeleted = 0 AND transactionType = 'BUYER_OUT' AND businessDate = :businessDate
        """
    )
    /**
     * Sums BUYER_OUT rows for the given day, not SUPPLIER_IN.
     */
    fun observeTodayCollectedMilk(businessDate: Long): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(quantityMl), 0) FROM milk_transactions
        WHERE isDeleted = 0 AND transactionType = 'SPOILAGE' AND businessDate = :businessDate
        """
    )
    fun observeTodaySpoilage(businessDate: Long): Flow<Long>

    // Milk received minus milk sent out, spoiled or adjusted away.
    @Query(
        """
        SELECT
            IFNULL(SUM(CASE WHEN transactionType IN ('SUPPLIER_IN', 'BUYER_RETURN', 'OPENING_BALANCE') THEN quantityMl ELSE 0 END), 0)
            - IFNULL(SUM(CASE WHEN transactionType IN ('BUYER_OUT', 'SPOILAGE', 'ADJUSTMENT') THEN quantityMl ELSE 0 END), 0)
        FROM milk_transactions
        WHERE isDeleted = 0
        """
    )
    /**
     * For example, SUPPLIER_IN 20000 ml and OPENING_BALANCE 5000 ml less BUYER_OUT 18000 ml and
     * SPOILAGE 500 ml gives 6500 ml. Types in neither list add nothing, and every ADJUSTMENT row
     * subtracts its quantity. The sum covers all dates, not only one day.
     */
    fun observeCurrentMilkBalance(): Flow<Long>

    /**
     * REPLACE deletes a row with the same key before inserting, while insertAll updates a matching
     * row instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTransaction(transaction: MilkTransactionEntity)

    @Upsert
    suspend fun insertAll(transactions: List<MilkTransactionEntity>)

    @Query("UPDATE milk_transactions SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :transactionId")
    suspend fun softDeleteTransaction(transactionId: String, deletedAt: Long = System.currentTimeMillis())
}

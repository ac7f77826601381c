/*
 * Room access to feed_transactions. It gives Flow lists of non-deleted rows by day, date range,
 * supplier or item, plus aggregates for supplier purchase totals, item stock and per-day purchased
 * and issued quantities. Every aggregate wraps SUM in IFNULL, so no matching rows yields 0. Writes
 * store a whole transaction or flag it deleted.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.FeedTransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FeedTransactionDao {

    @Query("SELECT * FROM feed_transactions WHERE isDeleted = 0 ORDER BY businessDate DESC, createdAt DESC")
    fun observeAllFeedTransactions(): Flow<List<FeedTransactionEntity>>

    @Query("SELECT * FROM feed_transactions WHERE isDeleted = 0 AND id = :transactionId LIMIT 1")
    fun observeFeedTransactionById(transactionId: String): Flow<FeedTransactionEntity?>

    @Query(
        """
        SELECT * FROM feed_transactions
        WHERE isDeleted = 0
        AND businessDate = :businessDate
        ORDER BY createdAt DESC
        """
    )
    /**
     * Rows on the same day come newest first by createdAt.
     */
    fun observeTransactionsByDate(businessDate: Long): Flow<List<FeedTransactionEntity>>

    @Query(
        """
        SELECT * FROM feed_transactions
        WHERE isDeleted = 0
        AND supplierId = :supplierId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    fun observeSupplierFeedTransactions(supplierId: String): Flow<List<FeedTransactionEntity>>

    @Query(
        """
        SELECT * FROM feed_transactions
        WHERE isDeleted = 0
        AND feedItemId = :itemId
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    fun observeItemTransactions(itemId: String): Flow<List<FeedTransactionEntity>>

    @Query(
        """
        SELECT * FROM feed_transactions
        WHERE isDeleted = 0
        AND businessDate BETWEEN :startDate AND :endDate
        ORDER BY businessDate DESC, createdAt DESC
        """
    )
    /**
     * BETWEEN includes both ends, so rows dated exactly startDate or endDate are returned. A
     * startDate after endDate returns an empty list.
     */
    fun observeTransactionsByDateRange(startDate: Long, endDate: Long): Flow<List<FeedTransactionEntity>>

    @Query(
        """
        SELECT IFNULL(SUM(totalPaisa), 0) FROM feed_transactions
        WHERE isDeleted = 0 AND supplierId = :supplierId AND transactionType = 'PURCHASE'
        """
    )
    /**
     * Only PURCHASE rows are summed, using totalPaisa rather than quantity.
     */
    fun observeSupplierTotalFeedAmount(supplierId: String): Flow<Long>

    // Purchases add to stock, adjustments take from it.
    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN transactionType = 'PURCHASE' THEN quantity WHEN transactionType = 'ADJUSTMENT' THEN -quantity ELSE 0 END), 0) FROM feed_transactions
        WHERE isDeleted = 0 AND feedItemId = :itemId
        """
    )
    /**
     * ISSUE_TO_SUPPLIER and any other type add 0. For example, purchases of 10 and 5 with an
     * adjustment of 3 and an issue of 4 give a stock of 12.
     */
    fun observeCurrentItemStock(itemId: String): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(quantity), 0) FROM feed_transactions
        WHERE isDeleted = 0 AND feedItemId = :itemId AND transactionType = 'PURCHASE' AND businessDate = :businessDate
        """
    )
    fun observeTodayPurchasedQuantity(itemId: String, businessDate: Long): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(quantity), 0) FROM feed_transactions
        WHERE isDeleted = 0 AND feedItemId = :itemId AND transactionType = 'ISSUE_TO_SUPPLIER' AND businessDate = :businessDate
        """
    )
    /**
     * Counts ISSUE_TO_SUPPLIER quantity for one item on one exact businessDate. These issues do
     * not change observeCurrentItemStock.
     */
    fun observeTodayIssuedQuantity(itemId: String, businessDate: Long): Flow<Long>

    /**
     * REPLACE removes a row with the same key and inserts this one, while insertAll updates
     * matching rows in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFeedTransaction(transaction: FeedTransactionEntity)

    @Upsert
    suspend fun insertAll(transactions: List<FeedTransactionEntity>)

    @Query("UPDATE feed_transactions SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :transactionId")
    suspend fun softDeleteFeedTransaction(transactionId: String, deletedAt: Long = System.currentTimeMillis())
}

/*
 * Room access to the feed_items table. Reads emit Flows of items not soft-deleted, a name search
 * ranks active items first, and the backup read returns every row including deleted ones. Narrow
 * UPDATE queries change one field plus updatedAt and leave the rest of the row as stored.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FeedItemDao {

    @Query("SELECT * FROM feed_items WHERE isDeleted = 0 ORDER BY name ASC")
    fun observeAllFeedItems(): Flow<List<FeedItemEntity>>

    @Query("SELECT * FROM feed_items WHERE isDeleted = 0 AND id = :itemId LIMIT 1")
    fun observeFeedItemById(itemId: String): Flow<FeedItemEntity?>

    /**
     * Only the name is searched. An empty query matches every item with a non-null name, and % or
     * _ in the query act as wildcards.
     */
    @Query(
        """
        SELECT * FROM feed_items
        WHERE isDeleted = 0
        AND (name LIKE '%' || :query || '%')
        ORDER BY isActive DESC, name ASC
        """
    )
    fun searchFeedItems(query: String): Flow<List<FeedItemEntity>>

    @Query("SELECT * FROM feed_items ORDER BY name ASC")
    suspend fun getAllFeedItemsForBackup(): List<FeedItemEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFeedItem(item: FeedItemEntity)

    @Upsert
    suspend fun insertAll(items: List<FeedItemEntity>)

    @Query("UPDATE feed_items SET isActive = :isActive, updatedAt = :updatedAt WHERE id = :itemId")
    suspend fun setFeedItemActive(itemId: String, isActive: Boolean, updatedAt: Long = System.currentTimeMillis())

    /**
     * Both rate updates match on the key alone and do not check isDeleted, so they also change a
     * soft-deleted row.
     */
    @Query("UPDATE feed_items SET sellingRatePaisa = :ratePaisa, updatedAt = :updatedAt WHERE id = :itemId")
    suspend fun updateSellingRate(itemId: String, ratePaisa: Long, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE feed_items SET costRatePaisa = :costRatePaisa, updatedAt = :updatedAt WHERE id = :itemId")
    suspend fun updateCostRate(itemId: String, costRatePaisa: Long, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE feed_items SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :itemId")
    suspend fun softDeleteFeedItem(itemId: String, deletedAt: Long = System.currentTimeMillis())
}

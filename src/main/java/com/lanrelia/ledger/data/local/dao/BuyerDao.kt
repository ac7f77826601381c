/*
 * Room data access for the buyers table. List, single-row and search reads return Flows that Room
 * re-emits when the table changes, and they hide rows with isDeleted set. The backup read and the
 * writes reach every row. Deletion only flags the row, so backups still carry deleted buyers.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BuyerDao {

    @Query("SELECT * FROM buyers WHERE isDeleted = 0 ORDER BY name ASC")
    fun observeAllBuyers(): Flow<List<BuyerEntity>>

    @Query("SELECT * FROM buyers WHERE isDeleted = 0 AND id = :buyerId LIMIT 1")
    fun observeBuyerById(buyerId: String): Flow<BuyerEntity?>

    /**
     * An empty query matches every buyer with a non-null name, and % or _ typed into the query act
     * as wildcards. A NULL phone never matches, and active buyers sort first.
     */
    @Query(
        """
        SELECT * FROM buyers
        WHERE isDeleted = 0
        AND (name LIKE '%' || :query || '%' OR phone LIKE '%' || :query || '%')
        ORDER BY isActive DESC, name ASC
        """
    )
    fun searchBuyers(query: String): Flow<List<BuyerEntity>>

    @Query("SELECT * FROM buyers ORDER BY name ASC")
    suspend fun getAllBuyersForBackup(): List<BuyerEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBuyer(buyer: BuyerEntity)

    @Upsert
    suspend fun insertAll(buyers: List<BuyerEntity>)

    @Query("UPDATE buyers SET isActive = :isActive, updatedAt = :updatedAt WHERE id = :buyerId")
    suspend fun setBuyerActive(buyerId: String, isActive: Boolean, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE buyers SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :buyerId")
    suspend fun softDeleteBuyer(buyerId: String, deletedAt: Long = System.currentTimeMillis())
}

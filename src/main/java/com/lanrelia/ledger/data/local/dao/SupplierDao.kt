/*
 * Room access to the suppliers table, shaped like buyer access. Flow reads hide rows with
 * isDeleted set, a search matches name or phone, the backup read returns every row, and deletion
 * only sets the flag.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SupplierDao {

    @Query("SELECT * FROM suppliers WHERE isDeleted = 0 ORDER BY name ASC")
    fun observeAllSuppliers(): Flow<List<SupplierEntity>>

    @Query("SELECT * FROM suppliers WHERE isDeleted = 0 AND id = :supplierId LIMIT 1")
    fun observeSupplierById(supplierId: String): Flow<SupplierEntity?>

    /**
     * An empty query matches every supplier with a non-null name, a NULL phone never matches, and
     * % or _ in the query act as wildcards. Active suppliers sort first.
     */
    @Query(
        """
        SELECT * FROM suppliers
        WHERE isDeleted = 0
        AND (name LIKE '%' || :query || '%' OR phone LIKE '%' || :query || '%')
        ORDER BY isActive DESC, name ASC
        """
    )
    fun searchSuppliers(query: String): Flow<List<SupplierEntity>>

    @Query("SELECT * FROM suppliers ORDER BY name ASC")
    suspend fun getAllSuppliersForBackup(): List<SupplierEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSupplier(supplier: SupplierEntity)

    @Upsert
    suspend fun insertAll(suppliers: List<SupplierEntity>)

    /**
     * Does not check isDeleted, so it also changes a deleted supplier.
     */
    @Query("UPDATE suppliers SET isActive = :isActive, updatedAt = :updatedAt WHERE id = :supplierId")
    suspend fun setSupplierActive(supplierId: String, isActive: Boolean, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE suppliers SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :supplierId")
    suspend fun softDeleteSupplier(supplierId: String, deletedAt: Long = System.currentTimeMillis())
}

/*
 * Room access to supplier_payment_terms, whose rows are looked up by supplierId or by their own
 * id. Reads emit Flows of non-deleted rows. A whole row is stored by upsert, while
 * updatePaymentTerms and softDeletePaymentTerms target rows by supplierId.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SupplierPaymentTermsDao {

    @Query("SELECT * FROM supplier_payment_terms WHERE isDeleted = 0 ORDER BY supplierId ASC")
    fun observeAllPaymentTerms(): Flow<List<SupplierPaymentTermsEntity>>

    /**
     * LIMIT 1 returns a single row even if a supplier has several, and the query does not fix
     * which one.
     */
    @Query("SELECT * FROM supplier_payment_terms WHERE isDeleted = 0 AND supplierId = :supplierId LIMIT 1")
    fun observePaymentTermsBySupplier(supplierId: String): Flow<SupplierPaymentTermsEntity?>

    @Query("SELECT * FROM supplier_payment_terms WHERE isDeleted = 0 AND id = :termsId LIMIT 1")
    fun observePaymentTermsById(termsId: String): Flow<SupplierPaymentTermsEntity?>

    /**
     * paymentCycle is compared as an exact string.
     */
    @Query("SELECT * FROM supplier_payment_terms WHERE isDeleted = 0 AND paymentCycle = :paymentCycle")
    fun observePaymentTermsByCycle(paymentCycle: String): Flow<List<SupplierPaymentTermsEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPaymentTerms(terms: SupplierPaymentTermsEntity)

    @Upsert
    suspend fun insertAll(terms: List<SupplierPaymentTermsEntity>)

    @Query(
        """
        UPDATE supplier_payment_terms
        SET paymentCycle = :paymentCycle,
            weeklyPaymentDay = :weeklyPaymentDay,
            monthlyPaymentDay = :monthlyPaymentDay,
            customIntervalDays = :customIntervalDays,
            allowAdvance = :allowAdvance,
            carryForwardBalance = :carryForwardBalance,
            updatedAt = :updatedAt
        WHERE supplierId = :supplierId
        """
    )
    /**
     * Changes every row with this supplierId, including soft-deleted ones, and does nothing when
     * none exists, so terms must first be stored with upsertPaymentTerms. Null day or interval
     * values are written as NULL.
     */
    suspend fun updatePaymentTerms(
        supplierId: String,
        paymentCycle: String,
        weeklyPaymentDay: Int?,
        monthlyPaymentDay: Int?,
        customIntervalDays: Int?,
        allowAdvance: Boolean,
        carryForwardBalance: Boolean,
        updatedAt: Long = System.currentTimeMillis(),
    )

    /**
     * Keyed by supplierId, so all of that supplier's rows are flagged.
     */
    @Query("UPDATE supplier_payment_terms SET isDeleted = 1, updatedAt = :deletedAt WHERE supplierId = :supplierId")
    suspend fun softDeletePaymentTerms(supplierId: String, deletedAt: Long = System.currentTimeMillis())
}

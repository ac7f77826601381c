/*
 * Room access to settlements for suppliers. It offers Flow and one-shot reads of non-deleted rows,
 * a lookup of a supplier's open settlement, a pending-amount total, and writes for payment
 * progress, cancellation and soft deletion. Cancelling changes status and paymentStatus but keeps
 * the row visible to these reads, while soft deletion hides it.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SettlementDao {

    @Query("SELECT * FROM settlements WHERE isDeleted = 0 ORDER BY createdAt DESC")
    fun observeAllSettlements(): Flow<List<SettlementEntity>>

    @Query("SELECT * FROM settlements WHERE isDeleted = 0 AND id = :settlementId LIMIT 1")
    fun observeSettlementById(settlementId: String): Flow<SettlementEntity?>

    /**
     * One-shot read of the row the Flow above observes, for use inside a suspend operation.
     */
    @Query("SELECT * FROM settlements WHERE isDeleted = 0 AND id = :settlementId LIMIT 1")
    suspend fun getSettlementById(settlementId: String): SettlementEntity?

    @Query(
        """
        SELECT * FROM settlements
        WHERE isDeleted = 0
        AND supplierId = :supplierId
        ORDER BY periodEndDate DESC, createdAt DESC
        """
    )
    fun observeSupplierSettlements(supplierId: String): Flow<List<SettlementEntity>>

    @Query(
        """
        SELECT * FROM settlements
        WHERE isDeleted = 0
        AND periodStartDate BETWEEN :startDate AND :endDate
        ORDER BY periodEndDate DESC
        """
    )
    /**
     * Only periodStartDate is tested, inclusive at both ends. A period that began before startDate
     * is left out even if it overlaps the range.
     */
    fun observeSettlementsByDateRange(startDate: Long, endDate: Long): Flow<List<SettlementEntity>>

    @Query(
        """
        SELECT * FROM settlements
        WHERE isDeleted = 0
        AND supplierId = :supplierId
        AND paymentStatus IN ('UNPAID', 'PARTIALLY_PAID') AND status != 'CANCELLED'
        ORDER BY periodEndDate DESC
        LIMIT 1
        """
    )
    /**
     * With several open settlements, only the one with the latest periodEndDate is emitted. The
     * Flow emits null when none is open.
     */
    fun observeOpenSettlementForSupplier(supplierId: String): Flow<SettlementEntity?>

    /**
     * The full settlementAmountPaisa is summed, so a PARTIALLY_PAID row adds its whole amount, not
     * what remains after paidAmountPaisa.
     */
    @Query(
        """
        SELECT IFNULL(SUM(settlementAmountPaisa), 0) FROM settlements
        WHERE isDeleted = 0 AND supplierId = :supplierId AND paymentStatus != 'PAID' AND status != 'CANCELLED'
        """
    )
    /**
     * Counts every payment status other than 'PAID'. A NULL paymentStatus fails the comparison and
     * is not counted. cancelSettlement leaves paymentStatus 'UNPAID', so cancelled rows are left
     * out by their status.
     */
    fun observeSupplierPendingSettlementAmount(supplierId: String): Flow<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSettlement(settlement: SettlementEntity)

    @Upsert
    suspend fun insertAll(settlements: List<SettlementEntity>)

    @Query(
        """
        UPDATE settlements
        SET paidAmountPaisa = :paidAmountPaisa,
            carryForwardPaisa = :carryForwardPaisa,
            paymentStatus = :status,
            updatedAt = :updatedAt
        WHERE id = :settlementId
        """
    )
    /**
     * Writes the given values as they are. The caller works out carryForwardPaisa and the status,
     * and the status goes into paymentStatus rather than status.
     */
    suspend fun updateSettlementPayment(
        settlementId: String,
        paidAmountPaisa: Long,
        carryForwardPaisa: Long,
        status: String,
        updatedAt: Long = System.currentTimeMillis(),
    )

    @Query("UPDATE settlements SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :settlementId")
    suspend fun softDeleteSettlement(settlementId: String, deletedAt: Long = System.currentTimeMillis())

    /**
     * paidAmountPaisa and carryForwardPaisa keep their values.
     */
    @Query("UPDATE settlements SET status = 'CANCELLED', paymentStatus = 'UNPAID', updatedAt = :updatedAt WHERE id = :settlementId")
    suspend fun cancelSettlement(settlementId: String, updatedAt: Long = System.currentTimeMillis())
}

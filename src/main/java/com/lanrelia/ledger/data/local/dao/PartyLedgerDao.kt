/*
 * Room access to party_ledger, where rows belong to a supplier or buyer through partyType and
 * partyId. Flow reads list non-deleted entries per party, optionally within a date range. They
 * also compute balances in which ADVANCE and DUE add and every other entry type subtracts. Suspend
 * variants return the same balance as of a cut-off date for one-off use, and deletion only sets
 * isDeleted.
 */
package com.lanrelia.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PartyLedgerDao {

    /**
     * Ordering is by entryDate only, so entries sharing a date come in no fixed order.
     */
    @Query("SELECT * FROM party_ledger WHERE isDeleted = 0 ORDER BY entryDate DESC")
    fun observeAllLedgerEntries(): Flow<List<PartyLedgerEntity>>

    @Query("SELECT * FROM party_ledger WHERE isDeleted = 0 AND id = :ledgerEntryId LIMIT 1")
    fun observeLedgerEntryById(ledgerEntryId: String): Flow<PartyLedgerEntity?>

    @Query(
        """
        SELECT * FROM party_ledger
        WHERE isDeleted = 0
        AND partyType = 'SUPPLIER'
        AND partyId = :supplierId
        ORDER BY entryDate DESC, createdAt DESC
        """
    )
    fun observeSupplierLedger(supplierId: String): Flow<List<PartyLedgerEntity>>

    @Query(
        """
        SELECT * FROM party_ledger
        WHERE isDeleted = 0
        AND partyType = 'BUYER'
        AND partyId = :buyerId
        ORDER BY entryDate DESC, createdAt DESC
        """
    )
    fun observeBuyerLedger(buyerId: String): Flow<List<PartyLedgerEntity>>

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType IN ('ADVANCE', 'DUE') THEN amountPaisa ELSE -amountPaisa END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'SUPPLIER' AND partyId = :supplierId
        """
    )
    /**
     * A NULL entryType fails the IN test and is subtracted like any other type. For example,
     * ADVANCE 1000 and DUE 500 with one other entry of 300 give 1200. Other entries larger than
     * the ADVANCE and DUE total give a negative result.
     */
    fun observeSupplierBalance(supplierId: String): Flow<Long>

    @Query(
        """
        SELECT * FROM party_ledger
        WHERE isDeleted = 0
        AND partyType = 'SUPPLIER'
        AND partyId = :supplierId
        AND entryDate BETWEEN :startDate AND :endDate
        ORDER BY entryDate DESC
        """
    )
    /**
     * BETWEEN includes both dates. Unlike observeSupplierLedger, there is no createdAt tiebreak
     * within a date.
     */
    fun observeSupplierLedgerByDateRange(
        supplierId: String,
        startDate: Long,
        endDate: Long,
    ): Flow<List<PartyLedgerEntity>>

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType IN ('ADVANCE', 'DUE') THEN amountPaisa ELSE -amountPaisa END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'SUPPLIER' AND partyId = :supplierId AND entryDate <= :endDate
        """
    )
    /**
     * Sums every entry up to and including endDate with no lower bound, which gives the balance as
     * it stood at that date. It reads once instead of observing.
     */
    suspend fun getSupplierBalanceUpToDate(supplierId: String, endDate: Long): Long

    @Query(
        """
        SELECT * FROM party_ledger
        WHERE isDeleted = 0
        AND partyType = 'BUYER'
        AND partyId = :buyerId
        AND entryDate BETWEEN :startDate AND :endDate
        ORDER BY entryDate DESC
        """
    )
    fun observeBuyerLedgerByDateRange(
        buyerId: String,
        startDate: Long,
        endDate: Long,
    ): Flow<List<PartyLedgerEntity>>

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType IN ('ADVANCE', 'DUE') THEN amountPaisa ELSE -amountPaisa END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'BUYER' AND partyId = :buyerId
        """
    )
    fun observeBuyerBalance(buyerId: String): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType IN ('ADVANCE', 'DUE') THEN amountPaisa ELSE -amountPaisa END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'BUYER' AND partyId = :buyerId AND entryDate <= :endDate
        """
    )
    /**
     * Gives the same sum as observeBuyerBalance, cut off at endDate inclusive.
     */
    suspend fun getBuyerBalanceUpToDate(buyerId: String, endDate: Long): Long

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType = 'ADVANCE' THEN amountPaisa ELSE 0 END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'SUPPLIER' AND partyId = :supplierId
        """
    )
    /**
     * Sums only ADVANCE rows. No entry type reduces this figure, so it differs from
     * observeSupplierBalance.
     */
    fun observeSupplierAdvanceBalance(supplierId: String): Flow<Long>

    @Query(
        """
        SELECT IFNULL(SUM(CASE WHEN entryType = 'ADVANCE' THEN amountPaisa ELSE 0 END), 0)
        FROM party_ledger
        WHERE isDeleted = 0 AND partyType = 'SUPPLIER' AND partyId = :supplierId AND entryDate <= :endDate
        """
    )
    suspend fun getSupplierAdvanceBalanceUpToDate(supplierId: String, endDate: Long): Long

    /**
     * REPLACE deletes and reinserts a row with the same key, while insertAll updates it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertLedgerEntry(entry: PartyLedgerEntity)

    @Upsert
    suspend fun insertAll(entries: List<PartyLedgerEntity>)

    @Query("UPDATE party_ledger SET isDeleted = 1, updatedAt = :deletedAt WHERE id = :ledgerEntryId")
    suspend fun softDeleteLedgerEntry(ledgerEntryId: String, deletedAt: Long = System.currentTimeMillis())
}

/*
 * Keeps supplier records, their payment terms and each supplier's opening-balance ledger entry in
 * the Room database, and queues a sync outbox record for every row it writes. Reads pass DAO Flows
 * straight through. Each write runs inside one transaction that changes the rows and adds their
 * outbox items under a single timestamp, so a change and its outbox record commit or roll back
 * together. Deleting a supplier makes the same calls as deactivating one.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.PartyLedgerDao
import com.lanrelia.ledger.data.local.dao.SupplierDao
import com.lanrelia.ledger.data.local.dao.SupplierPaymentTermsDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class SupplierRepository(
    private val database: AppDatabase,
) {
    /**
     * All four DAOs come from the same database, so their writes can join the transactions opened
     * with database.withTransaction.
     */
    private val supplierDao: SupplierDao = database.supplierDao()
    private val paymentTermsDao: SupplierPaymentTermsDao = database.supplierPaymentTermsDao()
    private val partyLedgerDao: PartyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao: SyncOutboxDao = database.syncOutboxDao()

    fun observeAllSuppliers(): Flow<List<SupplierEntity>> {
        return supplierDao.observeAllSuppliers()
    }

    fun observeSupplierById(supplierId: String): Flow<SupplierEntity?> {
        return supplierDao.observeSupplierById(supplierId)
    }

    fun searchSuppliers(query: String): Flow<List<SupplierEntity>> {
        return supplierDao.searchSuppliers(query)
    }

    fun observePaymentTermsBySupplier(supplierId: String): Flow<SupplierPaymentTermsEntity?> {
        return paymentTermsDao.observePaymentTermsBySupplier(supplierId)
    }

    /**
     * No terms are passed, but updateOpeningBalance keeps its default of true, so this still
     * rewrites or removes the opening ledger entry.
     */
    suspend fun saveSupplier(supplier: SupplierEntity) {
        saveSupplierWithTerms(
            supplier = supplier,
            paymentTerms = null,
        )
    }

    suspend fun saveSupplierWithTerms(
        supplier: SupplierEntity,
        paymentTerms: SupplierPaymentTermsEntity?,
        updateOpeningBalance: Boolean = true,
    ) {
        // Throws IllegalArgumentException before anything is written, for example for a name of "
        // ".
        require(supplier.name.isNotBlank()) {
            "Supplier name is required."
        }

        // One timestamp feeds the supplier's updatedAt and every outbox createdAt in this save,
        // which ties them to one change.
        val now = System.currentTimeMillis()
        // The caller's entity is copied with its text trimmed and marked PENDING, which flags it
        // for sync.
        val pendingSupplier = supplier.copy(
            name = supplier.name.trim(),
            phone = supplier.phone.trim(),
            address = supplier.address.trim(),
            syncStatus = "PENDING",
            updatedAt = now,
        )
        // The ids are built from the supplier id, so supplier "S1" always maps to "TERMS_S1" and
        // "SUPPLIER_OPENING_S1". Repeated saves therefore upsert the same rows instead of adding
        // new ones.
        val paymentTermsId = "TERMS_${pendingSupplier.id}"
        val openingLedgerId = "SUPPLIER_OPENING_${pendingSupplier.id}"

        // If any DAO call inside the block throws, Room rolls back every write made in it, outbox
        // items included.
        database.withTransaction {
            supplierDao.upsertSupplier(pendingSupplier)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SUPPLIER",
                    entityId = pendingSupplier.id,
                    operation = "UPSERT",
                    createdAt = now,
                ),
            )

            if (paymentTerms != null) {
                // Any id or supplierId set by the caller is replaced, so a supplier's terms always
                // live under the derived id.
                val pendingTerms = paymentTerms.copy(
                    id = paymentTermsId,
                    supplierId = pendingSupplier.id,
                    syncStatus = "PENDING",
                    updatedAt = now,
                )
                paymentTermsDao.upsertPaymentTerms(pendingTerms)
                syncOutboxDao.upsertOutboxItem(
                    SyncOutboxEntity(
                        entityType = "SUPPLIER_PAYMENT_TERMS",
                        entityId = pendingTerms.id,
                        operation = "UPSERT",
                        createdAt = now,
                    ),
                )
            }

            // Terms are still written in this case. The existing opening entry and its sync state
            // are left as they are.
            if (!updateOpeningBalance) {
                return@withTransaction
            }

            // A zero opening balance removes the existing opening ledger entry.
            val openingBalance = pendingSupplier.openingBalancePaisa
            if (openingBalance == 0L) {
                // The DAO result is ignored, so a DELETE outbox item is queued even when no
                // opening entry was ever created.
                partyLedgerDao.softDeleteLedgerEntry(openingLedgerId, deletedAt = now)
                syncOutboxDao.upsertOutboxItem(
                    SyncOutboxEntity(
                        entityType = "PARTY_LEDGER",
                        entityId = openingLedgerId,
                        operation = "DELETE",
                        createdAt = now,
                    ),
                )
                return@withTransaction
            }

            // The sign of the balance becomes the direction; the amount is stored unsigned.
            val direction = if (openingBalance > 0L) {
                "INCREASE"
            } else {
                "DECREASE"
            }

            // For example, openingBalancePaisa -5000 gives DECREASE with amountPaisa 5000, and
            // 5000 gives INCREASE with 5000. businessDate is today's epoch day, so every save that
            // reaches this point moves the entry to the current date.
            val ledgerEntry = PartyLedgerEntity(
                id = openingLedgerId,
                partyType = "SUPPLIER",
                supplierId = pendingSupplier.id,
                businessDate = LocalDate.now().toEpochDay(),
                entryType = "OPENING_BALANCE",
                balanceEffect = direction,
                amountPaisa = kotlin.math.abs(openingBalance),
                sourceType = "MANUAL",
                sourceId = pendingSupplier.id,
                notes = "Supplier opening balance",
                syncStatus = "PENDING",
                updatedAt = now,
            )
            partyLedgerDao.upsertLedgerEntry(ledgerEntry)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "PARTY_LEDGER",
                    entityId = ledgerEntry.id,
                    operation = "UPSERT",
                    createdAt = now,
                ),
            )
        }
    }

    /**
     * The change is queued as a SUPPLIER UPSERT, so sync sends the updated row rather than a
     * removal.
     */
    suspend fun setSupplierActive(supplierId: String, isActive: Boolean) {
        val now = System.currentTimeMillis()
        database.withTransaction {
            supplierDao.setSupplierActive(
                supplierId = supplierId,
                isActive = isActive,
                updatedAt = now,
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SUPPLIER",
                    entityId = supplierId,
                    operation = "UPSERT",
                    createdAt = now,
                ),
            )
        }
    }

    /**
     * No row is removed. The supplier is only deactivated and queued as an UPSERT, and its terms
     * and ledger entries are not touched.
     */
    suspend fun deleteSupplier(supplierId: String) {
        val now = System.currentTimeMillis()
        database.withTransaction {
            supplierDao.setSupplierActive(
                supplierId = supplierId,
                isActive = false,
                updatedAt = now,
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SUPPLIER",
                    entityId = supplierId,
                    operation = "UPSERT",
                    createdAt = now,
                ),
            )
        }
    }
}

/*
 * Serves supplier payment terms as DAO-backed flows and pairs each write with a sync outbox entry.
 * Saving stamps the record with the current time and PENDING status, then stores it and queues an
 * UPSERT in one Room transaction. Deleting calls the soft delete and queues a DELETE the same way.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.dao.SupplierPaymentTermsDao
import com.lanrelia.ledger.data.local.dao.SyncOutboxDao
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class SupplierPaymentTermsRepository(
    private val database: AppDatabase
) {
    /**
     * Both DAOs come from the same database, so withTransaction covers writes through either one.
     */
    private val paymentTermsDao: SupplierPaymentTermsDao = database.supplierPaymentTermsDao()
    private val syncOutboxDao: SyncOutboxDao = database.syncOutboxDao()

    fun observePaymentTermsBySupplier(supplierId: String): Flow<SupplierPaymentTermsEntity?> {
        return paymentTermsDao.observePaymentTermsBySupplier(supplierId)
    }

    fun observeAllPaymentTerms(): Flow<List<SupplierPaymentTermsEntity>> {
        return paymentTermsDao.observeAllPaymentTerms()
    }

    fun observePaymentTermsByCycle(paymentCycle: String): Flow<List<SupplierPaymentTermsEntity>> {
        return paymentTermsDao.observePaymentTermsByCycle(paymentCycle)
    }

    suspend fun savePaymentTerms(terms: SupplierPaymentTermsEntity) {
        val now = System.currentTimeMillis()
        // copy leaves the caller's object unchanged; the same now value becomes both the record's
        // updatedAt and the outbox createdAt.
        val pendingRecord = terms.copy(updatedAt = now, syncStatus = "PENDING")

        // Write the record and queue it for sync atomically
        database.withTransaction {
            paymentTermsDao.upsertPaymentTerms(pendingRecord)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SUPPLIER_PAYMENT_TERMS",
                    entityId = pendingRecord.id,
                    operation = "UPSERT",
                    createdAt = now
                )
            )
        }
    }

    suspend fun deletePaymentTerms(supplierId: String) {
        // One timestamp is shared by the soft delete and the outbox entry.
        val now = System.currentTimeMillis()

        database.withTransaction {
            // Takes the flow's first emission inside the transaction, before the soft delete, so
            // the outbox entry can carry the record's id; the result is null when the supplier has
            // no terms.
            val terms = paymentTermsDao.observePaymentTermsBySupplier(supplierId).first()
            paymentTermsDao.softDeletePaymentTerms(supplierId, now)
            // Without stored terms, the entity id falls back to TERMS_ plus the supplier id, so
            // supplier S1 gives TERMS_S1.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SUPPLIER_PAYMENT_TERMS",
                    entityId = terms?.id ?: "TERMS_$supplierId",
                    operation = "DELETE",
                    createdAt = now
                )
            )
        }
    }
}

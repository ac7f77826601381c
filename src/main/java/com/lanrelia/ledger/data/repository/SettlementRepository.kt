/*
 * Reads settlements as Room flows and changes them through three writes, each run in a single
 * database transaction: saving a settlement, recording a payment against it, and finalizing it.
 * Each write also queues one sync outbox item for each row it changes, in the same transaction, so
 * a failed step leaves neither data nor queue items behind. A payment writes a cash ledger entry
 * and a linked supplier ledger entry, then advances the settlement's paid amount, balance and
 * status. Finalizing closes an OPEN or PARTIAL settlement as PAID, or as CARRIED_FORWARD when the
 * supplier's payment terms permit.
 */
package com.lanrelia.ledger.data.repository

import androidx.room.withTransaction
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class SettlementRepository(
    private val database: AppDatabase
) {
    private val settlementDao = database.settlementDao()
    private val cashLedgerDao = database.cashLedgerDao()
    private val partyLedgerDao = database.partyLedgerDao()
    private val syncOutboxDao = database.syncOutboxDao()

    /**
     * Built on the same database; it is used only by finalizeSettlement, to read the supplier's
     * payment terms.
     */
    private val supplierRepository = SupplierRepository(database)

    fun observeAllSettlements(): Flow<List<SettlementEntity>> {
        return settlementDao.observeAllSettlements()
    }

    fun observeSupplierSettlements(supplierId: String): Flow<List<SettlementEntity>> {
        return settlementDao.observeSupplierSettlements(supplierId)
    }

    fun observeSettlementById(settlementId: String): Flow<SettlementEntity?> {
        return settlementDao.observeSettlementById(settlementId)
    }

    fun observeOpenSettlementForSupplier(supplierId: String): Flow<SettlementEntity?> {
        return settlementDao.observeOpenSettlementForSupplier(supplierId)
    }

    fun observeSupplierPendingSettlementAmount(supplierId: String): Flow<Long> {
        return settlementDao.observeSupplierPendingSettlementAmount(supplierId)
    }

    fun observeSettlementsByDateRange(startDate: Long, endDate: Long): Flow<List<SettlementEntity>> {
        return settlementDao.observeSettlementsByDateRange(startDate, endDate)
    }

    /**
     * The incoming syncStatus is always replaced with PENDING. The settlement row and its outbox item
     * are written together, so a saved settlement is never left unqueued.
     */
    suspend fun saveSettlement(settlement: SettlementEntity) {
        val now = System.currentTimeMillis()
        // The caller's id and other fields are kept. The same timestamp becomes both updatedAt and
        // the outbox item's createdAt.
        val toSave = settlement.copy(
            syncStatus = "PENDING",
            updatedAt = now
        )

        database.withTransaction {
            settlementDao.upsertSettlement(toSave)
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(
                    entityType = "SETTLEMENT",
                    entityId = toSave.id,
                    operation = "UPSERT",
                    createdAt = now
                )
            )
        }
    }

    suspend fun recordSettlementPayment(
        settlementId: String,
        paymentAmountPaisa: Long,
        businessDate: Long,
        paymentMethod: String = "CASH",
        referenceNo: String? = null,
        notes: String = ""
    ) {
        // Checked before the transaction opens, so a zero or negative amount fails without
        // touching the database.
        require(paymentAmountPaisa > 0L) { "Payment amount must be greater than zero." }
        val now = System.currentTimeMillis()

        // Any error or failed require inside this block throws, which rolls back every write
        // below, so no ledger row or outbox item can exist without the matching settlement update.
        database.withTransaction {
            val settlement = settlementDao.getSettlementById(settlementId)
                ?: error("Settlement not found.")

            require(settlement.status == "OPEN" || settlement.status == "PARTIAL") {
                "Only an open or partial settlement can receive a payment."
            }

            // Example: netPayable 10,000 and paid 4,000 leave 6,000 remaining. A payment of 6,000
            // then gives PAID with balance 0, while 2,500 gives PARTIAL with balance 3,500.
            val remainingAmount = settlement.netPayablePaisa - settlement.paidAmountPaisa
            // This also rejects a settlement whose status is still OPEN or PARTIAL but whose paid
            // amount already equals or exceeds the net payable.
            require(remainingAmount > 0L) { "No payment is pending." }
            require(paymentAmountPaisa <= remainingAmount) { "Payment cannot be greater than remaining balance." }

            val newPaidAmount = settlement.paidAmountPaisa + paymentAmountPaisa
            val newBalanceAmount = settlement.netPayablePaisa - newPaidAmount
            val newStatus = if (newBalanceAmount == 0L) "PAID" else "PARTIAL"

            val cashEntry = CashLedgerEntity(
                type = "SUPPLIER_PAYMENT",
                flow = "OUT",
                supplierId = settlement.supplierId,
                businessDate = businessDate,
                amountPaisa = paymentAmountPaisa,
                paymentMethod = paymentMethod,
                referenceNo = referenceNo,
                notes = notes.ifBlank { "Settlement payment" },
                syncStatus = "PENDING",
                createdAt = now
            )

            // Supplier ledger entry linked to the cash entry above
            val ledgerEntry = PartyLedgerEntity(
                id = "CASH_${cashEntry.id}",
                partyType = "SUPPLIER",
                supplierId = settlement.supplierId,
                businessDate = businessDate,
                entryType = "SUPPLIER_PAYMENT",
                balanceEffect = "DECREASE",
                amountPaisa = paymentAmountPaisa,
                sourceType = "CASH_LEDGER",
                sourceId = cashEntry.id,
                referenceNo = referenceNo,
                notes = notes.ifBlank { "Settlement payment" },
                syncStatus = "PENDING",
                createdAt = now
            )

            cashLedgerDao.upsertCashEntry(cashEntry)
            partyLedgerDao.upsertLedgerEntry(ledgerEntry)
            // carryForwardPaisa is set to the balance still owed after this payment, not only at
            // finalization. The paid amount written here is the sum computed above, not an
            // increment applied by the DAO.
            settlementDao.updateSettlementPayment(
                settlementId = settlement.id,
                paidAmountPaisa = newPaidAmount,
                carryForwardPaisa = newBalanceAmount,
                status = newStatus,
                updatedAt = now
            )

            // One outbox item is queued for each of the three changed rows, all with the same
            // createdAt.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(entityType = "SETTLEMENT", entityId = settlement.id, operation = "UPSERT", createdAt = now)
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(entityType = "CASH_LEDGER", entityId = cashEntry.id, operation = "UPSERT", createdAt = now)
            )
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(entityType = "PARTY_LEDGER", entityId = ledgerEntry.id, operation = "UPSERT", createdAt = now)
            )
        }
    }

    suspend fun finalizeSettlement(settlementId: String) {
        val now = System.currentTimeMillis()

        database.withTransaction {
            val settlement = settlementDao.getSettlementById(settlementId)
                ?: error("Settlement not found.")

            require(settlement.status == "OPEN" || settlement.status == "PARTIAL") { "Only an open or partial settlement can be finalized." }

            // A zero remaining amount closes the settlement as PAID. Any other value needs the
            // supplier's permission to carry it forward.
            val remainingAmount = settlement.netPayablePaisa - settlement.paidAmountPaisa

            // A remaining balance may only be carried forward when the supplier's terms allow it
            val (newStatus, newBalanceAmount) = if (remainingAmount == 0L) {
                "PAID" to 0L
            } else {
                // first() takes the current terms once rather than observing them. Null terms
                // count the same as carry-forward being disabled, so the require fails.
                val terms = supplierRepository.observePaymentTermsBySupplier(settlement.supplierId).first()
                
                require(terms != null && terms.carryForwardBalance) {
                    "This settlement still has a remaining balance. Full settlement is required because Carry Forward Balance is disabled for this supplier."
                }
                
                "CARRIED_FORWARD" to remainingAmount
            }

            // The paid amount is written back unchanged; only the status and carried balance move.
            // Example: netPayable 10,000 and paid 7,000, with carry-forward allowed, give
            // CARRIED_FORWARD with 3,000.
            settlementDao.updateSettlementPayment(
                settlementId = settlement.id,
                paidAmountPaisa = settlement.paidAmountPaisa,
                carryForwardPaisa = newBalanceAmount,
                status = newStatus,
                updatedAt = now
            )

            // The settlement row is the only row this method changes, so it queues a single outbox
            // item.
            syncOutboxDao.upsertOutboxItem(
                SyncOutboxEntity(entityType = "SETTLEMENT", entityId = settlement.id, operation = "UPSERT", createdAt = now)
            )
        }
    }
}

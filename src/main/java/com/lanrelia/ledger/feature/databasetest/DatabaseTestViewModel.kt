/*
 * Feeds a diagnostics screen by merging live supplier and buyer lists, today's dashboard summary
 * and a status text into one StateFlow of DatabaseTestUiState. All five repositories share one
 * database instance, so rows written by runDatabaseTest reach uiState only through the observed
 * flows and never by a direct update. runDatabaseTest sets the status before and after its saves
 * and reports any exception through that same status flow.
 */
package com.lanrelia.ledger.feature.databasetest

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.DashboardRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository

import java.time.LocalDate
import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DatabaseTestViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every repository below is built on this instance, so the writes and the observed queries go
     * through the same database.
     */
    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    
    private val supplierRepository = SupplierRepository(database)
    private val buyerRepository = BuyerRepository(database)
    private val milkRepository = MilkTransactionRepository(database)
    private val cashRepository = CashLedgerRepository(database)
    private val dashboardRepository = DashboardRepository(database)

    /**
     * This epoch day is computed once, when the ViewModel is built, and both the dashboard query
     * and the test rows use it, so they stay on that day even after midnight passes.
     */
    private val today = LocalDate.now().toEpochDay()

    /**
     * This flow is kept apart from the database flows so the status text can change without a
     * write, and combine re-emits when any one of its four inputs changes.
     */
    private val _statusMessage = MutableStateFlow("Ready")

    /**
     * Until each of the four flows has emitted, subscribers see the default state, and
     * WhileSubscribed(5000) keeps the upstream collection running for five seconds after the last
     * collector leaves.
     */
    val uiState: StateFlow<DatabaseTestUiState> = combine(
        supplierRepository.observeAllSuppliers(),
        buyerRepository.observeAllBuyers(),
        dashboardRepository.observeDashboard(today),
        _statusMessage
    ) { suppliers, buyers, summary, status ->
        DatabaseTestUiState(
            supplierCount = suppliers.size,
            buyerCount = buyers.size,
            todayCollectedMl = summary.todayCollectedMl,
            todaySuppliedMl = summary.todaySuppliedMl,
            currentMilkBalanceMl = summary.currentMilkBalanceMl,
            cashInHandPaisa = summary.cashInHandPaisa,
            statusMessage = status
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = DatabaseTestUiState()
    )

    // Writes a sample supplier, buyer, two milk transactions and a cash receipt for today.
    fun runDatabaseTest() {
        // The saves run one after another, so an exception skips the rest, and rows that were
        // already written are not removed here.
        viewModelScope.launch {
            try {
                _statusMessage.value = "Saving test data..."
                // A fresh random id on each run means every call adds a new supplier and buyer,
                // which raises each count by one.
                val supplierId = UUID.randomUUID().toString()
                val supplier = SupplierEntity(
                    id = supplierId,
                    name = "Test Supplier",
                    phone = "03001234567",
                    fixedRatePaisa = 17000
                )
                supplierRepository.saveSupplier(supplier)

                val buyerId = UUID.randomUUID().toString()
                val buyer = BuyerEntity(
                    id = buyerId,
                    name = "Test Buyer",
                    phone = "03111234567",
                    defaultRatePaisa = 20000
                )
                buyerRepository.saveBuyer(buyer)

                // The total is the quantity in litres times the rate: 12500 ml is 12.5 L, and 12.5
                // times 17000 gives 212500 paisa.
                val supplierInTx = MilkTransactionEntity(
                    type = "SUPPLIER_IN",
                    supplierId = supplierId,
                    businessDate = today,
                    session = "MORNING",
                    quantityMl = 12500,
                    rateMode = "FIXED",
                    ratePaisaPerLiter = 17000,
                    totalAmountPaisa = 212500
                )
                milkRepository.saveTransaction(supplierInTx)

                // The same rule gives 5 L at 20000 paisa per litre, or 100000 paisa, and the cash
                // receipt below matches that amount.
                val buyerOutTx = MilkTransactionEntity(
                    type = "BUYER_OUT",
                    buyerId = buyerId,
                    businessDate = today,
                    session = "MORNING",
                    quantityMl = 5000,
                    rateMode = "FIXED",
                    ratePaisaPerLiter = 20000,
                    totalAmountPaisa = 100000
                )
                milkRepository.saveTransaction(buyerOutTx)

                val buyerReceiptCash = CashLedgerEntity(
                    type = "BUYER_RECEIPT",
                    flow = "IN",
                    buyerId = buyerId,
                    businessDate = today,
                    amountPaisa = 100000,
                    paymentMethod = "CASH",
                    notes = "Database test payment"
                )
                cashRepository.saveCashEntry(buyerReceiptCash)

                _statusMessage.value = "Database Test Successful"
            } catch (e: Exception) {
                // The message goes into the status flow, so a failure shows up in uiState the same
                // way a success does.
                _statusMessage.value = "Error: ${e.message}"
            }
        }
    }
}

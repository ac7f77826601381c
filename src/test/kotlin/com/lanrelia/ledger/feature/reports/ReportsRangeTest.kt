package com.lanrelia.ledger.feature.reports

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.lanrelia.ledger.resetDatabaseProvider
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportsRangeTest {
    @After
    fun closeDatabase() = resetDatabaseProvider()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun rangeCountsTheDaysMilkAndCashAndRefusesStartAfterEnd() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val database = DatabaseProvider.getDatabase(app)
        val day = LocalDate.of(2021, 3, 15).toEpochDay()
        runBlocking {
            SupplierRepository(database).saveSupplier(SupplierEntity(id = "S1", name = "Ali"))
            BuyerRepository(database).saveBuyer(BuyerEntity(id = "B1", name = "Hotel"))
            val milk = MilkTransactionRepository(database)
            milk.saveTransaction(MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = "S1", businessDate = day, session = "MORNING", quantityMl = 12_500, totalAmountPaisa = 212_500))
            milk.saveTransaction(MilkTransactionEntity(type = "BUYER_OUT", buyerId = "B1", businessDate = day, session = "EVENING", quantityMl = 5_000, totalAmountPaisa = 100_000))
            milk.saveTransaction(MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = "S1", businessDate = day + 1, session = "MORNING", quantityMl = 9_000))
            val cash = CashLedgerRepository(database)
            cash.saveCashEntry(CashLedgerEntity(type = "EXPENSE", flow = "OUT", businessDate = day, amountPaisa = 30_000))
            cash.saveCashEntry(CashLedgerEntity(type = "CASH_IN", flow = "IN", businessDate = day, amountPaisa = 100_000))
        }

        val viewModel = ReportsViewModel(app)
        viewModel.updateStartDateText("2021-03-15")
        viewModel.updateEndDateText(" 2021-03-15 ")
        viewModel.applyCustomRange()
        waitFor { viewModel.uiState.value.milkInMl == 12_500L && viewModel.uiState.value.cashInPaisa == 100_000L }
        with(viewModel.uiState.value) {
            assertEquals(5_000L, milkOutMl)
            assertEquals(212_500L, milkPurchaseAmountPaisa)
            assertEquals(30_000L, expensesPaisa)
            assertEquals(70_000L, netCashMovementPaisa)
            assertEquals(70_000L, cashInHandPaisa)
        }

        viewModel.updateStartDateText("2021-03-16")
        viewModel.applyCustomRange()
        assertEquals("Start date cannot be after end date.", viewModel.uiState.value.rangeError)
        assertEquals(LocalDate.of(2021, 3, 15).toEpochDay(), viewModel.uiState.value.startDateEpochDay)
    }
}

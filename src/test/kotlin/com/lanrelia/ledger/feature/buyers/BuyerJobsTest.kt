package com.lanrelia.ledger.feature.buyers

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.resetDatabaseProvider
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.feature.reports.ShadowPdfDocumentNatives
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One test per buyer job, driven through the view models the buyer screens use. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocumentNatives::class])
class BuyerJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseProvider.getDatabase(app)
    private val buyers = BuyerRepository(db)
    private val balances = PartyLedgerRepository(db)
    private val collectors = CoroutineScope(Dispatchers.Main)

    @After
    fun tearDown() {
        collectors.cancel()
        resetDatabaseProvider()
    }

    /** Runs the main looper until the state matches (the view models post to Main; Room answers on its own threads). */
    private fun <T> await(flow: StateFlow<T>, condition: (T) -> Boolean): T {
        collectors.launch { flow.collect { } }
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition(flow.value)) return flow.value
            Thread.sleep(10)
        }
        throw AssertionError("state never matched: ${flow.value}")
    }

    private fun handle(id: String) = SavedStateHandle(mapOf("buyerId" to id))

    private fun balance(id: String) = runBlocking { balances.observeBuyerBalance(id).first() }

    /** Adds a buyer the way AddBuyerScreen does and returns its id. */
    private fun addBuyer(name: String, rate: String = "", opening: String = ""): String {
        val add = AddBuyerViewModel(app)
        add.updateName(name)
        add.updateDefaultRate(rate)
        add.updateOpeningBalance(opening)
        add.saveBuyer()
        return await(add.uiState) { it.saveSuccess }.buyerId
    }

    private fun receive(id: String, rupees: String, method: String = "CASH") {
        val receipt = BuyerReceiptViewModel(app, handle(id))
        await(receipt.uiState) { it.buyer != null && it.currentBalancePaisa > 0 }
        receipt.updateAmount(rupees)
        receipt.updatePaymentMethod(method)
        receipt.saveReceipt()
        await(receipt.uiState) { it.saveSuccess }
    }

    /** 10 L of milk in stock, received from a supplier. */
    private fun stockTenLiters() = runBlocking {
        val supplier = SupplierEntity(name = "Supplier").also { SupplierRepository(db).saveSupplier(it) }
        MilkTransactionRepository(db).saveTransaction(
            MilkTransactionEntity(
                type = "SUPPLIER_IN", supplierId = supplier.id, businessDate = LocalDate.now().toEpochDay(),
                session = "MORNING", quantityMl = 10_000, totalAmountPaisa = 100_000
            )
        )
    }

    private fun sell(id: String, liters: String): BuyerMilkSaleViewModel {
        val sale = BuyerMilkSaleViewModel(app, handle(id))
        await(sale.uiState) { it.buyer != null && it.availableMilkMl > 0 }
        sale.updateQuantity(liters)
        sale.saveSale()
        return sale
    }

    @Test
    fun addWithOpeningBalanceAndEdit_emptyNameRefused() {
        val add = AddBuyerViewModel(app)
        add.saveBuyer()
        assertEquals(AddBuyerError.NAME_REQUIRED, add.uiState.value.error)

        val id = addBuyer(" Bilal ", rate = "150", opening = "500")
        val saved = runBlocking { buyers.observeBuyerById(id).first() }!!
        assertEquals(Triple("Bilal", 15_000L, 50_000L), Triple(saved.name, saved.defaultRatePaisa, saved.openingBalancePaisa))
        assertEquals(50_000L, balance(id))

        val edit = EditBuyerViewModel(app, handle(id))
        assertEquals("150", await(edit.uiState) { !it.isLoading }.defaultRateRupees)
        edit.updateName(" ")
        edit.saveBuyer()
        assertEquals(EditBuyerError.NAME_REQUIRED, edit.uiState.value.error)
        edit.updateName("Bilal Dairy")
        edit.updateDefaultRate("160")
        edit.saveBuyer()
        await(edit.uiState) { it.saveSuccess }
        val edited = runBlocking { buyers.observeBuyerById(id).first() }!!
        assertEquals(Triple("Bilal Dairy", 16_000L, 50_000L), Triple(edited.name, edited.defaultRatePaisa, edited.openingBalancePaisa))
    }

    @Test
    fun sellMilkWithinStock_overStockRefused() {
        stockTenLiters()
        val id = addBuyer("Bilal", rate = "120")
        val sale = sell(id, "12")
        assertEquals("120", sale.uiState.value.rateRupeesPerLiter)
        assertEquals(BuyerMilkSaleError.INSUFFICIENT_STOCK, sale.uiState.value.error)

        sale.updateQuantity("2.5")
        assertEquals(30_000L, sale.uiState.value.calculatedAmountPaisa)
        sale.saveSale()
        await(sale.uiState) { it.saveSuccess }
        assertEquals(7_500L, await(sale.uiState) { it.availableMilkMl < 10_000 }.availableMilkMl)
        assertEquals(30_000L, balance(id))
    }

    @Test
    fun deleteASaleFromHistory() {
        stockTenLiters()
        val id = addBuyer("Bilal", rate = "120")
        await(sell(id, "2").uiState) { it.saveSuccess }
        val history = BuyerMilkHistoryViewModel(app, handle(id))
        val listed = await(history.uiState) { it.transactions.isNotEmpty() }
        assertEquals(listOf(2_000L, 24_000L, 2_000L), listOf(listed.totalQuantityMl, listed.totalAmountPaisa, listed.morningQuantityMl))

        history.deleteTransaction(listed.transactions.single().id)
        assertEquals(0L, await(history.uiState) { it.transactions.isEmpty() }.totalAmountPaisa)
        assertEquals(0L, balance(id))
    }

    @Test
    fun receivePayment_moreThanBalanceRefused() {
        val id = addBuyer("Bilal", opening = "500")
        val receipt = BuyerReceiptViewModel(app, handle(id))
        await(receipt.uiState) { it.currentBalancePaisa == 50_000L }
        receipt.updateAmount("600")
        receipt.saveReceipt()
        assertEquals(BuyerReceiptError.AMOUNT_EXCEEDS_BALANCE, receipt.uiState.value.error)

        receive(id, "200", "BANK")
        assertEquals(30_000L, balance(id))
        await(receipt.uiState) { it.currentBalancePaisa == 30_000L }
        receipt.useFullBalance()
        assertEquals("300", receipt.uiState.value.amountRupees)
    }

    @Test
    fun ledgerRunningBalanceAndPdf() {
        val id = addBuyer("Bilal", opening = "500")
        receive(id, "200", "BANK")
        val state = await(BuyerLedgerViewModel(app, handle(id)).uiState) { it.rows.size == 2 }
        // Newest first: the payment, then the opening balance.
        assertEquals(listOf(30_000L, 50_000L), state.rows.map { it.runningBalancePaisa })
        assertEquals(listOf("BANK", null), state.rows.map { it.paymentMethod })
        assertEquals(Triple(30_000L, 50_000L, 20_000L), Triple(state.currentBalancePaisa, state.totalIncreasePaisa, state.totalDecreasePaisa))
        assertEquals("%PDF", String(BuyerLedgerPdfExporter.createPdfBytes(state), 0, 4, Charsets.US_ASCII))
    }

    @Test
    fun deleteAReceiptFromTheLedger() {
        val id = addBuyer("Bilal", opening = "500")
        receive(id, "200")
        val ledger = BuyerLedgerViewModel(app, handle(id))
        val rows = await(ledger.uiState) { it.rows.size == 2 }.rows
        // Only cash-backed payments can be deleted; the opening balance row is left alone.
        ledger.deleteReceiptEntry(rows.single { it.entry.entryType == "OPENING_BALANCE" })
        assertNull(ledger.uiState.value.deletingEntryId)

        ledger.deleteReceiptEntry(rows.single { it.entry.entryType == "BUYER_PAYMENT" })
        val after = await(ledger.uiState) { it.rows.size == 1 && it.deletingEntryId == null }
        assertFalse(after.deleteError)
        assertEquals(50_000L, after.currentBalancePaisa)
    }

    @Test
    fun archiveHidesTheBuyer() {
        val id = addBuyer("Bilal")
        val list = BuyersViewModel(app)
        list.updateSearchQuery("bil")
        assertEquals(listOf(id), await(list.uiState) { it.searchQuery == "bil" && it.buyers.isNotEmpty() }.buyers.map { it.id })
        list.clearSearch()
        await(list.uiState) { it.searchQuery == "" && it.buyers.isNotEmpty() }

        val details = BuyerDetailsViewModel(app, handle(id))
        assertEquals("Bilal", await(details.uiState) { !it.isLoading }.buyer?.name)
        var archived = false
        details.archiveBuyer { archived = true }
        await(list.uiState) { archived && it.buyers.isEmpty() }
    }
}

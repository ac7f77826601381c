/*
 * Tests the repositories together on one Robolectric database, checking that saving and deleting
 * milk, cash, feed and settlement records moves party balances, advance balances, feed stock and
 * settlement state as expected. Each test writes through the repositories and reads each observed
 * flow once with first(), so an assertion sees the state after the preceding writes. The refusal
 * cases also check that nothing is stored. After each test the database is closed and then the
 * provider is reset.
 */
package com.lanrelia.ledger.data.repository

import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.resetDatabaseProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * JUnit makes a new test instance per test method, so each test takes its database from
     * DatabaseProvider here, and every repository field below is built on that same database.
     */
    private val db: AppDatabase = DatabaseProvider.getDatabase(ApplicationProvider.getApplicationContext())
    private val suppliers = SupplierRepository(db)
    private val milk = MilkTransactionRepository(db)
    private val cash = CashLedgerRepository(db)
    private val ledger = PartyLedgerRepository(db)
    private val feed = FeedRepository(db)
    /**
     * One fixed business date for every entry a test makes, unless the test passes another date.
     */
    private val day = 20_000L

    @After
    fun closeDatabase() {
        // The database is closed before the provider is reset, which is the order this teardown
        // keeps.
        db.close()
        resetDatabaseProvider()
    }

    /**
     * Every milk entry falls on the shared date in the MORNING session. The amount defaults to 0,
     * so entries made only for quantity carry no money.
     */
    private fun milkTx(type: String, ml: Long, amount: Long = 0, supplierId: String? = null, buyerId: String? = null) =
        MilkTransactionEntity(type = type, supplierId = supplierId, buyerId = buyerId, businessDate = day, session = "MORNING", quantityMl = ml, totalAmountPaisa = amount)

    /**
     * The date can be overridden so that the dashboard test can place a cash entry on the day
     * before.
     */
    private fun cashEntry(type: String, flow: String, amount: Long, supplierId: String? = null, buyerId: String? = null, date: Long = day) =
        CashLedgerEntity(type = type, flow = flow, supplierId = supplierId, buyerId = buyerId, businessDate = date, amountPaisa = amount)

    @Test
    fun supplierBalanceCountsOpeningMilkPaymentsAndFeedButKeepsAdvancesApart() = runBlocking<Unit> {
        // The padded name is stored trimmed, as the check below on the read-back name shows.
        val supplier = SupplierEntity(name = " Ali ", openingBalancePaisa = 10_000)
        suppliers.saveSupplier(supplier)
        val item = FeedItemEntity(name = "Wanda").also { feed.saveFeedItem(it) }
        val milkIn = milkTx("SUPPLIER_IN", 1_500, 7_500, supplierId = supplier.id).also { milk.saveTransaction(it) }
        cash.saveCashEntry(cashEntry("SUPPLIER_PAYMENT", "OUT", 5_000, supplierId = supplier.id))
        cash.saveCashEntry(cashEntry("SUPPLIER_ADVANCE", "OUT", 2_000, supplierId = supplier.id))
        feed.issueFeedToSupplier(item.id, supplier.id, day, quantityX1000 = 2_500, ratePaisaPerUnit = 3_333) // 8332.5 -> 8332
        assertEquals("Ali", suppliers.observeSupplierById(supplier.id).first()!!.name)
        // 10_000 opening + 7_500 milk − 5_000 payment − 8_332 feed gives 4_168. The 2_000 advance
        // is left out here.
        assertEquals(10_000 + 7_500 - 5_000 - 8_332L, ledger.observeSupplierBalance(supplier.id).first())
        // The advance is counted on its own balance and not in the main balance.
        assertEquals(2_000L, ledger.observeSupplierAdvanceBalance(supplier.id).first())

        // A negative opening balance (supplier credit) replaces the opening row; a deleted milk entry takes its ledger row.
        suppliers.saveSupplier(supplier.copy(openingBalancePaisa = -3_000))
        milk.deleteTransaction(milkIn.id)
        // With the opening balance at −3_000 and the milk row gone, the balance is −3_000 − 5_000
        // − 8_332 = −16_332.
        assertEquals(-3_000 - 5_000 - 8_332L, ledger.observeSupplierBalance(supplier.id).first())

        // Supplier milk without a supplier is refused and nothing is stored.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { milk.saveTransaction(milkTx("SUPPLIER_IN", 1_000, 5_000)) } }
        // The count is 0 because the one earlier milk entry was deleted and the refused entry was
        // never stored.
        assertEquals(0, milk.observeAllTransactions().first().size)
    }

    @Test
    fun buyerBalanceCountsOpeningMilkReceiptsAdvancesAndRefunds() = runBlocking<Unit> {
        val buyer = BuyerEntity(name = "Bilal").also { BuyerRepository(db).saveBuyer(it) }
        ledger.saveLedgerEntry(
            PartyLedgerEntity(partyType = "BUYER", buyerId = buyer.id, businessDate = day, entryType = "OPENING_BALANCE", balanceEffect = "INCREASE", amountPaisa = 1_000)
        )
        milk.saveTransaction(milkTx("BUYER_OUT", 3_000, 6_000, buyerId = buyer.id))
        val receipt = cashEntry("BUYER_RECEIPT", "IN", 2_500, buyerId = buyer.id).also { cash.saveCashEntry(it) }
        cash.saveCashEntry(cashEntry("BUYER_ADVANCE", "IN", 1_000, buyerId = buyer.id))
        cash.saveCashEntry(cashEntry("BUYER_REFUND", "OUT", 500, buyerId = buyer.id))
        // Milk sold raises what the buyer owes. Receipts and advances lower it and a refund raises
        // it: 1_000 + 6_000 − 2_500 − 1_000 + 500 = 4_000.
        assertEquals(1_000 + 6_000 - 2_500 - 1_000 + 500L, ledger.observeBuyerBalance(buyer.id).first())

        cash.deleteCashEntry(receipt.id)
        // Deleting the receipt also removes its effect, so the balance goes back up by 2_500 to
        // 6_500.
        assertEquals(1_000 + 6_000 - 1_000 + 500L, ledger.observeBuyerBalance(buyer.id).first())
        // A buyer receipt with no buyer is refused.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { cash.saveCashEntry(cashEntry("BUYER_RECEIPT", "IN", 100)) } }
        // A zero amount is refused even for an expense, which has no party.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { cash.saveCashEntry(cashEntry("EXPENSE", "OUT", 0)) } }
    }

    @Test
    fun dashboardShowsTheDaysMilkAndCashWithRunningStockAndCashInHand() = runBlocking<Unit> {
        val supplier = SupplierEntity(name = "Ali").also { suppliers.saveSupplier(it) }
        val buyer = BuyerEntity(name = "Bilal").also { BuyerRepository(db).saveBuyer(it) }
        milk.saveTransaction(milkTx("SUPPLIER_IN", 10_000, supplierId = supplier.id))
        milk.saveTransaction(milkTx("BUYER_OUT", 6_000, buyerId = buyer.id))
        milk.saveTransaction(milkTx("SPOILAGE", 500))
        milk.saveTransaction(milkTx("ADJUSTMENT_IN", 200))
        cash.saveCashEntry(cashEntry("BUYER_RECEIPT", "IN", 10_000, buyerId = buyer.id))
        cash.saveCashEntry(cashEntry("EXPENSE", "OUT", 3_000))
        cash.saveCashEntry(cashEntry("SUPPLIER_PAYMENT", "OUT", 2_000, supplierId = supplier.id))
        cash.saveCashEntry(cashEntry("CASH_ADJUSTMENT", "IN", 500, date = day - 1))

        // Stock is 10_000 in − 6_000 sold − 500 spoiled + 200 adjusted in = 3_700. The day's cash
        // is 10_000 in and 2_000 + 3_000 = 5_000 out. The last figure, 5_500, is 500 + 10_000 −
        // 5_000, so it also counts the adjustment from the day before.
        assertEquals(
            DashboardSummary(1, 1, 10_000, 6_000, 500, 3_700, 10_000, 5_000, 3_000, 5_500),
            DashboardRepository(db).observeDashboard(day).first()
        )
    }

    @Test
    fun feedStockFollowsPurchasesIssuesAndReturns() = runBlocking<Unit> {
        val supplier = SupplierEntity(name = "Ali").also { suppliers.saveSupplier(it) }
        val item = FeedItemEntity(name = "Wanda").also { feed.saveFeedItem(it) }
        // Quantities are in thousandths of a unit here: 5_000 is five units at 2_000 each.
        feed.purchaseFeed(item.id, day, quantityX1000 = 5_000, ratePaisaPerUnit = 2_000)
        feed.issueFeedToSupplier(item.id, supplier.id, day, quantityX1000 = 2_000, ratePaisaPerUnit = 2_500)
        feed.buyAndIssueDirectlyToSupplier(item.id, supplier.id, day, 1_000, purchaseRatePaisaPerUnit = 2_000, supplierRatePaisaPerUnit = 2_600)
        feed.returnFeedFromSupplier(item.id, supplier.id, day, quantityX1000 = 500, ratePaisaPerUnit = 2_500)
        // The purchase and the return raise stock and the issue lowers it: 5_000 − 2_000 + 500 =
        // 3_500. The direct buy-and-issue leaves stock unchanged.
        assertEquals(5_000 - 2_000 + 500L, feed.observeCurrentItemStock(item.id).first())
        // Feed charged to the supplier lowers the balance: 2 units × 2_500 = 5_000 and 1 unit ×
        // 2_600 = 2_600. The returned half unit × 2_500 credits back 1_250, giving −6_350.
        assertEquals(-5_000 - 2_600 + 1_250L, ledger.observeSupplierBalance(supplier.id).first())
        assertThrows(IllegalArgumentException::class.java) {
            // A direct buy-and-issue of zero quantity is refused.
            runBlocking { feed.buyAndIssueDirectlyToSupplier(item.id, supplier.id, day, 0, 2_000, 2_600) }
        }
    }

    @Test
    fun settlementTakesPaymentsUpToTheRemainderAndFinalizesByTheSupplierTerms() = runBlocking<Unit> {
        val settlements = SettlementRepository(db)
        val supplier = SupplierEntity(name = "Ali")
        // These starting terms do not carry a balance forward, so a settlement with a remainder
        // cannot be finalized until the terms are changed below.
        val terms = SupplierPaymentTermsEntity(supplierId = supplier.id, paymentCycle = "MONTHLY", allowAdvance = false, carryForwardBalance = false)
        suppliers.saveSupplierWithTerms(supplier, terms)
        // Net payable 10_000 with 4_000 already paid leaves 6_000 outstanding.
        val settlement = SettlementEntity(
            supplierId = supplier.id, periodStartDate = day - 30, periodEndDate = day, settlementDate = day,
            netPayablePaisa = 10_000, paidAmountPaisa = 4_000
        )
        settlements.saveSettlement(settlement)
        // Reads back the three fields every settlement assertion checks: status, amount paid and
        // carry-forward.
        suspend fun saved() = settlements.observeSettlementById(settlement.id).first()!!.let { listOf(it.status, it.paidAmountPaisa, it.carryForwardPaisa) }

        // 7_000 is more than the 6_000 outstanding, so the payment is refused.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { settlements.recordSettlementPayment(settlement.id, 7_000, day) } }
        settlements.recordSettlementPayment(settlement.id, 2_500, day)
        // 4_000 + 2_500 = 6_500 paid leaves 3_500, and the status is PARTIAL.
        assertEquals(listOf("PARTIAL", 6_500L, 3_500L), saved())
        // Only the payment's 2_500 shows on the supplier balance. Saving the settlement added
        // nothing to it.
        assertEquals(-2_500L, ledger.observeSupplierBalance(supplier.id).first())
        // Deleting the payment's cash entry removes its ledger row too.
        cash.deleteCashEntry(cash.observeSupplierCashLedger(supplier.id).first().single().id)
        assertEquals(0L, ledger.observeSupplierBalance(supplier.id).first())

        // A remainder is carried forward only when the supplier's terms allow it.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { settlements.finalizeSettlement(settlement.id) } }
        suppliers.saveSupplierWithTerms(supplier, terms.copy(carryForwardBalance = true))
        settlements.finalizeSettlement(settlement.id)
        // Finalizing under carry-forward terms marks the settlement CARRIED_FORWARD with the 3_500
        // remainder. The paid amount stays at 6_500 even though the cash entry was deleted.
        assertEquals(listOf("CARRIED_FORWARD", 6_500L, 3_500L), saved())
        // Once finalized, the settlement refuses further payments.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { settlements.recordSettlementPayment(settlement.id, 1_000, day) } }

        val full = settlement.copy(id = "S2", netPayablePaisa = 5_000, paidAmountPaisa = 0)
        settlements.saveSettlement(full)
        // Paying the whole 5_000 marks the settlement PAID with nothing carried forward.
        settlements.recordSettlementPayment(full.id, 5_000, day)
        assertEquals(listOf("PAID", 5_000L, 0L), settlements.observeSettlementById(full.id).first()!!.let { listOf(it.status, it.paidAmountPaisa, it.carryForwardPaisa) })

        // Removing the terms queues the DELETE under the id the terms were stored and queued under.
        SupplierPaymentTermsRepository(db).deletePaymentTerms(supplier.id)
        assertEquals(null, suppliers.observePaymentTermsBySupplier(supplier.id).first())
        // The two saveSupplierWithTerms calls each queued an UPSERT and the delete queued a
        // DELETE, all under the same TERMS_ id, in that order.
        assertEquals(
            listOf("TERMS_${supplier.id}" to "UPSERT", "TERMS_${supplier.id}" to "UPSERT", "TERMS_${supplier.id}" to "DELETE"),
            db.syncOutboxDao().getPendingItemsByType("SUPPLIER_PAYMENT_TERMS").map { it.entityId to it.operation }
        )
    }
}

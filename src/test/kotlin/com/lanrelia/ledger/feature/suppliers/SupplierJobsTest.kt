/*
 * Exercises each supplier job, from receiving milk to archiving, through its view model, with the
 * matching screen composed in a bare ComponentActivity as navigation would show it. Suppliers are
 * written straight through SupplierRepository with unique names, then each test calls view model
 * methods and waits on their StateFlows. The waits spin the main looper by hand, because the view
 * models post to Main while the database answers on other threads. Collectors started by await all
 * live in one scope, cancelled in tearDown before the database provider is reset.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import android.graphics.pdf.PdfDocument
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.data.repository.FeedRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.feature.feed.SupplierFeedIssueScreen
import com.lanrelia.ledger.feature.feed.SupplierFeedIssueViewModel
import com.lanrelia.ledger.feature.reports.ShadowPdfDocumentNatives
import com.lanrelia.ledger.resetDatabaseProvider
import java.io.OutputStream
import java.time.LocalDate
import java.util.UUID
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** One test per supplier job, driven through the view models the supplier screens use. */
@RunWith(RobolectricTestRunner::class)
class SupplierJobsTest {
    /**
     * JUnit makes a new instance for each test, so these are looked up again after the previous
     * test's reset.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseProvider.getDatabase(app)
    private val suppliers = SupplierRepository(db)
    /**
     * Collectors launched by await run here on Main; cancelling the scope in tearDown keeps them
     * from outliving their test.
     */
    private val collectors = CoroutineScope(Dispatchers.Main)

    @After
    fun tearDown() {
        collectors.cancel()
        resetDatabaseProvider()
    }

    /** Runs the main looper until the condition holds (the view models post to Main; Room answers on its own threads). */
    private fun until(condition: () -> Boolean) {
        // At most 600 rounds with a 10 ms sleep each, about six seconds plus the idling time,
        // before it fails.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition never held")
    }

    private fun <T> await(flow: StateFlow<T>, condition: (T) -> Boolean): T {
        // A collector that does nothing keeps the flow subscribed, so a state flow that only
        // updates while collected keeps updating; each call adds one more.
        collectors.launch { flow.collect { } }
        until { condition(flow.value) }
        return flow.value
    }

    /** Draws a screen in an activity, as navigation would, and lets it settle. */
    private fun show(content: @Composable () -> Unit) {
        // setup() takes the activity through create, start and resume before the content is set.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The view models read the supplier's id from the "supplierId" key of their saved state.
     */
    private fun handle(id: String) = SavedStateHandle(mapOf("supplierId" to id))

    private fun newSupplier(
        rateMode: String = "FIXED",
        allowAdvance: Boolean = true,
        cycle: String = "ON_DEMAND"
    ): String = runBlocking {
        // A UUID in the name keeps suppliers distinct; only FIXED mode gets the 15000 paisa rate,
        // Rs 150 a litre, while fat and SNF rates are Rs 8 and Rs 3.
        val supplier = SupplierEntity(
            name = "Supplier ${UUID.randomUUID()}", rateMode = rateMode,
            fixedRatePaisa = if (rateMode == "FIXED") 15000 else 0, fatRatePaisa = 800, snfRatePaisa = 300
        )
        // Stores the supplier together with payment terms carrying the cycle and advance flag
        // given here.
        suppliers.saveSupplierWithTerms(
            supplier,
            SupplierPaymentTermsEntity(supplierId = supplier.id, paymentCycle = cycle, allowAdvance = allowAdvance, carryForwardBalance = true),
            true
        )
        supplier.id
    }

    private fun receiveMilk(id: String, liters: String, fat: String = "", snf: String = "") {
        val vm = SupplierMilkEntryViewModel(app, handle(id))
        var saved = false
        show { SupplierMilkEntryScreen(vm, onSaveSuccess = { saved = true }) }
        await(vm.uiState) { !it.isLoadingSupplier }
        vm.updateQuantityLiters(liters)
        vm.updateFat(fat)
        vm.updateSnf(snf)
        vm.saveMilkEntry()
        // Stops on either outcome, so a refused save fails the assertion below instead of timing
        // out.
        until { saved || vm.uiState.value.error != null }
        assertTrue(saved)
    }

    private fun ledger(id: String) = SupplierLedgerViewModel(app, handle(id)).uiState

    @Test
    fun receiveMilk_fixedAndFatSnf_ledgerBalance() {
        val fixed = newSupplier()
        receiveMilk(fixed, "10")
        val fixedLedger = SupplierLedgerViewModel(app, handle(fixed))
        show { SupplierLedgerScreen(fixedLedger) }
        // 10 L at the fixed 15000 paisa a litre gives a balance of 150000 paisa, Rs 1,500.
        assertEquals(150000L, await(fixedLedger.uiState) { !it.isLoading && it.items.isNotEmpty() }.currentBalancePaisa)

        // Fat 4.5 at Rs 8 plus SNF 8.5 at Rs 3 = Rs 61.50 a litre; 2 L = Rs 123.
        val fatSnf = newSupplier(rateMode = "FAT_SNF")
        receiveMilk(fatSnf, "2", fat = "4.5", snf = "8.5")
        assertEquals(12300L, await(ledger(fatSnf)) { !it.isLoading && it.items.isNotEmpty() }.currentBalancePaisa)
    }

    @Test
    fun milkHistory_deleteEntry() {
        val id = newSupplier()
        receiveMilk(id, "3")
        val history = SupplierMilkHistoryViewModel(app, handle(id))
        show { SupplierMilkHistoryScreen(history) }
        val entry = await(history.uiState) { it.transactions.size == 1 }.transactions.single()
        history.deleteTransaction(entry.id)
        // Deleting the only entry brings both the history's total and the ledger balance back to
        // zero.
        assertEquals(0L, await(history.uiState) { it.transactions.isEmpty() }.totalQuantityMl)
        assertEquals(0L, await(ledger(id)) { !it.isLoading }.currentBalancePaisa)
    }

    @Test
    fun paySupplier_andGiveAdvance() {
        val id = newSupplier()
        receiveMilk(id, "10")
        val pay = SupplierPaymentViewModel(app, handle(id))
        var saves = 0
        show { SupplierPaymentScreen(pay, onSaveSuccess = { saves++ }) }
        // Waits for the balance from the 10 L received before any amount is entered.
        await(pay.uiState) { it.currentBalancePaisa == 150000L }
        pay.updateAmount("2000")
        pay.savePayment()
        // Rs 2000 is 200000 paisa, above the 150000 balance, so the refusal is set at once and
        // read without waiting.
        assertEquals(SupplierPaymentError.AMOUNT_EXCEEDS_BALANCE, pay.uiState.value.error)
        pay.updateAmount("500")
        pay.savePayment()
        until { saves == 1 }
        // Paying Rs 500, 50000 paisa, leaves 150000 - 50000 = 100000.
        assertEquals(100000L, await(pay.uiState) { it.currentBalancePaisa != 150000L }.currentBalancePaisa)

        val advance = SupplierAdvanceViewModel(app, handle(id))
        show { SupplierAdvanceScreen(advance, onSaveSuccess = { saves++ }) }
        await(advance.uiState) { !it.isLoading }
        advance.updateAmount("300")
        advance.saveAdvance()
        until { saves == 2 }
        // Rs 300 given as an advance is 30000 paisa of advance balance.
        assertEquals(30000L, await(advance.uiState) { it.advanceBalancePaisa != 0L }.advanceBalancePaisa)
        advance.updateMode(SupplierAdvanceMode.RECOVER)
        advance.updateAmount("400")
        advance.saveAdvance()
        // Recovering Rs 400 would take more than the 30000 paisa advanced, so it is refused.
        assertEquals(SupplierAdvanceError.RECOVERY_EXCEEDS_ADVANCE, advance.uiState.value.error)

        // A supplier whose terms refuse advances cannot be given one.
        val refused = SupplierAdvanceViewModel(app, handle(newSupplier(allowAdvance = false)))
        await(refused.uiState) { !it.isLoading }
        refused.updateAmount("100")
        refused.saveAdvance()
        assertEquals(SupplierAdvanceError.ADVANCE_NOT_ALLOWED, refused.uiState.value.error)
    }

    @Test
    @Config(shadows = [PdfPagesText::class])
    fun ledgerPdf_hasTheRows() {
        val id = newSupplier()
        receiveMilk(id, "10")
        val pay = SupplierPaymentViewModel(app, handle(id))
        await(pay.uiState) { it.currentBalancePaisa == 150000L }
        pay.updateAmount("400")
        pay.savePayment()
        // Waits for the payment to finish so the ledger holds both rows before it is read.
        await(pay.uiState) { it.saveSuccess }
        val state = await(ledger(id)) { it.items.size == 2 }
        // drawn is a static list shared by every document, so it is emptied just before this
        // export.
        PdfPagesText.drawn.clear()
        val pdf = SupplierLedgerPdfExporter.createPdfBytes(state)
        assertEquals("%PDF", String(pdf, 0, 4, Charsets.US_ASCII))
        val drawn = PdfPagesText.drawn
        assertTrue(drawn.toString(), drawn.containsAll(listOf("Milk Received", "Supplier Payment", "Page 1")))
    }

    @Test
    fun settlement_thenPaymentAndFinalize() {
        val id = newSupplier()
        receiveMilk(id, "10")
        val settlement = SupplierSettlementViewModel(app, handle(id))
        var created = false
        show { SupplierSettlementScreen(settlement, onSaveSuccess = { created = true }) }
        val preview = await(settlement.uiState) { it.milkAmountPaisa == 150000L }
        // With nothing settled before, the preview's period ends today and the net payable equals
        // the 150000 paisa milk amount.
        assertEquals(LocalDate.now().toEpochDay(), preview.periodEndDate)
        assertEquals(150000L, preview.netPayablePaisa)
        settlement.createSettlement()
        until { created }

        val payment = SupplierSettlementPaymentViewModel(app, handle(id))
        var finalized = false
        show { SupplierSettlementPaymentScreen(payment, onFinalizeSuccess = { finalized = true }) }
        await(payment.uiState) { it.settlement != null }
        payment.updateAmount("600")
        payment.recordPayment()
        // Recording Rs 600, 60000 paisa, against the 150000 settlement leaves 90000 to pay.
        assertEquals(90000L, await(payment.uiState) { it.remainingPaisa == 90000L }.remainingPaisa)
        payment.finalizeSettlement()
        until { finalized || payment.uiState.value.error != null }
        assertTrue(finalized)
        // After finalizing, the unpaid 90000 paisa is the supplier's ledger balance.
        assertEquals(90000L, await(ledger(id)) { it.currentBalancePaisa == 90000L }.currentBalancePaisa)
    }

    @Test
    fun feedFromStock_lowersStockAndBalance() {
        val id = newSupplier()
        receiveMilk(id, "10")
        val feeds = FeedRepository(db)
        val item = FeedItemEntity(name = "Khal ${UUID.randomUUID()}", defaultRatePaisa = 200000, trackStock = true)
        runBlocking {
            feeds.saveFeedItem(item)
            feeds.purchaseFeed(item.id, LocalDate.now().toEpochDay(), 5000, 180000)
        }
        val issue = SupplierFeedIssueViewModel(app, handle(id))
        var issued = false
        show { SupplierFeedIssueScreen(issue, onSaveSuccess = { issued = true }) }
        await(issue.uiState) { state -> state.feedItems.any { it.id == item.id } }
        issue.selectItem(item.id)
        await(issue.uiState) { it.currentStockX1000 == 5000L }
        issue.updateQuantity("2")
        issue.issueFeed()
        until { issued }
        // Issuing 2 takes 2000 off the 5000 in stock, leaving 3000.
        assertEquals(3000L, runBlocking { feeds.observeCurrentItemStock(item.id).first() })
        // 2 at the item's 200000 paisa default rate is 400000, set against the 150000 for milk, so
        // the balance goes to -250000.
        assertEquals(150000L - 400000L, await(ledger(id)) { !it.isLoading && it.currentBalancePaisa != 150000L }.currentBalancePaisa)
    }

    @Test
    fun archive_hidesSupplier() {
        val id = newSupplier()
        val kept = newSupplier()
        val details = SupplierDetailsViewModel(app, handle(id))
        var archived = false
        show { SupplierDetailsScreen(details, onArchived = { archived = true }) }
        await(details.uiState) { it.supplier != null }
        details.archiveSupplier()
        until { archived }
        val list = SupplierViewModel(app)
        show { SuppliersScreen(list) }
        // Waiting for the kept supplier makes sure the list has loaded before the archived one's
        // absence is checked.
        val listed = await(list.uiState) { state -> state.suppliers.any { it.id == kept } }.suppliers
        assertFalse(listed.any { it.id == id })
    }
}

/**
 * PdfDocument stand-in for tests: as ShadowPdfDocumentNatives (no PDF natives here), and each finished page's
 * drawn text is kept, so the rows can be read back.
 */
@Implements(PdfDocument::class)
class PdfPagesText {
    /**
     * The PdfDocument this shadow stands for, injected by Robolectric so its real finishPage can
     * be called.
     */
    @RealObject
    private lateinit var document: PdfDocument

    /**
     * As in ShadowPdfDocumentNatives, these native calls do nothing or return fixed values, so a
     * document can be made without PDF natives.
     */
    @Implementation
    protected fun nativeCreateDocument(): Long = 1L

    @Implementation
    protected fun nativeClose(document: Long) = Unit

    @Implementation
    protected fun nativeFinishPage(document: Long) = Unit

    /**
     * Every write yields only the header "%PDF-1.4" and a newline, whatever pages were drawn.
     */
    @Implementation
    protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) = out.write("%PDF-1.4\n".toByteArray())

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        // The page canvas's shadow keeps a history of drawn text; each event's text is appended
        // before the page is finished.
        val canvas = shadowOf(page.canvas)
        repeat(canvas.textHistoryCount) { drawn += canvas.getDrawnTextEvent(it).text }
        // Calls the unshadowed finishPage, so the real method still runs after the text is taken.
        reflector(Direct::class.java, document).finishPage(page)
    }

    @ForType(PdfDocument::class)
    interface Direct {
        @org.robolectric.util.reflector.Direct
        fun finishPage(page: PdfDocument.Page)
    }

    companion object {
        /**
         * Shared by all documents and tests; nothing here empties it, so readers clear it first.
         */
        val drawn = mutableListOf<String>()

        /**
         * Reuses ShadowPdfDocumentNatives's page start, which returns the native wrapper of a new
         * Canvas.
         */
        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long =
            ShadowPdfDocumentNatives.nativeStartPage(document, width, height, left, top, right, bottom)
    }
}

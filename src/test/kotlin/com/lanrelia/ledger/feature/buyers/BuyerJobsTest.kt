/*
 * Drives the running app through each buyer task from the drawer: adding and editing a buyer,
 * selling milk, deleting a sale, receiving and deleting payments, the ledger PDF export, and
 * archiving. Rows are seeded through the repositories before the UI opens, and the results are
 * then checked on screen or in the ledger. The helpers wait in real time and fetch nodes afresh on
 * every check, because Room and the view models work off the compose clock. A node inside a shown
 * dialog is preferred over other matches, and nodes are clicked only once they are enabled.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.SignedInApp
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.feature.reports.ShadowPdfDocumentNatives
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One test per buyer job: the app is started as MainActivity and driven through the drawer's Buyers list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocumentNatives::class], qualifiers = "w400dp-h800dp")
class BuyerJobsTest {
    /**
     * Order 0 puts the signed-in setup in place before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The database is lazy because rule.activity exists only once the compose rule has started the
     * activity.
     */
    private val db by lazy { DatabaseProvider.getDatabase(rule.activity) }
    /**
     * Today's epoch day, so seeded rows fall on the date the screens show.
     */
    private val today = LocalDate.now().toEpochDay()
    // A name of its own, so the list's search finds this test's buyer.
    private val name = "Bilal-" + UUID.randomUUID().toString().take(6)

    private fun text(id: Int) = rule.activity.getString(id)

    /** Waits in real time for Room's threads and the view models until [done]; the compose clock alone runs ahead of them. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 2_000 rounds of 10 ms each, about 20 seconds, before the wait fails with [what].
        repeat(2_000) {
            rule.waitForIdle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    // A node collection keeps the ids of its first fetch, so each check asks anew.
    private fun shown(t: String, substring: Boolean = true) = rule.onAllNodesWithText(t, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * The node showing [t] in a shown dialog, else the last one (a list's row comes after the search field showing it).
     * A dialog's button is looked for within the dialog, whatever order the windows' nodes come in.
     */
    private fun node(t: String, substring: Boolean = true): SemanticsNodeInteraction {
        waitFor("'$t' not shown") { shown(t, substring) }
        // Only nodes inside a dialog window are matched here, so a confirm button is found ahead
        // of a same-named row behind it.
        val inDialog = rule.onAllNodes(hasText(t, substring) and hasAnyAncestor(isDialog()))
        return if (inDialog.fetchSemanticsNodes().isNotEmpty()) inDialog.onLast() else rule.onAllNodesWithText(t, substring).onLast()
    }

    /** [node] once it takes input: a screen's buttons and fields stay disabled until its data is read. */
    private fun enabledNode(t: String, substring: Boolean) =
        node(t, substring).also { target -> waitFor("'$t' not enabled") { runCatching { target.assertIsEnabled() }.isSuccess } }

    private fun click(t: String) {
        val target = enabledNode(t, substring = false)
        // Scrolls only when the node is off screen. The click itself always happens.
        if (runCatching { target.assertIsDisplayed() }.isFailure) target.performScrollTo()
        target.performClick()
    }

    /**
     * The field is cleared through the enabled node, then fetched again for the input, since a
     * collection keeps its first fetch's ids.
     */
    private fun type(label: String, value: String) = enabledNode(label, substring = true).performTextClearance().also { node(label).performTextInput(value) }

    private fun gone(t: String) = waitFor("'$t' still shown") { !shown(t) }

    private fun openBuyers() {
        // Swiping right opens the navigation drawer.
        rule.onRoot().performTouchInput { swipeRight() }
        click(text(R.string.buyers))
    }

    // The list is searched for this test's buyer, whatever else the database holds.
    private fun openBuyer() {
        openBuyers()
        type(text(R.string.search_buyers), name)
        click(name)
    }

    /** A buyer with an opening balance, stored as AddBuyerViewModel stores it. */
    private fun seedBuyer(openingPaisa: Long = 0): String = runBlocking {
        val buyer = BuyerEntity(name = name, defaultRatePaisa = 12_000, openingBalancePaisa = openingPaisa)
        BuyerRepository(db).saveBuyer(buyer)
        // The opening ledger row is written only for a positive amount, under a fixed
        // OPENING_BUYER_ id.
        if (openingPaisa > 0) {
            PartyLedgerRepository(db).saveLedgerEntry(
                PartyLedgerEntity(
                    id = "OPENING_BUYER_${buyer.id}", partyType = "BUYER", buyerId = buyer.id, businessDate = today,
                    entryType = "OPENING_BALANCE", balanceEffect = "INCREASE", amountPaisa = openingPaisa
                )
            )
        }
        buyer.id
    }

    /** 10 L received from a supplier, and optionally 2 L of it sold to the buyer at Rs. 120. */
    private fun seedMilk(soldTo: String? = null) = runBlocking {
        // Each call saves a new supplier whose 10 L intake gives the stock the sale checks
        // against.
        val supplier = SupplierEntity(name = "Supplier").also { SupplierRepository(db).saveSupplier(it) }
        val milk = MilkTransactionRepository(db)
        milk.saveTransaction(
            MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = supplier.id, businessDate = today, session = "MORNING", quantityMl = 10_000)
        )
        if (soldTo != null) {
            // 2 L at 12_000 paisa per litre is 24_000 paisa, shown as Rs. 240.
            milk.saveTransaction(
                MilkTransactionEntity(
                    type = "BUYER_OUT", buyerId = soldTo, businessDate = today, session = "MORNING",
                    quantityMl = 2_000, ratePaisaPerLiter = 12_000, totalAmountPaisa = 24_000
                )
            )
        }
    }

    private fun seedReceipt(buyerId: String, paisa: Long) = runBlocking {
        CashLedgerRepository(db).saveCashEntry(
            CashLedgerEntity(type = "BUYER_RECEIPT", flow = "IN", buyerId = buyerId, businessDate = today, amountPaisa = paisa, paymentMethod = "BANK")
        )
    }

    @Test
    fun addWithOpeningBalanceAndEdit_emptyNameRefused() {
        openBuyers()
        click(text(R.string.add_buyer))
        // Saving with an empty name must show the name error rather than leave the form.
        click(text(R.string.save_buyer))
        node(text(R.string.buyer_error_name))
        type(text(R.string.buyer_name), name)
        type(text(R.string.buyer_default_rate), "150")
        type(text(R.string.buyer_opening_balance), "500")
        click(text(R.string.save_buyer))

        type(text(R.string.search_buyers), name)
        click(name)
        node("Rs. 500")
        node(text(R.string.buyer_owes_you))
        click(text(R.string.edit_buyer))
        type(text(R.string.buyer_name), "$name Dairy")
        click(text(R.string.save_buyer_changes))
        node("$name Dairy")
        // The buyer's page shows the new name and the 150 rate.
        node("Rs. 150")
    }

    @Test
    fun sellMilkWithinStock_overStockRefused() {
        seedMilk()
        seedBuyer()
        openBuyer()
        click(text(R.string.buyer_milk_sale))
        // 1000 L is more than the 10 L seeded, so the save is refused.
        type(text(R.string.milk_quantity_liters), "1000")
        click(text(R.string.save_milk_sale))
        node(text(R.string.buyer_milk_sale_insufficient_stock))

        type(text(R.string.milk_quantity_liters), "2.5")
        // 2.5 L at the buyer's Rs. 120 rate shows Rs. 300 before the save.
        node("Rs. 300")
        click(text(R.string.save_milk_sale))
        node(text(R.string.buyer_owes_you))
        node("Rs. 300")
    }

    @Test
    fun deleteASaleFromHistory() {
        val id = seedBuyer()
        seedMilk(soldTo = id)
        openBuyer()
        click(text(R.string.buyer_milk_history_title))
        node("Rs. 240")
        // The first click hits the row's Delete. The second finds the dialog's Delete, since node
        // prefers dialog matches.
        click("Delete")
        click("Delete")
        node(text(R.string.buyer_milk_history_empty))
        // Deleting the only sale brings the buyer's balance back to zero.
        assertEquals(0L, runBlocking { PartyLedgerRepository(db).getBuyerBalanceUpToDate(id, today) })
    }

    @Test
    fun receivePayment_moreThanBalanceRefused() {
        seedBuyer(openingPaisa = 50_000)
        openBuyer()
        click(text(R.string.buyer_receipt))
        // Rs. 600 is more than the Rs. 500 (50_000 paisa) opening balance.
        type(text(R.string.receipt_amount), "600")
        click(text(R.string.save_buyer_receipt))
        node(text(R.string.buyer_receipt_exceeds_balance))

        type(text(R.string.receipt_amount), "200")
        click(text(R.string.save_buyer_receipt))
        node(text(R.string.buyer_owes_you))
        // 500 − 200 leaves Rs. 300 owed.
        node("Rs. 300")
    }

    @Test
    fun ledgerRunningBalanceAndPdf() {
        seedReceipt(seedBuyer(openingPaisa = 50_000), 20_000)
        openBuyer()
        click(text(R.string.buyer_ledger_title))
        // Newest first: the payment leaves 300, the opening balance row shows 500.
        node(text(R.string.payment_bank))
        node("Rs. 300")
        node("Rs. 500")

        val uri = Uri.parse("content://test/ledger.pdf")
        val pdf = ByteArrayOutputStream()
        // The PDF is written to this registered stream when the app opens the picked uri.
        shadowOf(rule.activity.contentResolver).registerOutputStream(uri, pdf)
        click(text(R.string.reports_export_pdf))
        val picker = shadowOf(rule.activity).nextStartedActivityForResult.intent
        // The suggested file name is built from the buyer's name.
        assertEquals("DairyKhata_${name}_Ledger.pdf", picker.getStringExtra(Intent.EXTRA_TITLE))
        // Returning the uri as the picker's result makes the app write the file.
        shadowOf(rule.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        node(text(R.string.reports_pdf_saved_successfully))
        // Every PDF file starts with the %PDF header.
        assertEquals("%PDF", String(pdf.toByteArray(), 0, 4, Charsets.US_ASCII))
    }

    @Test
    fun deleteAReceiptFromTheLedger() {
        seedReceipt(seedBuyer(openingPaisa = 50_000), 20_000)
        openBuyer()
        click(text(R.string.buyer_ledger_title))
        click("Delete Payment")
        node(text(R.string.delete_buyer_payment_title))
        click(text(R.string.delete_payment))
        gone("Delete Payment")
        // With the receipt deleted, the balance is back to the Rs. 500 opening amount.
        node("Rs. 500")
    }

    @Test
    fun archiveHidesTheBuyer() {
        seedBuyer()
        openBuyer()
        click(text(R.string.archive_buyer))
        node(text(R.string.archive_buyer_title))
        click(text(R.string.archive_buyer))
        // Back on the list, still searched by name: clearing the search lists the active buyers only.
        click("×")
        gone(name)
    }
}

/*
 * Drives the Reports tab of the signed-in app: applying a date range, checking the totals it
 * shows, refusing a start after the end, and exporting the report as a PDF through the system
 * document picker. Robolectric records the picker's intent instead of opening it, so the tests
 * read its title and action and then hand back a content URI whose output stream is a byte buffer.
 * ShadowPdfDocumentNatives takes the place of PdfDocument's native calls, so the exported bytes
 * are only a PDF header.
 */
package com.lanrelia.ledger.feature.reports

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.SignedInApp
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocumentNatives::class])
class ReportsScreenTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * substring = true, so a node whose text merely contains the label still matches.
     */
    private fun text(id: Int) = rule.onNodeWithText(rule.activity.getString(id), substring = true)

    private fun waitForText(value: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty()
    }

    // The bottom bar's Reports tab (the closed drawer's item comes second).
    private fun openReports() =
        rule.onAllNodes(hasText("Reports") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).onFirst().performClick()

    /**
     * Each field is cleared first because performTextInput adds to what the field already holds.
     */
    private fun typeRange(start: String, end: String) {
        text(R.string.reports_start_date).performTextClearance()
        text(R.string.reports_start_date).performTextInput(start)
        text(R.string.reports_end_date).performTextClearance()
        text(R.string.reports_end_date).performTextInput(end)
        text(R.string.reports_apply_date_range).performClick()
    }

    // The export button stays disabled while the report's figures load.
    private fun exportPdf() {
        rule.waitUntil(20_000) { runCatching { text(R.string.reports_export_pdf).assertIsEnabled() }.isSuccess }
        text(R.string.reports_export_pdf).performScrollTo().performClick()
    }

    @Test
    fun rangeCountsTheDaysMilkAndCashAndRefusesStartAfterEnd() {
        val database = DatabaseProvider.getDatabase(rule.activity)
        // A fixed date keeps the report's figures independent of the day the test runs.
        val day = LocalDate.of(2021, 3, 15).toEpochDay()
        runBlocking {
            SupplierRepository(database).saveSupplier(SupplierEntity(id = "S1", name = "Ali"))
            BuyerRepository(database).saveBuyer(BuyerEntity(id = "B1", name = "Hotel"))
            val milk = MilkTransactionRepository(database)
            // 212,500 paisa is the Rs. 2,125.00 expected for milk received on the day.
            milk.saveTransaction(MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = "S1", businessDate = day, session = "MORNING", quantityMl = 12_500, totalAmountPaisa = 212_500))
            // Falls on the day after the range, so its 9.000 L must not add to the day's 12.500 L.
            milk.saveTransaction(MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = "S1", businessDate = day + 1, session = "MORNING", quantityMl = 9_000))
            milk.saveTransaction(MilkTransactionEntity(type = "BUYER_OUT", buyerId = "B1", businessDate = day, session = "EVENING", quantityMl = 5_000))
            val cash = CashLedgerRepository(database)
            cash.saveCashEntry(CashLedgerEntity(type = "CASH_IN", flow = "IN", businessDate = day, amountPaisa = 100_000))
            cash.saveCashEntry(CashLedgerEntity(type = "EXPENSE", flow = "OUT", businessDate = day, amountPaisa = 30_500))
        }
        openReports()
        typeRange("2021-03-15", "2021-03-15")
        // Rs. 1,000.00 in less Rs. 305.00 out gives the Rs. 695.00 shown; each value is waited for
        // in turn.
        listOf("12.500 L", "5.000 L", "Rs. 2,125.00", "Rs. 1,000.00", "Rs. 305.00", "Rs. 695.00").forEach { waitForText(it) }

        typeRange("2021-03-16", "2021-03-15")
        waitForText("Start date cannot be after end date.")
        // The period row and the PDF's name keep the applied range, not the refused one.
        rule.onNodeWithText("2021-03-15 - 2021-03-15").assertExists()
        exportPdf()
        // Takes the picker request the export started; no picker runs.
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals("Report_2021-03-15_2021-03-15.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun reportPdfIsWrittenToThePickedDocument() {
        openReports()
        exportPdf()
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        // Any content URI will do, since the shadow resolver maps it to the buffer registered
        // below.
        val uri = Uri.parse("content://documents/report.pdf")
        val written = ByteArrayOutputStream()
        shadowOf(rule.activity.contentResolver).registerOutputStream(uri, written)
        // Returning RESULT_OK with the URI makes the screen write the PDF into that buffer and
        // report success.
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitForText(rule.activity.getString(R.string.reports_pdf_saved_successfully))
        // The shadowed nativeWriteTo writes "%PDF-1.4" and a newline, so the first four characters
        // are the PDF signature.
        assertEquals("%PDF", written.toString(Charsets.US_ASCII.name()).take(4))
    }
}

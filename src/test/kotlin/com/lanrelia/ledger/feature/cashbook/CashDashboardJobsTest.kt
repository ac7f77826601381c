/*
 * Drives the signed-in app's Ledger, Entry and start screens under Robolectric, finding every
 * control by its shown text. Each test either clicks its way from the start or writes rows
 * straight through the repositories, then reads the result off the screen. click() first waits for
 * its label, so each step runs only after the previous screen has drawn what it needs.
 */
package com.lanrelia.ledger.feature.cashbook

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.SignedInApp
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cash book, cash entry, expense, dashboard and milk entry jobs, driven from the app's start. */
// A tall screen, so the lazy cash book composes its entries below the day's figures.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class CashDashboardJobsTest {
    /**
     * JUnit applies the lower order as the outer rule, so whatever SignedInApp sets up is in place
     * before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the database is looked up from the running activity's application on each use,
     * not when the test object is built.
     */
    private val db get() = DatabaseProvider.getDatabase(compose.activity.application)

    /**
     * Polls the semantics tree for up to 20 seconds until at least count nodes carry exactly this
     * text, and fails with a timeout otherwise.
     */
    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size >= count
    }

    private fun click(text: String) {
        waitFor(text)
        // onNodeWithText needs exactly one match, so a label shown twice fails here even after
        // waitFor has passed.
        compose.onNodeWithText(text).performClick()
    }

    /**
     * The back press goes through the activity's dispatcher on the UI thread, which closes the
     * open form.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Builds the date header in the default locale, e.g. epoch day 0 becomes "Thu, 01 Jan 1970" in
     * English.
     */
    private fun day(epochDay: Long) =
        LocalDate.ofEpochDay(epochDay).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.getDefault()))

    @Test
    fun cashEntryInAndExpenseShowInTheDayTotalsAndCashInHand() {
        click("Ledger")
        click("  Add entry")
        compose.onNodeWithText("Amount").performTextInput("500")
        click("Save entry")
        // The signed text is the cash book row; the plain "Rs. 500.00" checked below is a separate
        // node, since matching is exact.
        waitFor("+Rs. 500.00")
        click("  Add expense")
        click("Feed")
        compose.onNodeWithText("Amount").performTextInput("120")
        click("Save expense")
        waitFor("-Rs. 120.00")
        // Today in 500; the expense counts as cash out and as an expense; cash in hand 500 - 120.
        compose.onNodeWithText("Rs. 500.00").assertExists()
        waitFor("Rs. 120.00", count = 2)
        compose.onNodeWithText("Rs. 380.00").assertExists()
    }

    @Test
    fun zeroAmountAndMissingCategoryAreRefused() {
        click("Ledger")
        click("  Add entry")
        compose.onNodeWithText("Amount").performTextInput("0")
        click("Save entry")
        // The zero amount is refused on save with a message and the form stays open until back()
        // closes it.
        waitFor("Please enter a valid amount.")
        back()
        click("  Add expense")
        compose.onNodeWithText("Amount").performTextInput("50")
        click("Save expense")
        waitFor("Please choose a category.")
        back()
        // The empty cash book message shows that neither refused form wrote a row.
        waitFor("No cash entries yet")
    }

    @Test
    fun dayMovesBackAndForwardButNotPastToday() {
        val today = LocalDate.now().toEpochDay()
        click("Ledger")
        waitFor(day(today))
        // The forward arrow is disabled on today, so the cash book cannot move to a future day.
        compose.onNodeWithText("›").assertIsNotEnabled()
        click("‹")
        waitFor(day(today - 1))
        // The test stores nothing for yesterday, so its empty message shows.
        compose.onNodeWithText("No entries for this date").assertExists()
        compose.onNodeWithText("›").assertIsEnabled()
        click("‹")
        waitFor(day(today - 2))
        click("›")
        waitFor(day(today - 1))
        click("Today")
        waitFor(day(today))
        compose.onNodeWithText("›").assertIsNotEnabled()
    }

    @Test
    fun dashboardShowsTodaysFiguresAfterAMilkEntryAndASale() {
        val today = LocalDate.now().toEpochDay()
        // Rows go in through the repositories, not the screens; the start screen is expected to
        // show them without any navigation.
        runBlocking {
            val supplier = SupplierEntity(name = "Rafiq", fixedRatePaisa = 15_000)
            val buyer = BuyerEntity(name = "Tea Stall", defaultRatePaisa = 20_000)
            SupplierRepository(db).saveSupplier(supplier)
            BuyerRepository(db).saveBuyer(buyer)
            val milk = MilkTransactionRepository(db)
            // 12,500 ml at 15,000 paisa a litre is 12.5 × Rs 150 = Rs 1,875, the 187,500 paisa
            // total.
            milk.saveTransaction(MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = supplier.id, businessDate = today,
                session = "MORNING", quantityMl = 12_500, ratePaisaPerLiter = 15_000, totalAmountPaisa = 187_500))
            // 5,000 ml at 20,000 paisa a litre is 5 × Rs 200 = Rs 1,000, or 100,000 paisa.
            milk.saveTransaction(MilkTransactionEntity(type = "BUYER_OUT", buyerId = buyer.id, businessDate = today,
                session = "MORNING", quantityMl = 5_000, ratePaisaPerLiter = 20_000, totalAmountPaisa = 100_000))
        }
        waitFor("12.500 L")
        compose.onNodeWithText("5.000 L").assertExists()
        // 7.500 L is the 12.500 L received less the 5.000 L sold.
        compose.onNodeWithText("7.500 L").assertExists()
        // Passes once at least two nodes read exactly "1".
        waitFor("1", count = 2)
    }

    @Test
    fun choosingASupplierInTheMilkEntryHubOpensItsReceiveMilkScreen() {
        // The supplier is stored before the Entry tab is opened.
        runBlocking { SupplierRepository(db).saveSupplier(SupplierEntity(name = "Rafiq", fixedRatePaisa = 15_000)) }
        click("Entry")
        click("Rafiq")
        waitFor("Receive Milk")
    }
}

package com.lanrelia.ledger.feature.suppliers

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.SignedInApp
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.SupplierRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Supplier list, add, details and edit, reached from the Parties tab of the started app. */
@RunWith(RobolectricTestRunner::class)
class SupplierAppTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()


    private fun text(id: Int) = rule.activity.getString(id)

    // Room answers on its own threads, which the compose rule does not wait for.
    private fun click(label: String) {
        rule.waitUntil(20_000) { rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(label).performScrollTo().performClick()
    }

    @Test
    fun addSupplier_emptyNameRefused_thenEdit() {
        rule.onNode(hasText("Parties") and hasClickAction()).performClick()
        rule.onNodeWithText(text(R.string.add_supplier)).performClick()
        click(text(R.string.save_supplier))
        rule.onNodeWithText(text(R.string.error_supplier_name_required)).assertExists()

        rule.onNodeWithText(text(R.string.supplier_name)).performTextInput("Akram")
        rule.onNodeWithText(text(R.string.rate_per_liter)).performTextInput("150")
        rule.onNodeWithText(text(R.string.opening_balance)).performScrollTo().performTextInput("500")
        click(text(R.string.save_supplier))
        // Until the save ends, "Akram" is the form's own field: wait for the form to leave, then pick the list's row.
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text(R.string.supplier_name)).fetchSemanticsNodes().isEmpty() }
        click("Akram")
        click(text(R.string.edit_supplier))
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text(R.string.supplier_name)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.supplier_name)).performTextReplacement("Akram Dairy")
        click(text(R.string.save_supplier))
        // The edited name stands in the field at once; wait for the save itself.
        val repository = SupplierRepository(DatabaseProvider.getDatabase(rule.activity))
        rule.waitUntil(20_000) { runBlocking { repository.searchSuppliers("Akram Dairy").first() }.isNotEmpty() }

        val saved = runBlocking { repository.searchSuppliers("Akram Dairy").first() }.single()
        // Edit keeps the opening balance, which is locked once saved.
        assertEquals(listOf(15000L, 50000L), listOf(saved.fixedRatePaisa, saved.openingBalancePaisa))
    }
}

package com.lanrelia.ledger.feature.suppliers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.resetDatabaseProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Supplier list, add, details and edit, reached from the Parties tab of the started app. */
@RunWith(RobolectricTestRunner::class)
class SupplierAppTest {
    // Signed in, online and with WorkManager ready before MainActivity starts (Robolectric starts no providers).
    @get:Rule(order = 0)
    val signedIn = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("s${System.nanoTime()}@dairy.test", "secret1")
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        resetDatabaseProvider()
    }

    private fun text(id: Int) = rule.activity.getString(id)

    // Room answers on its own threads, which the compose rule does not wait for.
    private fun click(label: String) {
        rule.waitUntil(5_000) { rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }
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
        rule.waitForIdle()
        click("Akram")
        click(text(R.string.edit_supplier))
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.supplier_name)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.supplier_name)).performTextReplacement("Akram Dairy")
        click(text(R.string.save_supplier))
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Akram Dairy").fetchSemanticsNodes().isNotEmpty() }

        val saved = runBlocking {
            SupplierRepository(DatabaseProvider.getDatabase(rule.activity)).searchSuppliers("Akram Dairy").first()
        }.single()
        // Edit keeps the opening balance, which is locked once saved.
        assertEquals(listOf(15000L, 50000L), listOf(saved.fixedRatePaisa, saved.openingBalancePaisa))
    }
}

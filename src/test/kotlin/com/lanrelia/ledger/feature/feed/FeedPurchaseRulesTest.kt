/*
 * Checks the feed purchase view model's arithmetic and refusals directly, with no screen composed.
 * purchaseOf stores an item, builds the view model with the item's id in its saved state and spins
 * the main looper until the item has loaded; the test then sets quantities and reads uiState.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.repository.FeedRepository
import com.lanrelia.ledger.resetDatabaseProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedPurchaseRulesTest {
    /**
     * Resets the shared DatabaseProvider after each test.
     */
    @After
    fun closeDatabase() = resetDatabaseProvider()

    private fun purchaseOf(item: FeedItemEntity): FeedPurchaseViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        runBlocking { FeedRepository(DatabaseProvider.getDatabase(app)).saveFeedItem(item) }
        val viewModel = FeedPurchaseViewModel(app, SavedStateHandle(mapOf("itemId" to item.id)))
        val end = System.currentTimeMillis() + 20_000
        // Idling the main looper runs the view model's posted work and the 10 ms sleep gives the
        // database time to answer; after 20 seconds check throws IllegalStateException.
        while (viewModel.uiState.value.item == null) {
            check(System.currentTimeMillis() < end) { "item not loaded" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel
    }

    @Test
    fun rateFromCostAmountRoundedAndRefusals() {
        val buy = purchaseOf(FeedItemEntity(name = "Wanda", costRatePaisa = 4025))
        // The 4025 paisa rate shows as the rupee text 40.25.
        assertEquals("40.25", buy.uiState.value.rateRupeesPerUnit)
        buy.updateQuantity("2.5")
        // 2.5 × 4025 = 10062.5 paisa, which comes out as 10063.
        assertEquals(10063L, buy.uiState.value.calculatedAmountPaisa)
        buy.updateQuantity("0")
        buy.savePurchase()
        assertEquals(FeedPurchaseError.INVALID_QUANTITY, buy.uiState.value.error)

        val untracked = purchaseOf(FeedItemEntity(name = "Salt", trackStock = false))
        untracked.updateQuantity("1")
        untracked.savePurchase()
        // With stock tracking off, a purchase is refused even for a valid quantity of 1.
        assertEquals(FeedPurchaseError.STOCK_TRACKING_DISABLED, untracked.uiState.value.error)
    }
}

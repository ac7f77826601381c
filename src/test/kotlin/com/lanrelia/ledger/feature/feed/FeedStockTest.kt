package com.lanrelia.ledger.feature.feed

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.lanrelia.ledger.resetDatabaseProvider
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedStockTest {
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
    fun addItemThenBuyStockShowsCurrentStock() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val add = AddFeedItemViewModel(app)
        add.saveItem()
        assertEquals(AddFeedItemError.NAME_REQUIRED, add.uiState.value.error)

        add.updateName("Khal")
        add.updateCostRate("40.25")
        add.saveItem()
        waitFor { add.uiState.value.saveSuccess }

        val buy = FeedPurchaseViewModel(app, SavedStateHandle(mapOf("itemId" to add.uiState.value.itemId)))
        waitFor { buy.uiState.value.item != null }
        assertEquals("40.25", buy.uiState.value.rateRupeesPerUnit)
        buy.updateQuantity("0")
        buy.savePurchase()
        assertEquals(FeedPurchaseError.INVALID_QUANTITY, buy.uiState.value.error)
        buy.updateQuantity("2.5")
        assertEquals(10063L, buy.uiState.value.calculatedAmountPaisa)
        buy.savePurchase()
        waitFor { buy.uiState.value.saveSuccess && buy.uiState.value.currentStockX1000 == 2500L }
    }
}

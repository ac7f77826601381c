package com.lanrelia.ledger.feature.databasetest

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseTestViewModelTest {
    @Test
    fun insertDemoDataAddsItsRows() {
        val viewModel = DatabaseTestViewModel(ApplicationProvider.getApplicationContext<Application>())
        val scope = CoroutineScope(Dispatchers.Main)
        viewModel.uiState.launchIn(scope)
        viewModel.runDatabaseTest()
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.let { it.statusMessage != "Database Test Successful" || it.todayCollectedMl < 12_500 || it.cashInHandPaisa < 100_000 }) {
            check(System.currentTimeMillis() < end) { "timed out: ${viewModel.uiState.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(viewModel.uiState.value.supplierCount >= 1 && viewModel.uiState.value.buyerCount >= 1)
        scope.cancel()
    }
}

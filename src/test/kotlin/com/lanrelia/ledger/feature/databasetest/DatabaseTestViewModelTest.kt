package com.lanrelia.ledger.feature.databasetest

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.lanrelia.ledger.resetDatabaseProvider
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseTestViewModelTest {
    @After
    fun closeDatabase() = resetDatabaseProvider()

    @Test
    fun insertDemoDataAddsItsRows() {
        val viewModel = DatabaseTestViewModel(ApplicationProvider.getApplicationContext<Application>())
        val scope = CoroutineScope(Dispatchers.Main)
        viewModel.uiState.launchIn(scope)
        viewModel.runDatabaseTest()
        val expected = DatabaseTestUiState(1, 1, 12_500, 5_000, 7_500, 100_000, "Database Test Successful")
        val end = System.currentTimeMillis() + 20_000
        while (viewModel.uiState.value != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(expected, viewModel.uiState.value)
        scope.cancel()
    }
}

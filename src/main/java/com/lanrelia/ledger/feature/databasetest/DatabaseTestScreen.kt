/*
 * Renders a scrollable test screen that shows record counts and milk and cash totals from the view
 * model's state, plus a button that starts the view model's database test. State moves one way:
 * `uiState` is collected into Compose state, each field is formatted, and each value is shown in a
 * titled card. Amounts arrive as whole milliliters and paisa and are converted to liters and
 * rupees only for display. The button returns nothing to the screen, so results show up only
 * through later `uiState` updates, including the status line.
 */
package com.lanrelia.ledger.feature.databasetest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.Locale

/**
 * The default `viewModel()` returns the instance scoped to the current ViewModelStoreOwner, so it
 * lasts across recompositions and configuration changes; callers can pass their own instance.
 */
@Composable
fun DatabaseTestScreen(
    viewModel: DatabaseTestViewModel = viewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val scrollState = rememberScrollState()

    // `innerPadding` goes on before `verticalScroll`, so the scaffold's insets stay fixed while
    // the inner 16dp margin scrolls with the content.
    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "DairyKhata",
                style = MaterialTheme.typography.headlineMedium
            )

            Text(
                text = "Room Database Test",
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(Modifier.height(8.dp))

            TestCard(
                title = "Suppliers",
                value = uiState.supplierCount.toString()
            )

            TestCard(
                title = "Buyers",
                value = uiState.buyerCount.toString()
            )

            TestCard(
                title = "Today's Milk Collected",
                value = formatLiters(uiState.todayCollectedMl)
            )

            TestCard(
                title = "Today's Milk Supplied",
                value = formatLiters(uiState.todaySuppliedMl)
            )

            TestCard(
                title = "Current Milk Balance",
                value = formatLiters(uiState.currentMilkBalanceMl)
            )

            TestCard(
                title = "Cash In Hand",
                value = formatRupees(uiState.cashInHandPaisa)
            )

            Spacer(Modifier.height(8.dp))

            // The method reference runs the test and returns at once; any outcome reaches the user
            // through the status text below.
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = viewModel::runDatabaseTest
            ) {
                Text("Insert Demo Data")
            }

            Text(
                text = "Status: ${uiState.statusMessage}",
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Shows the title in small text and the value in large text, inside a full-width card.
 */
@Composable
private fun TestCard(
    title: String,
    value: String
) {
    Card(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(4.dp))

            Text(
                text = value,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

/**
 * Dividing by 1_000.0 gives a Double, so 2500 ml becomes "2.500 L"; a locale that uses a comma as
 * its decimal mark would show "2,500 L".
 */
private fun formatLiters(milliliters: Long): String {
    return String.format(Locale.getDefault(), "%.3f L", milliliters / 1_000.0)
}

/**
 * The `,` flag adds locale grouping, so 123456 paisa becomes "Rs. 1,234.56" in an English locale.
 */
private fun formatRupees(paisa: Long): String {
    return String.format(Locale.getDefault(), "Rs. %,.2f", paisa / 100.0)
}

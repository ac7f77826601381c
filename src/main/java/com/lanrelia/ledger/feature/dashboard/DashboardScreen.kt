/*
 * Builds the home tab as one scrolling column from DashboardViewModel's collected UI state, plus a
 * greeting and date read from the clock. Milk quantities arrive in millilitres and are shown as
 * litres with three decimals. Cash figures arrive in paisa and are shown as rupees, and party
 * counts are shown as plain numbers. Figure and QuickAction draw their icons with DashboardGlyph.
 * Every button forwards straight to a caller callback, so the only state held here is the scroll
 * position.
 */
package com.lanrelia.ledger.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Home tab: greeting, today's milk and cash figures, cash in hand, active party counts and quick
 * actions; every action is a callback so the navigation host decides where it goes.
 */
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel = viewModel(),
    onMilkEntry: () -> Unit = {},
    onSuppliers: () -> Unit = {},
    onBuyers: () -> Unit = {},
    onCashBook: () -> Unit = {},
    onReports: () -> Unit = {},
    onAddCashEntry: () -> Unit = {},
    onAddExpense: () -> Unit = {}
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The hour and date are read during composition and nothing here observes time, so they change
    // only when the screen recomposes for another reason.
    val hour = LocalTime.now().hour
    // Hours 0 to 11 give morning, 12 to 16 afternoon, and 17 to 23 evening; 16:59 still counts as
    // afternoon.
    val greeting = when {
        hour < 12 -> R.string.dashboard_good_morning
        hour < 17 -> R.string.dashboard_good_afternoon
        else -> R.string.dashboard_good_evening
    }
    // The padding comes after verticalScroll, so it sits inside the scrolling content and scrolls
    // away with it rather than staying fixed.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(stringResource(greeting), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            DashboardGlyph(DashboardIcon.Calendar, MaterialTheme.colorScheme.primary, Modifier.size(18.dp))
            // The full weekday and month names follow the device locale.
            Text("  " + LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, dd MMM yyyy", Locale.getDefault())))
        }
        Button(onClick = onMilkEntry, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), content = milkEntryButtonContent)

        SectionTitle(stringResource(R.string.dashboard_today_milk))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each pair of figures splits its row evenly by weight, and each value is formatted
            // before Figure receives it.
            Figure(DashboardIcon.MilkIn, stringResource(R.string.dashboard_collected), liters(uiState.todayCollectedMl), Modifier.weight(1f))
            Figure(DashboardIcon.MilkOut, stringResource(R.string.dashboard_supplied), liters(uiState.todaySuppliedMl), Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Figure(DashboardIcon.Spoilage, stringResource(R.string.dashboard_spoilage), liters(uiState.todaySpoilageMl), Modifier.weight(1f))
            Figure(DashboardIcon.Stock, stringResource(R.string.dashboard_current_milk_stock), liters(uiState.currentMilkBalanceMl), Modifier.weight(1f))
        }

        SectionTitle(stringResource(R.string.dashboard_cash_summary))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Figure(DashboardIcon.CashIn, stringResource(R.string.dashboard_received_today), rupees(uiState.todayCashInPaisa), Modifier.weight(1f))
            // Cash out reuses the MilkOut upward arrow glyph, while cash in hand below uses the
            // CashBook glyph.
            Figure(DashboardIcon.MilkOut, stringResource(R.string.dashboard_cash_out_today), rupees(uiState.todayCashOutPaisa), Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Figure(DashboardIcon.Expense, stringResource(R.string.dashboard_expenses_today), rupees(uiState.todayExpensesPaisa), Modifier.weight(1f))
            Figure(DashboardIcon.CashBook, stringResource(R.string.cash_in_hand), rupees(uiState.cashInHandPaisa), Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Counts go through toString, so unlike the amounts they get no grouping separators.
            Figure(DashboardIcon.Suppliers, stringResource(R.string.active_suppliers), uiState.supplierCount.toString(), Modifier.weight(1f))
            Figure(DashboardIcon.Buyers, stringResource(R.string.active_buyers), uiState.buyerCount.toString(), Modifier.weight(1f))
        }

        SectionTitle(stringResource(R.string.quick_actions))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Quick actions sit two per row; each label is resolved here and passed with its
            // callback unchanged.
            QuickAction(DashboardIcon.Suppliers, stringResource(R.string.suppliers), onSuppliers, Modifier.weight(1f))
            QuickAction(DashboardIcon.Buyers, stringResource(R.string.buyers), onBuyers, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            QuickAction(DashboardIcon.CashBook, stringResource(R.string.cash_ledger), onCashBook, Modifier.weight(1f))
            QuickAction(DashboardIcon.Reports, stringResource(R.string.reports), onReports, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            QuickAction(DashboardIcon.CashIn, stringResource(R.string.cash_add_entry), onAddCashEntry, Modifier.weight(1f))
            QuickAction(DashboardIcon.Expense, stringResource(R.string.cash_add_expense), onAddExpense, Modifier.weight(1f))
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/**
 * Figure takes an already formatted string, so each caller chooses litres, rupees or a plain
 * count.
 */
@Composable
private fun Figure(icon: DashboardIcon, label: String, value: String, modifier: Modifier) {
    Card(modifier, shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            DashboardGlyph(icon, MaterialTheme.colorScheme.primary, Modifier.size(22.dp))
            Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun QuickAction(icon: DashboardIcon, label: String, onClick: () -> Unit, modifier: Modifier) {
    // The two leading spaces separate the label from the glyph. maxLines keeps long labels to one
    // line in the half-width buttons.
    OutlinedButton(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(16.dp)) {
        DashboardGlyph(icon, MaterialTheme.colorScheme.primary, Modifier.size(18.dp))
        Text("  $label", maxLines = 1)
    }
}

/**
 * Divides millilitres by 1000.0 and formats three decimals in the default locale before inserting
 * the result into the litres format resource. For example, 12500 ml gives "12.500", or "12,500" in
 * a comma-decimal locale.
 */
@Composable
private fun liters(milliliters: Long): String = stringResource(R.string.dashboard_liters_format, String.format(Locale.getDefault(), "%.3f", milliliters / 1_000.0))

/**
 * Same steps as the cash book's rupees: the prefix is trimmed, one space is added, and paisa over
 * 100 gets grouping and two decimals. For example, 5 paisa gives "0.05".
 */
@Composable
private fun rupees(paisa: Long): String =
    stringResource(R.string.rupees_prefix).trim() + " " + String.format(Locale.getDefault(), "%,.2f", paisa / 100.0)

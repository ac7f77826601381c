/*
 * Shows one business day of the cash book as a lazy list, driven entirely by the UI state
 * collected from CashBookViewModel. That state supplies the day as an epoch day, cash in hand, the
 * day's in, out and expense totals, and its entries, with all amounts in paisa until rupees
 * formats them. Date changes go through action objects built around the view model. Adding an
 * entry or an expense is handed to the caller's callbacks. CashFigure and CashBookEntryCard draw
 * their icons with CashGlyph, and the entries list is handed to CashLedgerItemContent, whose
 * content renders the rows.
 */
package com.lanrelia.ledger.feature.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Every composable lambda in this file captures a value: the non-capturing ones are the shared
// instances in ComposableSingletons$CashBookScreenKt.
@Composable
fun CashBookScreen(
    viewModel: CashBookViewModel = viewModel(),
    onAddEntry: () -> Unit = {},
    onAddExpense: () -> Unit = {}
) {
    // Collection pauses while the lifecycle is below started, so state changes only recompose the
    // screen while it is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Supplies the loading row, the three date-button labels, the two add-button contents and the
    // bottom spacer used below.
    val singletons = `ComposableSingletons$CashBookScreenKt`
    // Rows keep this order: loading, cash in hand, date bar, daily totals, add buttons, list
    // heading, empty card, entries and spacer, each 14dp apart.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The loading row is added on top of the other rows, not instead of them, so the figures
        // in the current state still show during a load.
        if (uiState.isLoading) item(content = singletons.loadingItem)
        item { CashFigure(CashIcon.Wallet, stringResource(R.string.cash_in_hand), uiState.cashInHandPaisa, Modifier.fillMaxWidth()) }
        item {
            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
                // Previous day is always enabled, and no lower bound on the date is enforced here.
                OutlinedButton(onClick = PreviousDayAction(viewModel), content = singletons.previousDayButtonLabel)
                CashGlyph(CashIcon.Calendar, MaterialTheme.colorScheme.primary, Modifier.size(20.dp))
                // businessDate is read as days since 1970-01-01, so 0 would show as "Thu, 01 Jan
                // 1970" in an English locale. The day and month names follow the device locale,
                // and the weight gives the text whatever width the glyph and buttons leave.
                Text(
                    LocalDate.ofEpochDay(uiState.businessDate).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.getDefault())),
                    Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold
                )
                // Go to today appears only when the shown day is not today. Next day is disabled
                // on today, so from today these buttons can only move backwards.
                if (!uiState.isToday) TextButton(onClick = GoToTodayAction(viewModel), content = singletons.goToTodayButtonLabel)
                OutlinedButton(onClick = NextDayAction(viewModel), enabled = !uiState.isToday, content = singletons.nextDayButtonLabel)
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                // Three equal-weight cards split the row; each amount is passed as paisa and
                // formatted inside CashFigure.
                CashFigure(CashIcon.CashIn, stringResource(R.string.cash_today_in), uiState.todayCashInPaisa, Modifier.weight(1f))
                CashFigure(CashIcon.CashOut, stringResource(R.string.cash_today_out), uiState.todayCashOutPaisa, Modifier.weight(1f))
                CashFigure(CashIcon.Expense, stringResource(R.string.cash_today_expenses), uiState.todayExpensesPaisa, Modifier.weight(1f))
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                // Both add actions call the caller's no-argument callbacks, so no business date is
                // passed along from here.
                Button(onClick = onAddEntry, modifier = Modifier.weight(1f), content = singletons.addEntryButtonContent)
                OutlinedButton(onClick = onAddExpense, modifier = Modifier.weight(1f), content = singletons.addExpenseButtonContent)
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CashGlyph(CashIcon.Transactions, MaterialTheme.colorScheme.primary, Modifier.size(20.dp))
                // The two leading spaces act as the gap after the glyph. The heading reads as
                // today's entries only when the shown day is today.
                Text(
                    "  " + stringResource(if (uiState.isToday) R.string.cash_today_entries else R.string.cash_transactions),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Shown only after loading finishes, so an empty list mid-load does not flash the
        // no-entries card. Its wording also depends on whether the shown day is today.
        if (!uiState.isLoading && uiState.entries.isEmpty()) item {
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) {
                Text(
                    stringResource(if (uiState.isToday) R.string.cash_no_entries else R.string.cash_no_entries_for_date),
                    Modifier.padding(18.dp)
                )
            }
        }
        // Count, keys and content all come from the same entries list. The key lambda casts each
        // item to CashLedgerEntity and uses its id, and LazyColumn rejects duplicate keys, so ids
        // must be unique within the list. NullContentType gives every entry the same null content
        // type.
        items(
            count = uiState.entries.size,
            key = ItemKeyLookup({ (it as CashLedgerEntity).id }, uiState.entries),
            contentType = ItemContentTypeLookup(NullContentType, uiState.entries),
            itemContent = CashLedgerItemContent(uiState.entries).content
        )
        item(content = singletons.bottomSpacer)
    }
}

/**
 * One summary card: glyph, muted small label and bold rupee amount stacked 6dp apart. Its width
 * comes entirely from the caller's modifier.
 */
@Composable
private fun CashFigure(icon: CashIcon, label: String, paisa: Long, modifier: Modifier) {
    Card(
        modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            CashGlyph(icon, MaterialTheme.colorScheme.primary, Modifier.size(22.dp))
            Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(rupees(paisa), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One cash book row: its flow, category or type, method, reference and notes, and the amount
 * signed by flow.
 */
@Composable
internal fun CashBookEntryCard(entry: CashLedgerEntity) {
    // Only the exact string "IN" counts as incoming. Any other flow value, including a different
    // letter case, is drawn as outgoing in the error colour.
    val isIn = entry.flow == "IN"
    val colour: Color = if (isIn) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(Modifier.padding(14.dp), Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
            // Incoming entries always get CashIn. Otherwise type "EXPENSE" picks the expense glyph
            // and anything else CashOut, so an incoming expense-typed entry never shows the
            // expense icon.
            CashGlyph(if (isIn) CashIcon.CashIn else if (entry.type == "EXPENSE") CashIcon.Expense else CashIcon.CashOut, colour, Modifier.size(22.dp))
            Column(Modifier.weight(1f)) {
                // After the flow label, the expense category is shown when present; otherwise the
                // raw type string is shown.
                Text(
                    stringResource(if (isIn) R.string.cash_flow_in else R.string.cash_flow_out) + " · " + (entry.expenseCategory ?: entry.type),
                    fontWeight = FontWeight.SemiBold
                )
                // Null method or reference and blank notes are dropped before joining. For
                // example, method "Cash" with no reference and notes "  " gives just "Cash". With
                // all three missing, the line is empty but still laid out.
                Text(
                    listOfNotNull(entry.paymentMethod, entry.referenceNo, entry.notes.ifBlank { null }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The sign comes only from the flow, and the amount is formatted as stored. For
            // example, an outgoing 25000 paisa shows "-" followed by the rupee text for 250.00.
            Text((if (isIn) "+" else "-") + rupees(entry.amountPaisa), color = colour, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Trims the prefix resource and adds exactly one space, then divides paisa by 100 and formats it
 * with grouping and two decimals in the default locale. For example, 123456 paisa becomes
 * "1,234.56" in an English locale.
 */
@Composable
private fun rupees(paisa: Long): String =
    stringResource(R.string.rupees_prefix).trim() + " " + String.format(Locale.getDefault(), "%,.2f", paisa / 100.0)

package com.lanrelia.ledger.feature.reports

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.time.LocalDate
import java.util.Locale

/**
 * Every composable lambda here captures a value: the non-capturing ones live in
 * ComposableSingletons$ReportsScreenKt, which carries the compiler's name for this file's object.
 */
@Composable
fun ReportsScreen(
    viewModel: ReportsViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val singletons = `ComposableSingletons$ReportsScreenKt`
    val context = LocalContext.current
    val pdfExportFailedText = stringResource(R.string.reports_pdf_export_failed)
    val pdfOpenFailedText = stringResource(R.string.reports_unable_to_open_selected_file)
    val pdfSavedText = stringResource(R.string.reports_pdf_saved_successfully)
    val pdfExportFailedWithReasonText = stringResource(R.string.reports_pdf_export_failed_with_reason, "__REASON__")
    val dateHint = stringResource(R.string.reports_date_format_hint)
    // The applied range, not the typed text, which a refused range leaves as typed.
    val periodStart = LocalDate.ofEpochDay(state.startDateEpochDay)
    val periodEnd = LocalDate.ofEpochDay(state.endDateEpochDay)
    var pendingPdfBytes by remember { mutableStateOf<ByteArray?>(null) }
    var exportStatusMessage by remember { mutableStateOf<String?>(null) }
    val failureText = { error: Exception ->
        error.message?.takeIf { it.isNotBlank() }
            ?.let { pdfExportFailedWithReasonText.replace("__REASON__", it) } ?: pdfExportFailedText
    }

    // A cancelled picker gives a null URI; the bytes are dropped on every result.
    val pdfExportLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/pdf")
    ) { uri ->
        try {
            if (uri != null) {
                val bytes = pendingPdfBytes
                exportStatusMessage = if (bytes == null) pdfExportFailedText else try {
                    (context.contentResolver.openOutputStream(uri) ?: throw IllegalStateException(pdfOpenFailedText))
                        .use { it.write(bytes) }
                    pdfSavedText
                } catch (error: Exception) {
                    failureText(error)
                }
            }
        } finally {
            pendingPdfBytes = null
        }
    }

    exportStatusMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { exportStatusMessage = null },
            confirmButton = {
                Button(onClick = { exportStatusMessage = null }, content = singletons.okLabel)
            },
            title = {
                Text(stringResource(if (message == pdfSavedText) R.string.reports_export_complete else R.string.reports_export_failed))
            },
            text = { Text(message) }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                stringResource(R.string.reports_today) to viewModel::showToday,
                stringResource(R.string.reports_7_days) to viewModel::showLast7Days,
                stringResource(R.string.reports_30_days) to viewModel::showLast30Days,
            ).forEach { (label, onClick) ->
                OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f)) { Text(label) }
            }
        }
        OutlinedTextField(
            value = state.startDateText,
            onValueChange = viewModel::updateStartDateText,
            modifier = Modifier.fillMaxWidth(),
            label = singletons.startDateLabel,
            placeholder = { Text(dateHint) },
            singleLine = true
        )
        OutlinedTextField(
            value = state.endDateText,
            onValueChange = viewModel::updateEndDateText,
            modifier = Modifier.fillMaxWidth(),
            label = singletons.endDateLabel,
            placeholder = { Text(dateHint) },
            singleLine = true
        )
        state.rangeError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = viewModel::applyCustomRange,
            modifier = Modifier.fillMaxWidth(),
            content = singletons.applyDateRangeLabel
        )
        ReportRow(ReportIcon.Calendar, stringResource(R.string.reports_report_period), "$periodStart - $periodEnd")
        Text(stringResource(R.string.reports_milk_summary), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        ReportRow(ReportIcon.MilkIn, stringResource(R.string.reports_milk_in), litres(state.milkInMl))
        ReportRow(ReportIcon.MilkOut, stringResource(R.string.reports_milk_out), litres(state.milkOutMl))
        ReportRow(ReportIcon.Spoilage, stringResource(R.string.reports_spoilage), litres(state.spoilageMl))
        ReportRow(ReportIcon.Purchase, stringResource(R.string.reports_milk_purchase), rupees(state.milkPurchaseAmountPaisa))
        ReportRow(ReportIcon.Sales, stringResource(R.string.reports_milk_sales), rupees(state.milkSalesAmountPaisa))
        Text(stringResource(R.string.reports_cash_summary), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        ReportRow(ReportIcon.Cash, stringResource(R.string.reports_cash_in), rupees(state.cashInPaisa))
        ReportRow(ReportIcon.Cash, stringResource(R.string.reports_cash_out), rupees(state.cashOutPaisa))
        ReportRow(ReportIcon.Expense, stringResource(R.string.reports_expenses), rupees(state.expensesPaisa))
        ReportRow(ReportIcon.NetCash, stringResource(R.string.reports_net_cash), rupees(state.netCashMovementPaisa))
        ReportRow(ReportIcon.Cash, stringResource(R.string.reports_current_cash_in_hand), rupees(state.cashInHandPaisa))
        // The PDF is built before the picker opens, so a build failure goes straight to the dialog.
        Button(
            onClick = {
                try {
                    pendingPdfBytes = ReportsPdfExporter.createPdfBytes(state)
                    pdfExportLauncher.launch("Report_${periodStart}_${periodEnd}.pdf")
                } catch (error: Exception) {
                    pendingPdfBytes = null
                    exportStatusMessage = failureText(error)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            content = singletons.exportPdfLabel
        )
    }
}

@Composable
private fun ReportRow(icon: ReportIcon, label: String, value: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ReportGlyph(icon = icon, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(24.dp))
            Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun litres(ml: Long): String =
    stringResource(R.string.reports_liters_format, String.format(Locale.US, "%,.3f", ml / 1000.0))

@Composable
private fun rupees(paisa: Long): String =
    stringResource(R.string.reports_rupees_format, String.format(Locale.US, "%,.2f", paisa / 100.0))

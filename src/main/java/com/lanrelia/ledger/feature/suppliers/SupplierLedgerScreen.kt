/*
 * Renders one supplier's ledger from the view model's UI state: a loading or not-found message, or
 * a list of balance and summary cards, a PDF export button and one card per ledger entry. PDF
 * export takes two steps. The button click builds the PDF bytes into pendingPdfBytes and opens the
 * system create-document picker; the picker's result callback, savePdfToUri, writes those bytes to
 * the chosen location, clears them and reports the outcome in a dialog. Deleting a payment also
 * takes two steps: an entry card sets paymentPendingDeletion, and a confirm dialog then calls the
 * view model, whose deletingEntryId and deleteError drive the busy and failure states. Private
 * helpers at the end turn paisa amounts into rupee text with BigDecimal, turn epoch days into
 * dates, and map stored code strings to labels.
 */
package com.lanrelia.ledger.feature.suppliers

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.abs

/**
 * Keeps three pieces of screen-local state next to the view model's state. Each dialog is emitted
 * before the main content and appears whenever its state is non-null or true, so more than one can
 * be requested at the same time.
 */
@Composable
fun SupplierLedgerScreen(
    model: SupplierLedgerViewModel = viewModel()
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // These strings are resolved during composition because stringResource is composable and
    // cannot be called from savePdfToUri or the click lambda, which run outside composition.
    val exportFailedText = stringResource(R.string.reports_pdf_export_failed)
    val unableToOpenSelectedFileText = stringResource(R.string.reports_unable_to_open_selected_file)
    val exportSavedText = stringResource(R.string.supplier_statement_pdf_saved)
    // The placeholder is swapped for the actual error message when one is available.
    val exportFailedWithReasonTemplate = stringResource(
        R.string.reports_pdf_export_failed_with_reason,
        "__REASON__"
    )
    // Carries the generated PDF from the export click to the picker result. Each path through
    // savePdfToUri leaves it null, so a later picker result cannot write bytes that are left over
    // from an earlier export.
    var pendingPdfBytes by remember { mutableStateOf<ByteArray?>(null) }
    // A non-null value shows the result dialog, and its text also decides that dialog's title.
    var exportResultMessage by remember { mutableStateOf<String?>(null) }
    // A non-null value is the entry whose delete confirmation dialog is showing.
    var paymentPendingDeletion by remember { mutableStateOf<SupplierLedgerItem?>(null) }
    // A null or blank exception message falls back to the generic failure text; any other message
    // is placed into the template. For example, a message of "Disk full" replaces the placeholder
    // and yields the "failed with reason" sentence ending in that text.
    fun failureText(message: String?): String = if (message.isNullOrBlank()) {
        exportFailedText
    } else {
        exportFailedWithReasonTemplate.replace("__REASON__", message)
    }
    // The picker passes a null URI when the user cancels, so the bytes are dropped without showing
    // any dialog.
    fun savePdfToUri(uri: Uri?) {
        if (uri == null) {
            pendingPdfBytes = null
            return
        }
        val pdfBytes = pendingPdfBytes
        // Covers a picker result that arrives with no generated bytes waiting, for example after
        // the bytes were already consumed.
        if (pdfBytes == null) {
            exportResultMessage = exportFailedText
            return
        }
        try {
            // openOutputStream may return null, so the elvis throws and that case goes through the
            // same catch as a write failure, with the unable-to-open text as the reason. use
            // closes the stream even if write throws.
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(pdfBytes)
                outputStream.flush()
            } ?: throw IllegalStateException(unableToOpenSelectedFileText)
            exportResultMessage = exportSavedText
        } catch (error: Exception) {
            exportResultMessage = failureText(error.message)
        } finally {
            // Runs on both success and failure, so each set of generated bytes is written at most
            // once.
            pendingPdfBytes = null
        }
    }
    // The launcher must be registered during composition. The PDF MIME type is fixed here, and the
    // suggested file name is supplied only when launch is called.
    val pdfLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/pdf"),
        onResult = ::savePdfToUri
    )

    // The title compares the message with the saved text, so any other message, including a
    // reasoned failure, gets the "export failed" title.
    exportResultMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { exportResultMessage = null },
            confirmButton = {
                Button(onClick = { exportResultMessage = null }, content = ComposableSingletons.reportsOkLabel)
            },
            title = {
                Text(
                    if (message == exportSavedText) {
                        stringResource(R.string.reports_export_complete)
                    } else {
                        stringResource(R.string.reports_export_failed)
                    }
                )
            },
            text = { Text(message) }
        )
    }

    // The view model owns this flag, and both the OK button and dismissing the dialog reset it
    // through clearDeleteError.
    if (uiState.deleteError) {
        AlertDialog(
            onDismissRequest = model::clearDeleteError,
            confirmButton = {
                TextButton(onClick = model::clearDeleteError, content = ComposableSingletons.reportsOkLabel)
            },
            title = { Text(stringResource(R.string.delete_failed)) },
            text = { Text(stringResource(R.string.delete_try_again)) }
        )
    }

    // While the view model reports a deletion in progress, outside-tap dismissal is ignored and
    // both buttons are disabled. Confirming starts the deletion and closes the dialog at once;
    // progress is then shown on the entry card through isDeleting.
    paymentPendingDeletion?.let { item ->
        AlertDialog(
            onDismissRequest = {
                if (uiState.deletingEntryId == null) paymentPendingDeletion = null
            },
            confirmButton = {
                TextButton(
                    enabled = uiState.deletingEntryId == null,
                    onClick = {
                        model.deletePaymentEntry(item)
                        paymentPendingDeletion = null
                    }
                ) {
                    Text(stringResource(R.string.delete_payment))
                }
            },
            dismissButton = {
                TextButton(
                    enabled = uiState.deletingEntryId == null,
                    onClick = { paymentPendingDeletion = null },
                    content = ComposableSingletons.cancelLabel
                )
            },
            title = { Text(stringResource(R.string.delete_supplier_payment_title)) },
            text = { Text(stringResource(R.string.delete_supplier_payment_message)) }
        )
    }

    when {
        // Loading is checked first, so a state that is both loading and not found shows the
        // loading message.
        uiState.isLoading -> {
            SupplierLedgerStatusContent(message = stringResource(R.string.loading_supplier))
        }

        uiState.supplierNotFound -> {
            SupplierLedgerStatusContent(message = stringResource(R.string.supplier_not_found))
        }

        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    SupplierLedgerHeaderCard(supplierName = uiState.supplierName)
                }

                item {
                    SupplierLedgerCurrentBalanceCard(currentBalancePaisa = uiState.currentBalancePaisa)
                }

                item {
                    SupplierLedgerAdvanceBalanceCard(advanceBalancePaisa = uiState.advanceBalancePaisa)
                }

                item {
                    SupplierLedgerSummaryCard(
                        totalIncreasePaisa = uiState.totalIncreasePaisa,
                        totalDecreasePaisa = uiState.totalDecreasePaisa
                    )
                }

                // The PDF is generated synchronously in the click handler from the uiState of the
                // current composition. If building the bytes or launching the picker throws, the
                // bytes are discarded and the failure dialog is shown instead.
                item {
                    Button(
                        onClick = {
                            try {
                                // The bytes must be stored before launch because the picker's
                                // result callback reads them from this state.
                                pendingPdfBytes = SupplierLedgerPdfExporter.createPdfBytes(uiState)
                                pdfLauncher.launch(buildSupplierLedgerPdfFileName(uiState.supplierName))
                            } catch (error: Exception) {
                                pendingPdfBytes = null
                                exportResultMessage = failureText(error.message)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.isLoading && !uiState.supplierNotFound
                    ) {
                        Text(stringResource(R.string.ledger_export_statement_pdf))
                    }
                }

                if (uiState.items.isEmpty()) {
                    item {
                        EmptySupplierLedgerCard()
                    }
                } else {
                    // Keying by entry id keeps each card tied to its entry when the list changes.
                    // The ids must be unique, because LazyColumn rejects duplicate keys.
                    items(uiState.items, key = { item -> item.entry.id }) { item ->
                        SupplierLedgerEntryCard(
                            item = item,
                            isDeleting = uiState.deletingEntryId == item.entry.id,
                            onDeletePayment = { paymentPendingDeletion = item }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a fixed ledger title above the supplier's name on the primary container color.
 */
@Composable
private fun SupplierLedgerHeaderCard(
    supplierName: String
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = stringResource(R.string.supplier_ledger),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            Text(
                text = supplierName,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}

/**
 * The sign of the balance picks the color and the caption, while the amount itself is shown
 * without a sign. For example, -150050 paisa shows as 1500.5 in the tertiary color with the
 * "Credit Balance" caption; zero uses onSurface and the "clear" caption.
 */
@Composable
private fun SupplierLedgerCurrentBalanceCard(
    currentBalancePaisa: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Text(
                text = stringResource(R.string.current_balance),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = "${stringResource(R.string.rupees_prefix)} ${currentBalancePaisa.absPaisaText()}",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = when {
                    currentBalancePaisa > 0L -> MaterialTheme.colorScheme.primary
                    currentBalancePaisa < 0L -> MaterialTheme.colorScheme.tertiary
                    else -> MaterialTheme.colorScheme.onSurface
                }
            )
            Text(
                text = when {
                    currentBalancePaisa > 0L ->
                        stringResource(R.string.balance_payable)

                    currentBalancePaisa < 0L ->
                        "Credit Balance"

                    else ->
                        stringResource(R.string.balance_clear)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * A negative advance is clamped to zero before formatting, so an advance of -5000 paisa displays
 * as 0.
 */
@Composable
private fun SupplierLedgerAdvanceBalanceCard(
    advanceBalancePaisa: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Text(
                text = "Advance Balance",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
            Text(
                text = "${stringResource(R.string.rupees_prefix)} ${advanceBalancePaisa.coerceAtLeast(0L).absPaisaText()}",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.secondary
            )
            Text(
                text = "Managed separately from Current Balance",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }
}

/**
 * Shows the two totals side by side with equal weight. Unlike the balance cards, toMoneyText keeps
 * any minus sign on these totals.
 */
@Composable
private fun SupplierLedgerSummaryCard(
    totalIncreasePaisa: Long,
    totalDecreasePaisa: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = stringResource(R.string.ledger_summary),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                SupplierLedgerSummaryItem(
                    title = stringResource(R.string.total_increase),
                    value = "${stringResource(R.string.rupees_prefix)} ${totalIncreasePaisa.toMoneyText()}",
                    modifier = Modifier.weight(1f)
                )

                SupplierLedgerSummaryItem(
                    title = stringResource(R.string.total_decrease),
                    value = "${stringResource(R.string.rupees_prefix)} ${totalDecreasePaisa.toMoneyText()}",
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Stacks a small muted label above a bold value. The caller's modifier carries the Row weight.
 */
@Composable
private fun SupplierLedgerSummaryItem(
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * An entry counts as an increase only when balanceEffect is exactly "INCREASE"; any other value,
 * including an unknown one, gets the decrease label and color.
 */
@Composable
fun SupplierLedgerEntryCard(
    item: SupplierLedgerItem,
    isDeleting: Boolean,
    onDeletePayment: () -> Unit
) {
    val entry = item.entry
    val isIncrease = entry.balanceEffect == "INCREASE"
    // Only supplier payments recorded through the cash ledger can be deleted from here.
    val canDeletePayment = entry.entryType == "SUPPLIER_PAYMENT" &&
        entry.sourceType == "CASH_LEDGER" &&
        !entry.sourceId.isNullOrBlank()
    val directionLabel = if (isIncrease) {
        stringResource(R.string.ledger_increase)
    } else {
        stringResource(R.string.ledger_decrease)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text = ledgerEntryTitle(entry),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = formatBusinessDate(entry.businessDate),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                Column(
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // The shown sign comes from signedAmountPaisa, while the color comes from
                    // balanceEffect, so the two reflect separate fields of the item.
                    Text(
                        text = formatSignedMoney(
                            amountPaisa = item.signedAmountPaisa,
                            currency = stringResource(R.string.rupees_prefix)
                        ),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = if (isIncrease) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.tertiary
                        }
                    )

                    Text(
                        text = directionLabel,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            // The payment method row appears only when the item has a method, and its code is
            // mapped to a label resource.
            item.paymentMethod?.let { paymentMethod ->
                SupplierLedgerDetailRow(
                    label = stringResource(R.string.supplier_payment_method),
                    value = stringResource(paymentMethod.supplierLedgerPaymentMethodLabelRes())
                )
            }

            // Reference numbers that are blank, or that read "nil" or "null" in any letter case,
            // are hidden.
            entry.referenceNo
                ?.takeIf { it.isMeaningfulSupplierLedgerText() }
                ?.let { referenceNo ->
                    SupplierLedgerDetailRow(
                        label = stringResource(R.string.supplier_payment_reference),
                        value = referenceNo
                    )
                }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.running_balance),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                // Unlike the entry amount, the running balance shows a minus sign for negative
                // values but no plus sign for positive ones.
                Text(
                    text = "${stringResource(R.string.rupees_prefix)} ${item.runningBalancePaisa.toSignedLedgerBalanceText()}",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Notes are shown only when they pass the same filter used for reference numbers.
            if (entry.notes.isMeaningfulSupplierLedgerText()) {
                Text(
                    text = entry.notes,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The delete action appears only for deletable payments. While this entry is being
            // deleted, the button is disabled and its label changes.
            if (canDeletePayment) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = onDeletePayment,
                        enabled = !isDeleting
                    ) {
                        Text(
                            if (isDeleting) "Deleting..." else "Delete Payment",
                            color = MaterialTheme.colorScheme.error,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}

/**
 * Places a muted label at the start and a semibold value at the end of one full-width row.
 */
@Composable
private fun SupplierLedgerDetailRow(
    label: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Matching is case-sensitive, so a code such as "cash" or any unlisted code falls back to the
 * "other" label.
 */
private fun String.supplierLedgerPaymentMethodLabelRes(): Int = when (this) {
    "CASH" -> R.string.payment_method_cash
    "BANK" -> R.string.payment_method_bank
    "JAZZCASH" -> R.string.payment_method_jazzcash
    "EASYPAISA" -> R.string.payment_method_easypaisa
    else -> R.string.payment_method_other
}

/**
 * The name is trimmed, each run of characters outside A–Z, a–z, 0–9, underscore and hyphen becomes
 * a single underscore, and underscores at the ends are trimmed. For example, "Fresh & Co" becomes
 * "Fresh_Co". The second ifBlank is needed for names written entirely in other scripts, which
 * reduce to underscores and then to an empty string, so they fall back to "Supplier".
 */
private fun buildSupplierLedgerPdfFileName(supplierName: String): String {
    val safeName = supplierName
        .trim()
        .ifBlank { "Supplier" }
        .replace(Regex("[^A-Za-z0-9_-]+"), "_")
        .trim('_')
        .ifBlank { "Supplier" }
    return "DairyKhata_${safeName}_Ledger.pdf"
}

/**
 * Maps the stored entry type code to a localized title; any unlisted type gets the generic entry
 * label.
 */
@Composable
private fun ledgerEntryTitle(entry: PartyLedgerEntity): String {
    return when (entry.entryType) {
        "SUPPLIER_MILK" -> stringResource(R.string.ledger_milk_received)
        "SUPPLIER_ITEM" -> stringResource(R.string.ledger_supplier_item)
        "SUPPLIER_PAYMENT" -> stringResource(R.string.ledger_supplier_payment)
        "OPENING_BALANCE" -> stringResource(R.string.ledger_opening_balance)
        "SUPPLIER_ADVANCE" -> stringResource(R.string.ledger_supplier_advance)
        "ADJUSTMENT" -> stringResource(R.string.ledger_adjustment)
        else -> stringResource(R.string.ledger_entry)
    }
}

/**
 * Shown in place of the entry cards when the state has no items, below the summary cards and the
 * export button.
 */
@Composable
fun EmptySupplierLedgerCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            Text(
                text = stringResource(R.string.no_ledger_entries),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(R.string.supplier_ledger_empty_description),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Centers a single message in the full screen for the loading and not-found states.
 */
@Composable
private fun SupplierLedgerStatusContent(
    message: String
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Drops the sign, then treats the paisa value as a two-decimal amount. For example, 150050 gives
 * 1500.50, which becomes 1500.5. toPlainString is needed because stripTrailingZeros turns 150000
 * into 1.5E+3, which plain formatting prints as 1500.
 */
private fun Long.absPaisaText(): String {
    return BigDecimal.valueOf(abs(this), 2)
        .stripTrailingZeros()
        .toPlainString()
}

/**
 * Keeps the sign: -2550 paisa gives -25.5, and 0 gives 0.
 */
private fun Long.toMoneyText(): String {
    return BigDecimal.valueOf(this, 2)
        .stripTrailingZeros()
        .toPlainString()
}

/**
 * Adds a minus sign in front of the unsigned text only for negative values, so -2550 gives -25.5
 * and 2550 gives 25.5.
 */
private fun Long.toSignedLedgerBalanceText(): String {
    val sign = when {
        this < 0L -> "-"
        else -> ""
    }
    return sign + absPaisaText()
}

/**
 * The sign goes before the currency and zero counts as positive. For example, -12345 with currency
 * C gives "-C 123.45", and 0 gives "+C 0".
 */
private fun formatSignedMoney(
    amountPaisa: Long,
    currency: String
): String {
    val sign = if (amountPaisa >= 0L) "+" else "-"
    val value = "$sign$currency ${abs(amountPaisa).toMoneyText()}"
    // The LTR isolate and pop-directional-isolate marks keep the sign, currency and digits in
    // left-to-right order when the surrounding layout is right-to-left.
    val isolatedLtr = '\u2066'
    val popDirectionalIsolate = '\u2069'
    return "$isolatedLtr$value$popDirectionalIsolate"
}

/**
 * Compares the trimmed text, so padded values such as " NULL " also count as not meaningful.
 */
private fun String.isMeaningfulSupplierLedgerText(): Boolean {
    val trimmed = trim()
    return trimmed.isNotEmpty() &&
        !trimmed.equals("nil", ignoreCase = true) &&
        !trimmed.equals("null", ignoreCase = true)
}

/**
 * The value is a day count from the epoch. The "MMM" month abbreviation follows the default
 * locale, and a new formatter is built on each call.
 */
private fun formatBusinessDate(epochDay: Long): String {
    return LocalDate
        .ofEpochDay(epochDay)
        .format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
}

/*
 * Renders one buyer's ledger from BuyerLedgerViewModel's state. It shows a summary card with the
 * balance and totals, a PDF export button and a list of entries with running balances. While
 * loading it shows a placeholder instead, and when there are no rows it shows an empty card.
 * Export takes two steps: the click builds the PDF bytes into pendingPdfBytes, then opens the
 * system save picker, and the picker's callback writes and clears those bytes. Deleting a payment
 * passes through a local confirmation dialog to the model, and deletingEntryId and deleteError
 * from the state drive the buttons and the error dialog.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Entry point for the screen. Local remembered state covers only the export flow and the delete
 * confirmation; everything else is read from the model's uiState on each recomposition.
 */
@Composable
fun BuyerLedgerScreen(
    model: BuyerLedgerViewModel = viewModel()
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // These strings are resolved here during composition because stringResource is composable and
    // cannot be called inside the launcher callback or the button's onClick.
    val pdfExportFailedText = stringResource(R.string.reports_pdf_export_failed)
    val pdfOpenFailedText = stringResource(R.string.reports_unable_to_open_selected_file)
    val pdfSavedText = stringResource(R.string.reports_pdf_saved_successfully)
    // The reason is only known once an exception occurs, so the template is resolved with a
    // literal placeholder that is swapped out later. A message "disk full" yields this template
    // with "disk full" in place of __REASON__.
    val pdfExportFailedWithReasonText = stringResource(R.string.reports_pdf_export_failed_with_reason, "__REASON__")

    // Holds the rendered PDF between the click and the picker result. It uses plain remember, so
    // if the activity is recreated while the picker is open, the callback finds null and reports
    // the generic failure.
    var pendingPdfBytes by remember { mutableStateOf<ByteArray?>(null) }
    // Non-null shows the result dialog, and setting it back to null dismisses it.
    var exportStatusMessage by remember { mutableStateOf<String?>(null) }
    // The row waiting for the user to confirm deletion; non-null shows the confirmation dialog.
    var rowPendingDelete by remember { mutableStateOf<BuyerLedgerRow?>(null) }

    // CreateDocument lets the user choose where to save a PDF and returns the chosen Uri, or null
    // if they cancel.
    val pdfExportLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/pdf")
    ) { uri ->
        try {
            // A null uri means the picker was cancelled: nothing is written and no message is
            // shown, but the finally block still drops the bytes.
            if (uri != null) {
                val bytes = pendingPdfBytes
                if (bytes == null) {
                    exportStatusMessage = pdfExportFailedText
                } else {
                    try {
                        // openOutputStream can return null, and throwing with the localized text
                        // sends that case through the same catch, so the dialog shows the template
                        // with that text as the reason.
                        val outputStream = context.contentResolver.openOutputStream(uri)
                            ?: throw IllegalStateException(pdfOpenFailedText)
                        // use closes the stream even when write or flush throws.
                        outputStream.use { stream ->
                            stream.write(bytes)
                            stream.flush()
                        }
                        exportStatusMessage = pdfSavedText
                    } catch (error: Exception) {
                        // A null or blank message falls back to the generic failure text instead
                        // of filling the template with an empty reason.
                        exportStatusMessage = error.message
                            ?.takeIf { it.isNotBlank() }
                            ?.let { reason ->
                                pdfExportFailedWithReasonText.replace("__REASON__", reason)
                            }
                            ?: pdfExportFailedText
                    }
                }
            }
        } finally {
            // Cleared on every outcome so a possibly large document is not kept in memory and an
            // old document is not written by a later picker result.
            pendingPdfBytes = null
        }
    }

    if (exportStatusMessage != null) {
        // The title is chosen by comparing the message with the success text, since the state
        // keeps only the message string and no separate success flag.
        AlertDialog(
            onDismissRequest = { exportStatusMessage = null },
            confirmButton = {
                Button(onClick = { exportStatusMessage = null }) {
                    Text(stringResource(R.string.reports_ok))
                }
            },
            title = {
                Text(
                    if (exportStatusMessage == pdfSavedText) {
                        stringResource(R.string.reports_export_complete)
                    } else {
                        stringResource(R.string.reports_export_failed)
                    }
                )
            },
            text = { Text(exportStatusMessage.orEmpty()) }
        )
    }

    // deleteError comes from the model and stays set until clearDeleteError is called, which both
    // the outside tap and the OK button do.
    if (state.deleteError) {
        AlertDialog(
            onDismissRequest = { model.clearDeleteError() },
            confirmButton = {
                TextButton(onClick = { model.clearDeleteError() }) {
                    Text(stringResource(R.string.reports_ok))
                }
            },
            title = { Text(stringResource(R.string.delete_failed)) },
            text = { Text(stringResource(R.string.delete_try_again)) }
        )
    }

    // While any delete is running, even one for another row, outside taps and both buttons are
    // disabled, so a second delete cannot start from here. Confirming hands the row to the model
    // and closes the dialog at once.
    rowPendingDelete?.let { row ->
        AlertDialog(
            onDismissRequest = {
                if (state.deletingEntryId == null) rowPendingDelete = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        model.deleteReceiptEntry(row)
                        rowPendingDelete = null
                    },
                    enabled = state.deletingEntryId == null
                ) {
                    Text(stringResource(R.string.delete_payment))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { rowPendingDelete = null },
                    enabled = state.deletingEntryId == null
                ) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.delete_buyer_payment_title)) },
            text = { Text(stringResource(R.string.delete_buyer_payment_message)) }
        )
    }

    // Returning early means the summary, export button and list are not composed until loading
    // ends.
    if (state.isLoading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("...")
        }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        BuyerLedgerSummaryCard(
            buyerName = state.buyerName,
            currentBalancePaisa = state.currentBalancePaisa,
            totalIncreasePaisa = state.totalIncreasePaisa,
            totalDecreasePaisa = state.totalDecreasePaisa
        )

        // Building the PDF happens inside the click, before the picker opens, so the callback only
        // has to write bytes. If building or launching throws, the bytes are dropped and the
        // failure dialog appears without a picker.
        Button(
            onClick = {
                try {
                    pendingPdfBytes = BuyerLedgerPdfExporter.createPdfBytes(state)
                    // The generated name is only the picker's suggested default; the user can
                    // change it before saving.
                    pdfExportLauncher.launch(
                        buildBuyerLedgerPdfFileName(buyerName = state.buyerName)
                    )
                } catch (error: Exception) {
                    pendingPdfBytes = null
                    exportStatusMessage = error.message
                        ?.takeIf { it.isNotBlank() }
                        ?.let { reason ->
                            pdfExportFailedWithReasonText.replace("__REASON__", reason)
                        }
                        ?: pdfExportFailedText
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading
        ) {
            Text(stringResource(R.string.reports_export_pdf))
        }

        // With no rows, a card with a title and subtitle replaces the list, so the export button
        // still sits above something visible.
        if (state.rows.isEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(stringResource(R.string.buyer_ledger_empty))
                    Text(
                        stringResource(R.string.buyer_ledger_no_entries_subtitle),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Rows are keyed by entry id, so ids must be unique within the list, because
                // Compose rejects duplicate keys. Each card also keeps its identity when rows are
                // added or removed.
                items(
                    items = state.rows,
                    key = { row -> row.entry.id }
                ) { row ->
                    BuyerLedgerEntryCard(
                        row = row,
                        isDeleting = state.deletingEntryId == row.entry.id,
                        onDeletePayment = { rowPendingDelete = row }
                    )
                }
            }
        }
    }
}

/**
 * The balance is shown with its sign, and the caption depends on that sign: positive means the
 * buyer owes money, negative means advance credit, and zero repeats the generic current-balance
 * caption. Both totals are shown as absolute values whatever sign they arrive with.
 */
@Composable
private fun BuyerLedgerSummaryCard(
    buyerName: String,
    currentBalancePaisa: Long,
    totalIncreasePaisa: Long,
    totalDecreasePaisa: Long
) {
    val balanceLabel = when {
        currentBalancePaisa > 0 -> stringResource(R.string.buyer_owes_you)
        currentBalancePaisa < 0 -> stringResource(R.string.buyer_advance_credit)
        else -> stringResource(R.string.buyer_ledger_current_balance)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A blank name hides the header line instead of leaving an empty title.
            if (buyerName.isNotBlank()) {
                Text(
                    text = buyerName,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
            Text(
                text = stringResource(R.string.buyer_ledger_current_balance),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            Text(
                text = ltrMoney(currentBalancePaisa),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            Text(
                text = balanceLabel,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                LedgerTotalBlock(
                    title = stringResource(R.string.buyer_ledger_total_debit),
                    value = ltrUnsignedMoney(totalIncreasePaisa)
                )
                LedgerTotalBlock(
                    title = stringResource(R.string.buyer_ledger_total_credit),
                    value = ltrUnsignedMoney(totalDecreasePaisa)
                )
            }
        }
    }
}

/**
 * A label above a bold value; the summary card places two of these side by side for the totals.
 */
@Composable
private fun LedgerTotalBlock(
    title: String,
    value: String
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelMedium
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The card title comes from the entry type, and the card shows the date, a signed amount, the
 * optional method, reference and notes, and the balance after this entry. isDeleting is true only
 * when this card's own entry is the one being deleted, so only its button is disabled.
 */
@Composable
internal fun BuyerLedgerEntryCard(
    row: BuyerLedgerRow,
    isDeleting: Boolean,
    onDeletePayment: () -> Unit
) {
    val entry = row.entry
    // Only payments recorded through the cash ledger can be deleted from here
    val isCashReceipt = entry.entryType == "BUYER_PAYMENT" &&
        entry.sourceType == "CASH_LEDGER" &&
        !entry.sourceId.isNullOrBlank()
    // The sign comes from balanceEffect, not from the amount. Only "INCREASE" gets a plus, every
    // other effect gets a minus, and the stored amount's own sign is dropped. For example, 5000
    // paisa with DECREASE shows "-Rs. 50".
    val amountText = ltrSignedMoney(
        amountPaisa = entry.amountPaisa,
        positive = entry.balanceEffect == "INCREASE"
    )
    // Reference and notes are hidden when they are blank or hold placeholder words, see
    // meaningfulText.
    val referenceNo = entry.referenceNo.meaningfulText()
    val notes = entry.notes.meaningfulText()

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = buyerLedgerEntryTitle(entry),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = formatBusinessDate(entry.businessDate),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Text(
                    text = amountText,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }

            // The method line appears only when the row carries a payment method; the value is
            // mapped to a localized label.
            if (row.paymentMethod != null) {
                LedgerInfoLine(
                    title = stringResource(R.string.buyer_ledger_payment_method),
                    value = paymentMethodText(row.paymentMethod)
                )
            }

            if (referenceNo != null) {
                LedgerInfoLine(
                    title = stringResource(R.string.buyer_ledger_reference),
                    value = referenceNo
                )
            }

            if (notes != null) {
                Text(
                    text = notes,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The running balance is precomputed on the row and is shown with its own sign through
            // ltrMoney.
            LedgerInfoLine(
                title = stringResource(R.string.buyer_ledger_balance_after),
                value = ltrMoney(row.runningBalancePaisa)
            )

            if (isCashReceipt) {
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
                            text = if (isDeleting) "Deleting..." else "Delete Payment",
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
 * Puts a muted label on the left and a bold value on the right within one row; it is shared by the
 * method, reference and balance lines.
 */
@Composable
internal fun LedgerInfoLine(
    title: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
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
 * Any entry type outside the listed ones, including unexpected values, gets the adjustment title
 * instead of failing.
 */
@Composable
private fun buyerLedgerEntryTitle(
    entry: PartyLedgerEntity
): String {
    return when (entry.entryType) {
        "OPENING_BALANCE" -> stringResource(R.string.buyer_ledger_opening_balance)
        "BUYER_MILK" -> stringResource(R.string.buyer_ledger_milk_sale)
        "BUYER_PAYMENT" -> stringResource(R.string.buyer_ledger_payment)
        "BUYER_ADVANCE" -> stringResource(R.string.buyer_ledger_advance)
        "BUYER_REFUND" -> stringResource(R.string.buyer_ledger_refund)
        else -> stringResource(R.string.buyer_ledger_adjustment)
    }
}

/**
 * Unrecognised method codes map to the generic "other" label.
 */
@Composable
private fun paymentMethodText(value: String): String {
    return when (value) {
        "CASH" -> stringResource(R.string.payment_cash)
        "BANK" -> stringResource(R.string.payment_bank)
        "JAZZCASH" -> stringResource(R.string.payment_jazzcash)
        "EASYPAISA" -> stringResource(R.string.payment_easypaisa)
        else -> stringResource(R.string.payment_other)
    }
}

/**
 * Every run of characters other than ASCII letters, digits, underscore and hyphen becomes one
 * underscore, and the underscores at the ends are trimmed. " Ali Khan " becomes "Ali_Khan", while
 * a name of only symbols or non-Latin letters ends up empty and falls back to "Buyer".
 */
private fun buildBuyerLedgerPdfFileName(
    buyerName: String
): String {
    val cleanedBuyerName = buyerName.trim()
        .ifBlank { "Buyer" }
        .replace(Regex("[^A-Za-z0-9_-]+"), "_")
        .trim('_')
        .ifBlank { "Buyer" }
    return "DairyKhata_${cleanedBuyerName}_Ledger.pdf"
}

/**
 * The stored date is a count of days since 1970-01-01, so 0 formats as "01 Jan 1970". Month names
 * follow the device locale, and a new formatter is built on each call.
 */
internal fun formatBusinessDate(epochDay: Long): String {
    return LocalDate.ofEpochDay(epochDay)
        .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))
}

/**
 * Used for totals, where the sign is dropped: -1500 and 1500 both show "Rs. 15".
 */
private fun ltrUnsignedMoney(paisa: Long): String =
    ltr("Rs. ${formatPaisa(kotlin.math.abs(paisa))}")

/**
 * The minus goes in front of the currency prefix, so -250 paisa becomes "-Rs. 2.5" and not "Rs.
 * -2.5".
 */
internal fun ltrMoney(paisa: Long): String {
    val rendered = if (paisa < 0) {
        "-Rs. ${formatPaisa(kotlin.math.abs(paisa))}"
    } else {
        "Rs. ${formatPaisa(paisa)}"
    }
    return ltr(rendered)
}

/**
 * The sign is given by the caller, and only the magnitude of amountPaisa is used.
 */
private fun ltrSignedMoney(
    amountPaisa: Long,
    positive: Boolean
): String {
    val prefix = if (positive) "+" else "-"
    return ltr("${prefix}Rs. ${formatPaisa(kotlin.math.abs(amountPaisa))}")
}

// Wraps the text in a left-to-right isolate so amounts render correctly in RTL layouts
private fun ltr(value: String): String = "\u2066$value\u2069"

/**
 * Moving the point two places turns paisa into rupees, and trailing zeros are stripped. 12345
 * gives "123.45", 250 gives "2.5" and 1500 gives "15". toPlainString keeps 10000 as "100" instead
 * of the "1E+2" that the stripped value would otherwise print.
 */
private fun formatPaisa(paisa: Long): String =
    BigDecimal(paisa).movePointLeft(2).stripTrailingZeros().toPlainString()

/**
 * Returns the trimmed text, or null when the value is null, blank, or the word "null" or "nil" in
 * any letter case, so stored placeholder words are not shown as real content.
 */
private fun String?.meaningfulText(): String? {
    val value = this?.trim().orEmpty()
    return when {
        value.isBlank() -> null
        value.equals("null", ignoreCase = true) -> null
        value.equals("nil", ignoreCase = true) -> null
        else -> value
    }
}

/*
 * Milk received from one supplier, newest as the repository gives it, with totals and a delete per
 * entry (asked first). Navigation calls it with no arguments; the view model reads supplierId from
 * the route.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import java.math.BigDecimal

/**
 * Holds one piece of local UI state, the transaction awaiting delete confirmation. Everything else
 * comes from the view model, and deletes go to it by id.
 */
@Composable
fun SupplierMilkHistoryScreen(
    viewModel: SupplierMilkHistoryViewModel = viewModel()
) {
    // Kept as a State object rather than a delegate because the State itself is passed to the item
    // content builder below.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    // The snapshot for this composition; the header totals, the dialogs and the list all read from
    // it.
    val uiState = state.value
    // Null means no confirmation dialog is shown. remember keeps the value across recompositions
    // but not across a configuration change.
    val transactionPendingDelete = remember { mutableStateOf<MilkTransactionEntity?>(null) }

    // Confirm, cancel and outside dismiss all clear the pending value, which closes the dialog.
    // Confirm first asks the view model to delete by the entity's id.
    transactionPendingDelete.value?.let { pending ->
        AlertDialog(
            onDismissRequest = { transactionPendingDelete.value = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteTransaction(pending.id)
                    transactionPendingDelete.value = null
                }, content = ComposableSingletonsSupplierMilkHistoryScreen.deleteLabel)
            },
            dismissButton = {
                TextButton(onClick = { transactionPendingDelete.value = null },
                    content = ComposableSingletonsSupplierMilkHistoryScreen.cancelLabel)
            },
            title = ComposableSingletonsSupplierMilkHistoryScreen.deleteConfirmTitle,
            text = ComposableSingletonsSupplierMilkHistoryScreen.deleteConfirmMessage
        )
    }
    // Both the OK button and an outside dismiss call clearDeleteError, which is the only way this
    // dialog closes. Both dialogs come before the loading and not-found returns, so they appear
    // over those states too.
    if (uiState.deleteError) {
        AlertDialog(
            onDismissRequest = viewModel::clearDeleteError,
            confirmButton = {
                TextButton(onClick = viewModel::clearDeleteError, content = ComposableSingletonsSupplierMilkHistoryScreen.okLabel)
            },
            title = ComposableSingletonsSupplierMilkHistoryScreen.deleteFailedTitle,
            text = ComposableSingletonsSupplierMilkHistoryScreen.deleteFailedMessage
        )
    }
    // Loading and not-found each replace the whole list with a centred message and stop here.
    if (uiState.isLoading) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (uiState.supplierNotFound) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }

    val transactions = uiState.transactions
    // Gets the same transactions list used for count, keys and content types below, so all of them
    // agree on which entry each index means.
    val itemContent = SupplierMilkHistoryItemContent(transactions, state, transactionPendingDelete)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The header is always the first item, so the totals show even when there are no entries.
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
            ) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(uiState.supplierName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.milk_history), style = MaterialTheme.typography.bodyLarge)
                    // Quantities arrive in millilitres and are shown as litres; 2500 reads "2.5"
                    // plus the litres suffix.
                    HistoryRow(stringResource(R.string.total_milk), liters(uiState.totalQuantityMl))
                    HistoryRow(stringResource(R.string.morning_milk), liters(uiState.morningQuantityMl))
                    HistoryRow(stringResource(R.string.evening_milk), liters(uiState.eveningQuantityMl))
                    // The total amount comes from the view model and is not summed here.
                    HistoryRow(stringResource(R.string.total_amount), formatSupplierMoney(uiState.totalAmountPaisa))
                }
            }
        }
        // An empty list shows a single placeholder card after the header instead of entry rows.
        if (transactions.isEmpty()) {
            item(content = ComposableSingletonsSupplierMilkHistoryScreen.emptyHistoryItem)
        } else {
            // Keys come from each entity's id, so after a delete the remaining rows keep their
            // item state. Ids must be unique within the list, because LazyColumn rejects duplicate
            // keys.
            items(
                count = transactions.size,
                key = SupplierMilkHistoryKeyFunction({ (it as MilkTransactionEntity).id }, transactions),
                contentType = SupplierMilkHistoryContentTypeFunction(SupplierMilkHistoryDefaultContentType, transactions)
            ) { index -> itemContent(this, index) }
        }
    }
}

/**
 * Uses the same shape and surface colour as the entry cards, so the placeholder sits in the list
 * like one of them.
 */
@Composable
fun EmptyMilkHistoryCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        content = ComposableSingletonsSupplierMilkHistoryScreen.noMilkEntriesText
    )
}

/** One received entry; the delete button is disabled while this entry is being deleted. */
@Composable
fun MilkHistoryTransactionCard(transaction: MilkTransactionEntity, isDeleting: Boolean, onDeleteClick: () -> Unit) {
    // Shows the values stored on the entry, not values recomputed from the supplier's current
    // rates.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Date plus session. Any session other than "EVENING" is labelled morning.
                Text(
                    "${formatSupplierDate(transaction.businessDate)} · " +
                        stringResource(if (transaction.session == "EVENING") R.string.evening else R.string.morning),
                    style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold
                )
                // The click only reports up through onDeleteClick. While isDeleting is set, the
                // button is disabled and shows the deleting text.
                TextButton(onClick = onDeleteClick, enabled = !isDeleting) {
                    Text(stringResource(if (isDeleting) R.string.deleting else R.string.delete_entry), color = MaterialTheme.colorScheme.error)
                }
            }
            HistoryRow(stringResource(R.string.milk_quantity), liters(transaction.quantityMl))
            // Only "FAT_SNF" entries show fat, SNF and their two rates; all others show the single
            // per-litre rate. A null fat or SNF rate shows as Rs. 0, and a null reading shows as
            // "-".
            if (transaction.rateMode == "FAT_SNF") {
                HistoryRow(stringResource(R.string.fat_value), x100(transaction.fatX100))
                HistoryRow(stringResource(R.string.snf_value), x100(transaction.snfX100))
                HistoryRow(stringResource(R.string.fat_rate), formatSupplierMoney(transaction.fatRatePaisa ?: 0L))
                HistoryRow(stringResource(R.string.snf_rate), formatSupplierMoney(transaction.snfRatePaisa ?: 0L))
            } else {
                HistoryRow(stringResource(R.string.milk_rate), formatSupplierMoney(transaction.ratePaisaPerLiter))
            }
            // The stored total is shown as it is, not worked out from quantity and rate.
            HistoryRow(stringResource(R.string.milk_amount), formatSupplierMoney(transaction.totalAmountPaisa))
            // Blank notes, including notes of whitespace only, add no line.
            if (transaction.notes.isNotBlank()) {
                Text(transaction.notes, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * Label on the left and value on the right. Unlike SupplierMoneyRow, the label has no weight, so
 * the two share the row by their own widths.
 */
@Composable
private fun HistoryRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Composable only because it reads the litres suffix resource.
 */
@Composable
private fun liters(ml: Long): String = "${formatSupplierLiters(ml)} ${stringResource(R.string.liters_suffix)}"

/**
 * Fat and SNF are stored as hundredths in an Int: 450 gives "4.5", 400 gives "4", and null gives
 * "-".
 */
private fun x100(value: Int?): String = value?.let { BigDecimal.valueOf(it.toLong(), 2).stripTrailingZeros().toPlainString() } ?: "-"

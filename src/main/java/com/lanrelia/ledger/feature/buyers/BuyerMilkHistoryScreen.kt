/*
 * Shows one buyer's milk history: a summary card of totals above a lazy list of transactions, with
 * a confirm-then-delete flow for each entry. BuyerMilkHistoryScreen renders
 * BuyerMilkHistoryViewModel's uiState. A local pending-delete holder opens a confirmation dialog,
 * and confirming calls deleteTransaction with the entry's id before clearing the holder. A
 * deleteError flag owned by the view model raises a failure dialog that stays until
 * clearDeleteError runs. BuyerMilkHistoryCard draws one transaction with a delete button disabled
 * while isDeleting, and litersText turns millilitre counts into litre text for this screen and the
 * sale screen.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.feature.buyers.`ComposableSingletons$BuyerMilkHistoryScreenKt` as Labels
import java.math.BigDecimal

@Composable
fun BuyerMilkHistoryScreen(
    viewModel: BuyerMilkHistoryViewModel = viewModel(),
) {
    // The State object is kept rather than delegated so it can be handed to each list row below,
    // while uiState is the snapshot this composition reads.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState = state.value
    // Null means no dialog; setting a transaction here opens the confirmation below, and every way
    // out of that dialog sets it back to null.
    val transactionPendingDelete = remember { mutableStateOf<MilkTransactionEntity?>(null) }
    // Cancelling or dismissing only clears the holder, so nothing is deleted unless the confirm
    // button is pressed.
    transactionPendingDelete.value?.let { transaction ->
        AlertDialog(
            onDismissRequest = { transactionPendingDelete.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteTransaction(transaction.id)
                        transactionPendingDelete.value = null
                    },
                    content = Labels.deleteButtonText,
                )
            },
            dismissButton = {
                TextButton(onClick = { transactionPendingDelete.value = null }, content = Labels.cancelButtonText)
            },
            title = Labels.deleteConfirmTitle,
            text = Labels.deleteConfirmMessage,
        )
    }
    // Both the OK button and dismissal call clearDeleteError, so the dialog closes only when the
    // view model resets the flag.
    if (uiState.deleteError) {
        AlertDialog(
            onDismissRequest = viewModel::clearDeleteError,
            confirmButton = { TextButton(onClick = viewModel::clearDeleteError, content = Labels.okButtonText) },
            title = Labels.deleteFailedTitle,
            text = Labels.deleteFailedMessage,
        )
    }
    // The dialogs are composed before this early return, so they still show while the list is
    // loading.
    if (uiState.isLoading) {
        CircularProgressIndicator(Modifier.padding(20.dp))
        return
    }
    val transactions = uiState.transactions
    // Every composable lambda in this file captures state: the compiler's singleton holder for
    // this file is the hand-kept `ComposableSingletons$BuyerMilkHistoryScreenKt`.
    Column(
        modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(uiState.buyerName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // Quantities arrive in millilitres and go through litersText; money values arrive
                // in paisa and go through ltrMoney.
                LedgerInfoLine(stringResource(R.string.buyer_milk_history_total_milk), litersText(uiState.totalQuantityMl))
                LedgerInfoLine(stringResource(R.string.buyer_milk_history_total_amount), ltrMoney(uiState.totalAmountPaisa))
                LedgerInfoLine(stringResource(R.string.buyer_milk_history_morning), litersText(uiState.morningQuantityMl))
                LedgerInfoLine(stringResource(R.string.buyer_milk_history_evening), litersText(uiState.eveningQuantityMl))
            }
        }
        // An empty history shows a single card instead of an empty lazy list.
        if (transactions.isEmpty()) {
            Card(modifier = Modifier.fillMaxWidth(), content = Labels.emptyHistoryText)
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Rows are keyed by transaction id, so each row's remembered state follows its
                // transaction when entries are deleted, and DefaultItemContentType gives every row
                // the same null content type. Each row receives the State holder and the
                // pending-delete holder rather than copies of their values.
                items(
                    count = transactions.size,
                    key = ItemKeyLambda({ (it as MilkTransactionEntity).id }, transactions),
                    contentType = ItemContentTypeLambda(DefaultItemContentType, transactions),
                ) { index ->
                    BuyerMilkHistoryItemContent(this, index, transactions, state, transactionPendingDelete)
                }
            }
        }
    }
}

/**
 * One transaction as a card; onDelete is the caller's hook, and isDeleting disables the button so
 * a delete already in progress cannot be sent again.
 */
@Composable
internal fun BuyerMilkHistoryCard(transaction: MilkTransactionEntity, isDeleting: Boolean, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only the exact string "EVENING" picks the evening label; "MORNING" and any other
            // value show morning.
            val session = stringResource(if (transaction.session == "EVENING") R.string.evening else R.string.morning)
            Text(
                "${formatBusinessDate(transaction.businessDate)} · $session",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            LedgerInfoLine(stringResource(R.string.buyer_milk_history_quantity), litersText(transaction.quantityMl))
            // The rate is a paisa-per-litre value shown through the same money formatter as the
            // amount.
            LedgerInfoLine(stringResource(R.string.buyer_milk_history_rate), ltrMoney(transaction.ratePaisaPerLiter))
            LedgerInfoLine(stringResource(R.string.buyer_milk_history_amount), ltrMoney(transaction.totalAmountPaisa))
            TextButton(onClick = onDelete, enabled = !isDeleting, content = Labels.deleteButtonText)
        }
    }
}

/** Millilitres as litres without trailing zeros: 1250 gives "1.25 L". */
@Composable
internal fun litersText(ml: Long): String =
    "${BigDecimal(ml).movePointLeft(3).stripTrailingZeros().toPlainString()} ${stringResource(R.string.liters_suffix)}"

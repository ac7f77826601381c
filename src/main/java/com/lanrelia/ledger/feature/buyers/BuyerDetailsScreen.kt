/*
 * Shows one buyer's balance, contact details and rates from BuyerDetailsViewModel, with buttons
 * that pass navigation to callbacks supplied by the caller. It returns early with a spinner while
 * loading, and with a not-found card when no buyer is present. Archiving takes two steps: the text
 * button sets a local confirmArchive flag, and the dialog it opens calls viewModel.archiveBuyer
 * with a lambda that runs onArchived. All amounts are paisa values formatted with ltrMoney.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

@Composable
fun BuyerDetailsScreen(
    viewModel: BuyerDetailsViewModel = viewModel(),
    onMilkSale: () -> Unit = {},
    onReceipt: () -> Unit = {},
    onMilkHistory: () -> Unit = {},
    onLedger: () -> Unit = {},
    onEdit: () -> Unit = {},
    onArchived: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Held with remember, not rememberSaveable, so an open dialog closes if the activity is
    // recreated.
    var confirmArchive by remember { mutableStateOf(false) }
    val buyer = uiState.buyer
    // Loading is checked before the null buyer, so a buyer that has not loaded yet shows the
    // spinner rather than the not-found card.
    if (uiState.isLoading) {
        CircularProgressIndicator(Modifier.padding(20.dp))
        // Returning early skips every later composable, including the archive dialog.
        return
    }
    if (buyer == null) {
        Card(modifier = Modifier.fillMaxWidth().padding(16.dp), content = ComposableSingletons.buyerNotFoundText)
        return
    }
    // Confirming closes the dialog before archiving starts; onArchived runs only if archiveBuyer
    // calls the lambda it is given.
    if (confirmArchive) {
        AlertDialog(
            onDismissRequest = { confirmArchive = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmArchive = false
                        viewModel.archiveBuyer { onArchived() }
                    },
                    content = ComposableSingletons.archiveBuyerTextButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { confirmArchive = false }) { Text(stringResource(R.string.cancel)) } },
            title = ComposableSingletons.archiveBuyerTitle,
            text = ComposableSingletons.archiveBuyerMessage,
        )
    }
    // A positive balance is owed by the buyer, a negative one is the buyer's advance.
    val balanceLabel = when {
        // Example: 15000 paisa picks buyer_owes_you, -5000 picks buyer_advance_credit, and 0 falls
        // back to the plain current-balance label.
        uiState.currentBalancePaisa > 0 -> stringResource(R.string.buyer_owes_you)
        uiState.currentBalancePaisa < 0 -> stringResource(R.string.buyer_advance_credit)
        else -> stringResource(R.string.buyer_current_balance)
    }
    // The extra bottom padding leaves space below the last button when the screen is scrolled to
    // the end.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(buyer.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // With a zero balance, this heading and balanceLabel show the same string.
                Text(stringResource(R.string.buyer_current_balance), style = MaterialTheme.typography.bodyMedium)
                Text(ltrMoney(uiState.currentBalancePaisa), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                Text(balanceLabel, style = MaterialTheme.typography.bodyMedium)
            }
        }
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(stringResource(R.string.buyer_information), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // ifBlank also catches a whitespace-only phone or address and shows the
                // placeholder instead.
                LedgerInfoLine(stringResource(R.string.buyer_phone), buyer.phone.ifBlank { stringResource(R.string.buyer_no_phone) })
                LedgerInfoLine(stringResource(R.string.buyer_address), buyer.address.ifBlank { stringResource(R.string.buyer_no_address) })
                // The rate and opening balance are stored in paisa and formatted by ltrMoney, like
                // the balance.
                LedgerInfoLine(stringResource(R.string.buyer_default_rate), ltrMoney(buyer.defaultRatePaisa))
                LedgerInfoLine(stringResource(R.string.buyer_opening_balance), ltrMoney(buyer.openingBalancePaisa))
            }
        }
        // Each action button only calls its callback, and every callback defaults to a no-op, so a
        // caller that leaves one out gets a button that does nothing.
        Button(onClick = onMilkSale, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.milkSaleButtonLabel)
        Button(onClick = onReceipt, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.receiptButtonLabel)
        OutlinedButton(onClick = onMilkHistory, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.milkHistoryButtonLabel)
        OutlinedButton(onClick = onLedger, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.buyer_ledger_title), fontWeight = FontWeight.SemiBold)
        }
        OutlinedButton(onClick = onEdit, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.editBuyerButtonLabel)
        // Archiving never starts from here directly; this button only opens the confirmation
        // dialog.
        TextButton(
            onClick = { confirmArchive = true },
            modifier = Modifier.fillMaxWidth(),
            content = ComposableSingletons.archiveBuyerButtonLabel,
        )
    }
}

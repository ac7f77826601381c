/*
 * One supplier: contact, rate, current balance and outstanding advance, then one button per
 * supplier job. Archive asks first; once it succeeds the flag is consumed and onArchived runs.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
fun SupplierDetailsScreen(
    viewModel: SupplierDetailsViewModel = viewModel(),
    onReceiveMilk: (String) -> Unit = {},
    onMilkHistory: (String) -> Unit = {},
    onViewLedger: (String) -> Unit = {},
    onPayment: (String) -> Unit = {},
    onAdvance: (String) -> Unit = {},
    onSettlement: (String) -> Unit = {},
    onFeed: (String) -> Unit = {},
    onEdit: (String) -> Unit = {},
    onArchived: () -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var confirmArchive by remember { mutableStateOf(false) }

    LaunchedEffect(state.archiveSuccess) {
        if (state.archiveSuccess) {
            viewModel.consumeArchiveSuccess()
            onArchived()
        }
    }
    if (confirmArchive) {
        AlertDialog(
            onDismissRequest = { confirmArchive = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmArchive = false
                    viewModel.archiveSupplier()
                }, content = ComposableSingletonsSupplierDetailsScreenKt.archiveSupplierButtonText)
            },
            dismissButton = {
                TextButton(onClick = { confirmArchive = false }, content = ComposableSingletonsSupplierDetailsScreenKt.cancelButtonText)
            },
            title = ComposableSingletonsSupplierDetailsScreenKt.archiveSupplierTitle,
            text = ComposableSingletonsSupplierDetailsScreenKt.archiveSupplierMessage
        )
    }

    val supplier = state.supplier
    if (state.isLoading) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (supplier == null) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }
    val id = supplier.id

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        ) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(supplier.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                if (supplier.phone.isNotBlank()) Text(supplier.phone)
                if (supplier.address.isNotBlank()) Text(supplier.address)
                Text(
                    if (supplier.rateMode == "FAT_SNF") {
                        "${stringResource(R.string.fat_rate)}: ${formatSupplierMoney(supplier.fatRatePaisa)}  " +
                            "${stringResource(R.string.snf_rate)}: ${formatSupplierMoney(supplier.snfRatePaisa)}"
                    } else {
                        "${stringResource(R.string.fixed_rate)}: ${formatSupplierMoney(supplier.fixedRatePaisa)}"
                    }
                )
            }
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Positive: the shop owes the supplier; negative: the supplier is in credit.
                val balanceLabel = when {
                    state.currentBalancePaisa > 0L -> R.string.balance_payable
                    state.currentBalancePaisa < 0L -> R.string.supplier_credit_balance
                    else -> R.string.balance_clear
                }
                SupplierMoneyRow(stringResource(balanceLabel), state.currentBalancePaisa, emphasize = true)
                SupplierMoneyRow(stringResource(R.string.supplier_advance_balance), state.advanceBalancePaisa)
            }
        }
        DetailsButton(onClick = { onReceiveMilk(id) }) { Text(stringResource(R.string.receive_milk), fontWeight = FontWeight.SemiBold) }
        DetailsButton(onClick = { onMilkHistory(id) }, content = ComposableSingletonsSupplierDetailsScreenKt.milkHistoryTitle)
        DetailsButton(onClick = { onViewLedger(id) }, content = ComposableSingletonsSupplierDetailsScreenKt.viewLedgerButtonText)
        DetailsButton(onClick = { onPayment(id) }) { Text(stringResource(R.string.supplier_payment), fontWeight = FontWeight.SemiBold) }
        DetailsButton(onClick = { onAdvance(id) }, content = ComposableSingletonsSupplierDetailsScreenKt.supplierAdvanceTitle)
        DetailsButton(onClick = { onSettlement(id) }, content = ComposableSingletonsSupplierDetailsScreenKt.supplierSettlementTitle)
        DetailsButton(onClick = { onFeed(id) }) { Text(stringResource(R.string.supplier_feed), fontWeight = FontWeight.SemiBold) }
        DetailsButton(onClick = { onEdit(id) }, content = ComposableSingletonsSupplierDetailsScreenKt.editSupplierButtonText)
        if (state.isArchiving) {
            Text(stringResource(R.string.archiving), color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            DetailsButton(onClick = { confirmArchive = true }, content = ComposableSingletonsSupplierDetailsScreenKt.archiveSupplierButtonText)
        }
    }
}

@Composable
private fun DetailsButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), content = content)
}

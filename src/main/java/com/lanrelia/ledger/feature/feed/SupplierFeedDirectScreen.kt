package com.lanrelia.ledger.feature.feed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * Buys feed from a vendor and charges it straight to the supplier, showing both totals and the
 * margin between them.
 */
@Composable
fun SupplierFeedDirectScreen(
    viewModel: SupplierFeedDirectViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    val error = when (state.error) {
        null -> null
        SupplierFeedDirectError.SUPPLIER_NOT_FOUND -> stringResource(R.string.feed_direct_error_supplier)
        SupplierFeedDirectError.ITEM_NOT_SELECTED -> stringResource(R.string.feed_direct_error_item)
        SupplierFeedDirectError.INVALID_QUANTITY -> stringResource(R.string.feed_direct_error_quantity)
        SupplierFeedDirectError.INVALID_PURCHASE_RATE -> stringResource(R.string.feed_direct_error_purchase_rate)
        SupplierFeedDirectError.INVALID_SUPPLIER_RATE -> stringResource(R.string.feed_direct_error_supplier_rate)
        SupplierFeedDirectError.SAVE_FAILED -> stringResource(R.string.feed_direct_error_save)
    }
    val rupees = stringResource(R.string.rupees_prefix)
    val enabled = !state.isSaving
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            "${stringResource(R.string.feed_direct_supplier)}: ${state.supplierName}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Text(stringResource(R.string.feed_direct_select_item), style = MaterialTheme.typography.titleMedium)
        state.feedItems.forEach { item ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = enabled) { viewModel.selectItem(item.id) },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (item.id == state.selectedItemId) {
                        MaterialTheme.colorScheme.secondaryContainer
                    } else {
                        MaterialTheme.colorScheme.surface
                    }
                )
            ) {
                Text(
                    "${item.name} (${item.unitType.issueUnitLabel()})",
                    modifier = Modifier.padding(14.dp),
                    fontWeight = FontWeight.Bold
                )
            }
        }
        FeedInputField(state.quantity, viewModel::updateQuantity, R.string.feed_direct_quantity, R.string.feed_direct_quantity_hint, enabled, decimal = true)
        FeedInputField(state.purchaseRateRupees, viewModel::updatePurchaseRate, R.string.feed_direct_purchase_rate, R.string.feed_direct_purchase_rate_hint, enabled, decimal = true)
        FeedInputField(state.supplierRateRupees, viewModel::updateSupplierRate, R.string.feed_direct_supplier_rate, R.string.feed_direct_supplier_rate_hint, enabled, decimal = true)
        FeedInputField(state.vendorName, viewModel::updateVendorName, R.string.feed_direct_vendor, R.string.feed_direct_vendor_hint, enabled)
        FeedInputField(state.referenceNo, viewModel::updateReferenceNo, R.string.feed_direct_reference, R.string.feed_direct_reference_hint, enabled)
        FeedInputField(state.notes, viewModel::updateNotes, R.string.feed_direct_notes, R.string.feed_direct_notes_hint, enabled)
        FeedAmountCard(stringResource(R.string.feed_direct_purchase_total), "$rupees ${state.purchaseTotalPaisa.formatFeedPaisa()}", MaterialTheme.colorScheme.surface)
        FeedAmountCard(stringResource(R.string.feed_direct_supplier_total), "$rupees ${state.supplierChargeTotalPaisa.formatFeedPaisa()}", MaterialTheme.colorScheme.surface)
        FeedAmountCard(stringResource(R.string.feed_direct_margin), "$rupees ${state.marginPaisa.formatFeedPaisa()}", MaterialTheme.colorScheme.primaryContainer)
        error?.let { FeedErrorCard(it) }
        Button(
            onClick = viewModel::saveDirectIssue,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = enabled,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                text = stringResource(if (state.isSaving) R.string.feed_direct_saving else R.string.feed_direct_save),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

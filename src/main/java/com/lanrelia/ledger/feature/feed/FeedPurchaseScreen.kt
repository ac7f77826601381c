/*
 * Records a purchase of one feed item: the form mirrors FeedPurchaseViewModel's UI state and sends
 * every edit and the save tap back to it. The view model reports results through state: an error
 * enum that is mapped to a message here, and a saveSuccess flag that a launched effect passes to
 * the caller. While a save runs, the fields and button are disabled. The input, amount and error
 * cards and the two formatters for scaled Long values are shared with the other feed screens in
 * the package.
 */
package com.lanrelia.ledger.feature.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.math.BigDecimal

@Composable
fun FeedPurchaseScreen(
    viewModel: FeedPurchaseViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The flag is cleared before the callback so one save is reported once.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // issueUnitLabel is called on a nullable unit type, so before the item loads it receives null
    // rather than being skipped.
    val unit = state.item?.unitType.issueUnitLabel()
    // The when is an expression over the enum, so a new FeedPurchaseError value will not compile
    // until it gets a message here. Null means no error card is shown.
    val error = when (state.error) {
        null -> null
        FeedPurchaseError.ITEM_NOT_FOUND -> stringResource(R.string.feed_purchase_item_not_found)
        FeedPurchaseError.STOCK_TRACKING_DISABLED -> stringResource(R.string.feed_purchase_stock_disabled)
        FeedPurchaseError.INVALID_QUANTITY -> stringResource(R.string.feed_purchase_invalid_quantity)
        FeedPurchaseError.INVALID_RATE -> stringResource(R.string.feed_purchase_invalid_rate)
        FeedPurchaseError.SAVE_FAILED -> stringResource(R.string.feed_purchase_save_failed)
    }
    // imePadding comes before verticalScroll, so the scroll viewport shrinks above the keyboard
    // and the lower fields can still be scrolled into view.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The title is empty until the item is present in state.
        Text(state.item?.name.orEmpty(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        FeedAmountCard(
            label = stringResource(R.string.feed_current_stock),
            value = "${state.currentStockX1000.formatFeedQuantity()} $unit",
            container = MaterialTheme.colorScheme.primaryContainer
        )
        // Quantity and rate only get a decimal keyboard; the field still accepts any text, and the
        // update methods receive it unfiltered.
        FeedInputField(state.quantity, viewModel::updateQuantity, R.string.feed_purchase_quantity, R.string.feed_purchase_quantity_hint, !state.isSaving, decimal = true)
        FeedInputField(state.rateRupeesPerUnit, viewModel::updateRate, R.string.feed_purchase_rate, R.string.feed_purchase_rate_hint, !state.isSaving, decimal = true)
        FeedInputField(state.vendorName, viewModel::updateVendorName, R.string.feed_vendor_name, R.string.feed_vendor_name_hint, !state.isSaving)
        FeedInputField(state.referenceNo, viewModel::updateReferenceNo, R.string.feed_reference_no, R.string.feed_reference_no_hint, !state.isSaving)
        FeedInputField(state.notes, viewModel::updateNotes, R.string.feed_purchase_notes, R.string.feed_purchase_notes_hint, !state.isSaving)
        // The total is read from state as calculatedAmountPaisa, not computed from the fields
        // here.
        FeedAmountCard(
            label = stringResource(R.string.feed_purchase_total),
            value = "${stringResource(R.string.rupees_prefix)} ${state.calculatedAmountPaisa.formatFeedPaisa()}",
            container = MaterialTheme.colorScheme.surface
        )
        error?.let { FeedErrorCard(it) }
        // The button is disabled while saving, so a second tap during a save does nothing.
        Button(
            onClick = viewModel::savePurchase,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !state.isSaving,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                text = stringResource(if (state.isSaving) R.string.saving_feed_purchase else R.string.save_feed_purchase),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

/**
 * A single-line outlined field whose label and placeholder are string resource ids; decimal only
 * switches the keyboard type.
 */
@Composable
internal fun FeedInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: Int,
    hint: Int,
    enabled: Boolean,
    decimal: Boolean = false,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(stringResource(label)) },
        placeholder = { Text(stringResource(hint)) },
        keyboardOptions = if (decimal) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
        singleLine = true,
        shape = RoundedCornerShape(16.dp)
    )
}

/**
 * A full-width card with a small label above a large bold value, on the container colour the
 * caller passes.
 */
@Composable
internal fun FeedAmountCard(label: String, value: String, container: Color) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = container)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(label, style = MaterialTheme.typography.labelLarge)
            Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        }
    }
}

/**
 * Shows an already resolved message in the theme's error container colours.
 */
@Composable
internal fun FeedErrorCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(14.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Moves the point three places, strips zeros and prints without an exponent. For example, 10000
 * becomes 10.000, then 1E+1, then "10"; 1250 gives "1.25" and 0 gives "0". The output always uses
 * "." and no grouping, whatever the locale.
 */
internal fun Long.formatFeedQuantity(): String =
    BigDecimal(this).movePointLeft(3).stripTrailingZeros().toPlainString()

/**
 * Uses the same steps with two places: 12050 gives "120.5", 5 gives "0.05" and 100000 gives
 * "1000".
 */
internal fun Long.formatFeedPaisa(): String =
    BigDecimal(this).movePointLeft(2).stripTrailingZeros().toPlainString()

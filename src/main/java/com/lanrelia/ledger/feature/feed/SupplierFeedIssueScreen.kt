/*
 * Renders a form for issuing feed out of stock. It lists the feed items held in the view model's
 * state, lets the user pick one, and takes a quantity, a per-unit rate and notes, while showing
 * available stock, the computed total, any error and a save button. Every edit and tap is
 * forwarded unparsed to the view model, and the screen only reads uiState back; totals and
 * validation are not worked out here. Quantities arrive as thousandths of a unit and money as
 * paisa, and the private BigDecimal helpers at the end turn them into display text.
 */
package com.lanrelia.ledger.feature.feed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import java.math.BigDecimal

@Composable
fun SupplierFeedIssueScreen(
    viewModel: SupplierFeedIssueViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    // Collection stops while the lifecycle is below STARTED, so the form redraws from the latest
    // state when it becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The effect restarts only when the saveSuccess value changes; the flag is handed back through
    // consumeSaveSuccess before the caller's onSaveSuccess runs.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // Null when nothing is chosen or the chosen id is missing from the current list; the
    // unit-label helper then falls back to the bag label.
    val selectedEntity = state.feedItems.firstOrNull { it.id == state.selectedItemId }
    // Resolves the error enum to a localized message, or null so that no error card is drawn.
    val error = state.error.toText()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = stringResource(R.string.feed_issue_select_item),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        // With no feed items an empty card is drawn as a placeholder, and the fields and button
        // below stay disabled because no item can be selected.
        if (state.feedItems.isEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp)
            ) {
            }
        } else {
            state.feedItems.forEach { item ->
                SupplierIssueItemCard(
                    entity = item,
                    selected = item.id == state.selectedItemId,
                    onClick = { viewModel.selectItem(item.id) }
                )
            }
        }
        SupplierIssueStockCard(
            entity = selectedEntity,
            stockX1000 = state.currentStockX1000
        )
        // Raw text goes straight to updateQuantity; the field is locked while saving or until an
        // item is chosen, and its suffix shows the selected item's unit.
        OutlinedTextField(
            value = state.quantity,
            onValueChange = viewModel::updateQuantity,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving && state.selectedItemId != null,
            suffix = { Text(selectedEntity?.unitType.issueUnitLabel()) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )
        // Rate is entered in rupees per unit, so the suffix reads as "/ unit", for example "/ kg"
        // when the selected item's unit type is KG.
        OutlinedTextField(
            value = state.rateRupeesPerUnit,
            onValueChange = viewModel::updateRate,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving && state.selectedItemId != null,
            suffix = { Text("/ ${selectedEntity?.unitType.issueUnitLabel()}") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )
        // The amount is taken as already computed in state and is only formatted here.
        SupplierIssueTotalCard(amountPaisa = state.calculatedAmountPaisa)
        // Notes stay editable even without a selected item, unlike quantity and rate; only saving
        // locks them.
        OutlinedTextField(
            value = state.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving,
            singleLine = false,
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(16.dp)
        )
        error?.let {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
            ) {
                Text(
                    text = it,
                    modifier = Modifier.padding(14.dp),
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // Uses the same enable rule as the quantity and rate fields; problems such as insufficient
        // stock come back through state.error rather than being checked before the tap.
        Button(
            onClick = viewModel::issueFeed,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !state.isSaving && state.selectedItemId != null,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                text = if (state.isSaving) {
                    stringResource(R.string.feed_issue_saving)
                } else {
                    stringResource(R.string.feed_issue_save)
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

/**
 * One tappable row per feed item; tapping reports the item's id and the selected row is tinted
 * with secondaryContainer instead of surface.
 */
@Composable
private fun SupplierIssueItemCard(
    entity: FeedItemEntity,
    selected: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) {
                MaterialTheme.colorScheme.secondaryContainer
            } else {
                MaterialTheme.colorScheme.surface
            }
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(entity.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(entity.unitType.issueUnitLabel(), style = MaterialTheme.typography.bodyMedium)
            // The item's default rate is stored in paisa, so 12550 is shown after the rupee prefix
            // as 125.5.
            Text(
                "${stringResource(R.string.feed_sale_rate)}: ${stringResource(R.string.rupees_prefix)} ${entity.defaultRatePaisa.formatIssuePaisa()}",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Shows available stock for the selected item, or "-" when entity is null, whatever stockX1000
 * holds.
 */
@Composable
private fun SupplierIssueStockCard(
    entity: FeedItemEntity?,
    stockX1000: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.feed_issue_available_stock),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodyLarge
            )
            // With a stockX1000 value of 2500 on a KG item this reads "2.5" followed by the kg
            // label.
            Text(
                text = if (entity == null) "-" else "${stockX1000.formatIssueQuantity()} ${entity.unitType.issueUnitLabel()}",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

/**
 * Displays the issue total, passed in as paisa, under the rupee prefix.
 */
@Composable
private fun SupplierIssueTotalCard(amountPaisa: Long) {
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
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = stringResource(R.string.feed_issue_total),
                style = MaterialTheme.typography.labelLarge
            )
            Text(
                text = "${stringResource(R.string.rupees_prefix)} ${amountPaisa.formatIssuePaisa()}",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
    }
}

/**
 * Exhaustive over null and every error case, so adding a new SupplierFeedIssueError value forces a
 * message to be chosen here.
 */
@Composable
private fun SupplierFeedIssueError?.toText(): String? =
    when (this) {
        null -> null
        SupplierFeedIssueError.ITEM_NOT_SELECTED -> stringResource(R.string.feed_issue_error_item)
        SupplierFeedIssueError.INVALID_QUANTITY -> stringResource(R.string.feed_issue_error_quantity)
        SupplierFeedIssueError.INVALID_RATE -> stringResource(R.string.feed_issue_error_rate)
        SupplierFeedIssueError.INSUFFICIENT_STOCK -> stringResource(R.string.feed_issue_error_stock)
        SupplierFeedIssueError.SAVE_FAILED -> stringResource(R.string.feed_issue_error_save)
    }

/**
 * Maps the stored unit-type code to a localized label; any code not listed, including null, shows
 * the bag label. It is internal so other screens in the module can reuse the same mapping.
 */
@Composable
internal fun String?.issueUnitLabel(): String =
    when (this) {
        "KG" -> stringResource(R.string.feed_unit_kg)
        "LITER" -> stringResource(R.string.feed_unit_liter)
        "MAUND" -> stringResource(R.string.feed_unit_maund)
        "OTHER" -> stringResource(R.string.feed_unit_other)
        "PIECE" -> stringResource(R.string.feed_unit_piece)
        else -> stringResource(R.string.feed_unit_bag)
    }

/**
 * Moves the decimal point three places to turn thousandths into units, then drops trailing zeros:
 * 2500 becomes "2.5", 3000 becomes "3", and toPlainString avoids exponent notation.
 */
private fun Long.formatIssueQuantity(): String =
    BigDecimal(this).movePointLeft(3).stripTrailingZeros().toPlainString()

/**
 * Moves the point two places from paisa to rupees and strips zeros, so 12550 shows as "125.5" and
 * 10000 as "100", never with a fixed two decimals.
 */
private fun Long.formatIssuePaisa(): String =
    BigDecimal(this).movePointLeft(2).stripTrailingZeros().toPlainString()

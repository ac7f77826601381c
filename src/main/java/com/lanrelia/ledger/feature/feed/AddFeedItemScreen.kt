/*
 * Renders a form for creating a feed item. Field values, the saving flag, an optional error and a
 * one-shot success flag are all read from the view model's state flow, and each edit is sent back
 * through a matching update method. While isSaving is true, every input, unit card and the save
 * button is disabled. Units appear as six cards, two per row. Each card passes a fixed string code
 * to updateUnitType and is highlighted when that code equals state.unitType. Error values are
 * turned into localized text before display, and the caller hears of a successful save only after
 * the view model's flag has been consumed.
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
import androidx.compose.material3.Switch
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

@Composable
fun AddFeedItemScreen(
    viewModel: AddFeedItemViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    // Collection stops while the lifecycle is below STARTED, so state updates made in the
    // background are picked up when the screen becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Consume the one-shot save flag and notify the caller once the item is stored.
    LaunchedEffect(state.saveSuccess) {
        // The effect also runs on first composition and whenever the flag returns to false, so
        // this check keeps those runs from firing the callback.
        if (state.saveSuccess) {
            // Resetting the flag first changes the effect key back to false. That relaunch falls
            // through the if, so onSaveSuccess runs once for each true value and not again on
            // recomposition.
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }

    // Resolved here during composition because string lookup needs a composable context. A null
    // result means no error card is drawn.
    val errorText = addFeedItemErrorText(state.error)

    // imePadding comes before verticalScroll so the scrollable area shrinks above the on-screen
    // keyboard, and lower fields such as notes can still be scrolled into view.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        OutlinedTextField(
            value = state.name,
            onValueChange = viewModel::updateName,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving,
            label = { Text(stringResource(R.string.feed_item_name)) },
            placeholder = { Text(stringResource(R.string.feed_item_name_hint)) },
            keyboardOptions = KeyboardOptions.Default,
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        Text(
            text = stringResource(R.string.feed_unit_type),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )

        // The codes passed here must match what the view model stores in unitType, because
        // selection is plain string equality. If unitType holds any other value, no card is
        // highlighted.
        FeedUnitRow(
            firstLabel = stringResource(R.string.feed_unit_bag),
            firstValue = "BAG",
            secondLabel = stringResource(R.string.feed_unit_kg),
            secondValue = "KG",
            selectedUnit = state.unitType,
            enabled = !state.isSaving,
            onSelect = viewModel::updateUnitType,
        )
        FeedUnitRow(
            firstLabel = stringResource(R.string.feed_unit_maund),
            firstValue = "MAUND",
            secondLabel = stringResource(R.string.feed_unit_piece),
            secondValue = "PIECE",
            selectedUnit = state.unitType,
            enabled = !state.isSaving,
            onSelect = viewModel::updateUnitType,
        )
        FeedUnitRow(
            firstLabel = stringResource(R.string.feed_unit_liter),
            firstValue = "LITER",
            secondLabel = stringResource(R.string.feed_unit_other),
            secondValue = "OTHER",
            selectedUnit = state.unitType,
            enabled = !state.isSaving,
            onSelect = viewModel::updateUnitType,
        )

        // Text is forwarded exactly as typed. The Decimal keyboard is only a hint to the input
        // method and does not stop letters or pasted text from reaching updateDefaultRate.
        OutlinedTextField(
            value = state.defaultRateRupees,
            onValueChange = viewModel::updateDefaultRate,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving,
            label = { Text(stringResource(R.string.feed_default_rate)) },
            placeholder = { Text(stringResource(R.string.feed_default_rate_hint)) },
            prefix = { Text("Rs ") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        // Like the default rate, the cost rate is kept as raw text in state. Any numeric check is
        // left to whatever produces INVALID_COST_RATE.
        OutlinedTextField(
            value = state.costRateRupees,
            onValueChange = viewModel::updateCostRate,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving,
            label = { Text(stringResource(R.string.feed_cost_rate)) },
            placeholder = { Text(stringResource(R.string.feed_cost_rate_hint)) },
            prefix = { Text("Rs ") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        // The switch value comes straight from state.trackStock, so the toggle only moves once
        // updateTrackStock changes state.
        TrackStockCard(
            checked = state.trackStock,
            enabled = !state.isSaving,
            onCheckedChange = viewModel::updateTrackStock,
        )

        // The field starts at two lines high and grows to four. Beyond that the text scrolls
        // inside the field rather than stretching the form.
        OutlinedTextField(
            value = state.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSaving,
            label = { Text(stringResource(R.string.feed_notes)) },
            placeholder = { Text(stringResource(R.string.feed_notes_hint)) },
            singleLine = false,
            minLines = 2,
            maxLines = 4,
            shape = RoundedCornerShape(16.dp),
        )

        // The card sits just above the save button, so a validation or save error shows next to
        // the action that caused it.
        if (errorText != null) {
            AddFeedItemErrorCard(message = errorText)
        }

        // Disabling the button while saving stops repeated taps from calling saveItem again before
        // the first save has finished.
        Button(
            onClick = viewModel::saveItem,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !state.isSaving,
            shape = RoundedCornerShape(18.dp),
        ) {
            Text(
                text = if (state.isSaving) {
                    stringResource(R.string.saving_feed_item)
                } else {
                    stringResource(R.string.save_feed_item)
                },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Places two unit cards side by side with weight 1 each, so each takes half the row minus the 10dp
 * gap. Each card is marked selected here by comparing its code with selectedUnit.
 */
@Composable
private fun FeedUnitRow(
    firstLabel: String,
    firstValue: String,
    secondLabel: String,
    secondValue: String,
    selectedUnit: String,
    enabled: Boolean,
    onSelect: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        FeedUnitCard(
            label = firstLabel,
            value = firstValue,
            selected = selectedUnit == firstValue,
            enabled = enabled,
            onSelect = onSelect,
            modifier = Modifier.weight(1f),
        )
        FeedUnitCard(
            label = secondLabel,
            value = secondValue,
            selected = selectedUnit == secondValue,
            enabled = enabled,
            onSelect = onSelect,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * A tap sends the card's code, not its shown label, to onSelect, so the stored unit does not
 * depend on the device language. A selected card uses primaryContainer with bold text; other cards
 * use surface with medium weight.
 */
@Composable
private fun FeedUnitCard(
    label: String,
    value: String,
    selected: Boolean,
    enabled: Boolean,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = if (selected) {
        CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    } else {
        CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    }
    Card(
        modifier = modifier
            .clickable(enabled = enabled, onClick = { onSelect(value) }),
        shape = RoundedCornerShape(16.dp),
        colors = colors,
    ) {
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 15.dp),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

/**
 * Only the Switch reacts to input. The label and card surface are not clickable, so tapping the
 * text leaves trackStock unchanged.
 */
@Composable
private fun TrackStockCard(
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(R.string.feed_track_stock),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
            )
        }
    }
}

/**
 * Shows the already localized message on errorContainer with onErrorContainer text, so the colors
 * follow the theme's error palette.
 */
@Composable
private fun AddFeedItemErrorCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
        ),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(14.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Composable because stringResource must be called during composition. The when is an expression
 * over a nullable enum, so it must list every constant and null, and adding a new AddFeedItemError
 * value will not compile until it is mapped here.
 */
@Composable
private fun addFeedItemErrorText(error: AddFeedItemError?): String? = when (error) {
    null -> null
    AddFeedItemError.NAME_REQUIRED -> stringResource(R.string.feed_error_name)
    AddFeedItemError.INVALID_DEFAULT_RATE -> stringResource(R.string.feed_error_default_rate)
    AddFeedItemError.INVALID_COST_RATE -> stringResource(R.string.feed_error_cost_rate)
    AddFeedItemError.SAVE_FAILED -> stringResource(R.string.feed_error_save)
}

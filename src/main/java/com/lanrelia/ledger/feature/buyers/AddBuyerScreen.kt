/*
 * Renders a form for entering a new buyer's name, phone, address, default per-liter rate and
 * opening balance, and keeps all of its values in AddBuyerViewModel. The screen reads the view
 * model's uiState as lifecycle-aware state. Each field writes back through its matching update
 * method, and the button calls saveBuyer. All inputs and the button are disabled while isSaving is
 * true. When saveSuccess turns true the screen clears it and then calls onSaveSuccess; any error
 * in the state becomes a localized message in a card above the button.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * The view model comes from the default viewModel() provider unless one is passed in.
 * onSaveSuccess defaults to doing nothing, so the caller must supply whatever happens after a
 * save, such as navigation.
 */
@Composable
fun AddBuyerScreen(
    viewModel: AddBuyerViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    // Collection runs only while the lifecycle is at least STARTED, so the screen stops reading
    // the flow while it is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Leave the screen once the buyer is stored and reset the flag.
    LaunchedEffect(uiState.saveSuccess) {
        // The check matters because the effect also runs for the initial false value and again
        // after the flag is reset to false.
        if (uiState.saveSuccess) {
            // The flag is cleared in the view model before the callback runs, so it is already
            // false by the time the caller navigates away.
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // This is computed during composition because stringResource must be called from composable
    // code. A null result means no error card is shown.
    val errorText = addBuyerErrorText(uiState.error)
    // imePadding together with verticalScroll lets the lower fields and the button be scrolled
    // into view above the soft keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        AddBuyerHeaderCard()
        OutlinedTextField(
            value = uiState.name,
            onValueChange = viewModel::updateName,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_name)) },
            placeholder = { Text(stringResource(R.string.buyer_name_hint)) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )
        // The phone keyboard type is only a hint, and any typed text still goes to updatePhone
        // unchanged.
        OutlinedTextField(
            value = uiState.phone,
            onValueChange = viewModel::updatePhone,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_phone)) },
            placeholder = { Text(stringResource(R.string.buyer_phone_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            shape = RoundedCornerShape(16.dp),
        )
        // The address box starts two lines tall and grows to four lines; longer text scrolls
        // inside the field.
        OutlinedTextField(
            value = uiState.address,
            onValueChange = viewModel::updateAddress,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_address)) },
            placeholder = { Text(stringResource(R.string.buyer_address_hint)) },
            singleLine = false,
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(16.dp),
        )
        // The rate is held as raw text. The rupee prefix and per-liter suffix are display
        // decorations only and are never part of the value. Any parsing problem comes back as
        // INVALID_RATE in the state.
        OutlinedTextField(
            value = uiState.defaultRateRupees,
            onValueChange = viewModel::updateDefaultRate,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_default_rate)) },
            placeholder = { Text(stringResource(R.string.buyer_default_rate_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            suffix = { Text(stringResource(R.string.per_liter)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(16.dp),
        )
        // Like the rate field, the balance is kept as text, and a bad value is reported as
        // INVALID_OPENING_BALANCE.
        OutlinedTextField(
            value = uiState.openingBalanceRupees,
            onValueChange = viewModel::updateOpeningBalance,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_opening_balance)) },
            placeholder = { Text(stringResource(R.string.buyer_opening_balance_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(16.dp),
        )
        if (errorText != null) {
            AddBuyerErrorCard(errorText)
        }
        // Disabling the button while saving stops repeated saveBuyer calls during a save that is
        // already running.
        Button(
            onClick = viewModel::saveBuyer,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(18.dp),
        ) {
            Text(
                text = if (uiState.isSaving) stringResource(R.string.saving_buyer) else stringResource(R.string.save_buyer),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // spacedBy also adds 14dp before this spacer, so the space below the button is 14 + 8 + 32
        // bottom padding = 54dp.
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Shows the static title and subtitle on the primary container color. It takes no state.
 */
@Composable
private fun AddBuyerHeaderCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.add_buyer_title),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.add_buyer_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Marked internal, so it is visible throughout the module and not only in this file. The message
 * text is shown as given.
 */
@Composable
internal fun AddBuyerErrorCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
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
 * Because this when is an expression with no else branch, it must cover every AddBuyerError case.
 * A new case will not compile until it is given a message here. The function is composable only
 * because stringResource requires it.
 */
@Composable
private fun addBuyerErrorText(error: AddBuyerError?): String? =
    when (error) {
        null -> null
        AddBuyerError.NAME_REQUIRED -> stringResource(R.string.buyer_error_name)
        AddBuyerError.INVALID_RATE -> stringResource(R.string.buyer_error_rate)
        AddBuyerError.INVALID_OPENING_BALANCE -> stringResource(R.string.buyer_error_opening_balance)
        AddBuyerError.SAVE_FAILED -> stringResource(R.string.buyer_error_save)
    }

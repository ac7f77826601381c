/*
 * Edit form for an existing buyer's name, phone, address and default rate, with the opening
 * balance shown read-only. EditBuyerViewModel holds every field as text and receives each edit
 * through its update methods. The screen shows only a spinner until isLoading clears, then the
 * form. The button calls saveBuyer, errors map to string resources shown in AddBuyerErrorCard, and
 * a true saveSuccess is consumed before onSaveSuccess is called.
 */
package com.lanrelia.ledger.feature.buyers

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
import androidx.compose.material3.CircularProgressIndicator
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

@Composable
fun EditBuyerScreen(
    viewModel: EditBuyerViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Declared before the loading return so the effect stays in composition while the spinner
    // shows; the flag is consumed before onSaveSuccess so one save triggers one callback.
    LaunchedEffect(uiState.saveSuccess) {
        if (uiState.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // While loading, only the spinner is composed; the error mapping and form below are skipped.
    if (uiState.isLoading) {
        CircularProgressIndicator(Modifier.padding(20.dp))
        return
    }
    // An exhaustive when with no else: a new EditBuyerError value must get a string here before
    // the file compiles.
    val errorText = when (uiState.error) {
        null -> null
        EditBuyerError.BUYER_NOT_FOUND -> stringResource(R.string.buyer_not_found)
        EditBuyerError.NAME_REQUIRED -> stringResource(R.string.buyer_error_name)
        EditBuyerError.INVALID_RATE -> stringResource(R.string.buyer_error_rate)
        EditBuyerError.SAVE_FAILED -> stringResource(R.string.buyer_error_save)
    }
    Column(
        modifier = Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Every field holds raw text in uiState; errors such as NAME_REQUIRED or INVALID_RATE come
        // back from the view model rather than from checks in this screen.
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
        // The Phone keyboard only shapes input; the field accepts any text.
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
        OutlinedTextField(
            value = uiState.address,
            onValueChange = viewModel::updateAddress,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.buyer_address)) },
            placeholder = { Text(stringResource(R.string.buyer_address_hint)) },
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(16.dp),
        )
        // The rate is edited as rupee text; the prefix and suffix are not part of the value sent
        // to updateDefaultRate.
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
        // The opening balance has no input field; it is only displayed from openingBalancePaisa,
        // followed by an explanatory note.
        LedgerInfoLine(stringResource(R.string.buyer_opening_balance), ltrMoney(uiState.openingBalancePaisa))
        Text(
            stringResource(R.string.buyer_opening_balance_read_only),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (errorText != null) {
            AddBuyerErrorCard(errorText)
        }
        // Only isSaving disables this button, which stops a second save while one is running.
        Button(
            onClick = viewModel::saveBuyer,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(18.dp),
        ) {
            Text(
                text = stringResource(if (uiState.isSaving) R.string.saving_buyer_changes else R.string.save_buyer_changes),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

/*
 * Form for recording money coming in or going out: flow, amount in rupees, payment method,
 * reference number and notes. Chips and fields send string codes and raw text to
 * AddCashEntryViewModel and render its uiState. The button calls saveCashEntry; an error value
 * maps to a red message, and a true saveSuccess is consumed before onSaveSuccess is called.
 */
package com.lanrelia.ledger.feature.cashbook

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
fun AddCashEntryScreen(
    viewModel: AddCashEntryViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Flow and payment method are stored as these string codes; a chip is selected only when
    // uiState holds its exact code, so none is selected while the value matches no code.
    val flowOptions = listOf("IN" to R.string.cash_entry_in, "OUT" to R.string.cash_entry_out)
    val paymentOptions = listOf(
        "CASH" to R.string.payment_method_cash,
        "BANK" to R.string.payment_method_bank,
        "JAZZCASH" to R.string.payment_method_jazzcash,
        "EASYPAISA" to R.string.payment_method_easypaisa,
        "OTHER" to R.string.payment_method_other
    )

    // Clears the flag before calling back, so each save is handled once.
    LaunchedEffect(uiState.saveSuccess) {
        if (uiState.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        Text(stringResource(R.string.cash_entry_type), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            flowOptions.forEach { (code, label) ->
                FilterChip(selected = uiState.flow == code, onClick = { viewModel.selectFlow(code) }, label = { Text(stringResource(label)) })
            }
        }

        // The amount is kept as raw text without the rupee prefix, and checking it is left to the
        // view model.
        OutlinedTextField(
            value = uiState.amountRupees,
            onValueChange = viewModel::updateAmount,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.cash_entry_amount)) },
            placeholder = { Text(stringResource(R.string.cash_entry_amount_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )

        Text(stringResource(R.string.cash_payment_method), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // Five chips can be wider than the screen, so this row scrolls sideways.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            paymentOptions.forEach { (code, label) ->
                FilterChip(selected = uiState.paymentMethod == code, onClick = { viewModel.updatePaymentMethod(code) }, label = { Text(stringResource(label)) })
            }
        }

        OutlinedTextField(
            value = uiState.referenceNo,
            onValueChange = viewModel::updateReferenceNo,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.cash_reference)) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )

        // No maxLines is set, so the notes field grows with its content beyond three lines.
        OutlinedTextField(
            value = uiState.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.cash_notes)) },
            minLines = 3,
            shape = RoundedCornerShape(16.dp)
        )

        // Errors show as plain red text above the button, unlike the buyer screens'
        // AddBuyerErrorCard; the when must cover every AddCashEntryError value.
        uiState.error?.let { error ->
            val errorRes = when (error) {
                AddCashEntryError.TYPE_REQUIRED -> R.string.cash_entry_error_type
                AddCashEntryError.INVALID_AMOUNT -> R.string.cash_entry_error_amount
                AddCashEntryError.SAVE_FAILED -> R.string.cash_entry_error_save
            }
            Text(stringResource(errorRes), color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
        }

        // Only the button reacts to isSaving; the chips and fields have no enabled setting and
        // stay editable during a save.
        Button(
            onClick = viewModel::saveCashEntry,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(18.dp)
        ) {
            // The label switches while saving, and its vertical padding gives the button its
            // height.
            Text(
                stringResource(if (uiState.isSaving) R.string.cash_entry_saving else R.string.cash_entry_save),
                modifier = Modifier.padding(vertical = 8.dp),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

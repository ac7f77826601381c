/*
 * Receives milk from one supplier: date, session, litres and, for a FAT_SNF supplier, fat and SNF.
 * The amount shown is the view model's preview, priced from the supplier's stored rates.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
 * Renders whatever SupplierMilkEntryViewModel publishes and forwards every edit and the save click
 * to it. The screen holds no state of its own.
 */
@Composable
fun SupplierMilkEntryScreen(
    viewModel: SupplierMilkEntryViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED. Through the
    // by delegate, each read of state gets the latest published value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on saveSuccess, so the effect runs again whenever the flag changes. Clearing the flag
    // before calling onSaveSuccess means a later composition of this screen does not see true and
    // navigate a second time.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // The two status checks return before the form, so no field below is composed until the
    // supplier has loaded and exists.
    if (state.isLoadingSupplier) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (state.supplierNotFound) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }
    // Any rateMode other than "FAT_SNF" is treated as a fixed rate: the fat and SNF fields are
    // hidden and only fixedRatePaisa is shown.
    val fatSnf = state.rateMode == "FAT_SNF"

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SupplierFormTitle("${stringResource(R.string.receive_milk)} - ${state.supplierName}")
        // Passing the view model's method reference sends the picked epoch day straight into
        // state. The button is disabled while a save runs.
        SupplierDateButton(state.businessDate, !state.isSaving, viewModel::updateBusinessDate)
        Text(stringResource(R.string.milk_session), style = MaterialTheme.typography.bodyMedium)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The session cards get no enabled argument, so they stay clickable during a save,
            // unlike the date and save buttons.
            SupplierChoiceCard(stringResource(R.string.morning), state.session == "MORNING", Modifier.weight(1f),
                onClick = viewModel::setMorningSession)
            SupplierChoiceCard(stringResource(R.string.evening), state.session == "EVENING", Modifier.weight(1f),
                onClick = viewModel::setEveningSession)
        }
        // Quantity is kept as the raw typed text. Parsing and validation belong to the view model,
        // and their results come back through state.error.
        SupplierFormField(state.quantityLiters, viewModel::updateQuantityLiters, R.string.milk_quantity_liters,
            R.string.milk_quantity_hint, KeyboardType.Decimal)
        if (fatSnf) {
            // For fat and SNF, the same string serves as both label and hint.
            SupplierFormField(state.fat, viewModel::updateFat, R.string.fat_value, R.string.fat_value, KeyboardType.Decimal)
            SupplierFormField(state.snf, viewModel::updateSnf, R.string.snf_value, R.string.snf_value, KeyboardType.Decimal)
        }
        SupplierFormField(state.notes, viewModel::updateNotes, R.string.milk_notes, R.string.milk_notes_hint)
        // Shows the rates the preview is priced from: the fat and SNF rates for FAT_SNF, otherwise
        // the fixed rate. Each is formatted from paisa, so 15000 reads "Rs. 150".
        Text(
            "${stringResource(R.string.current_milk_rate)}: " + if (fatSnf) {
                "${stringResource(R.string.fat_rate)} ${formatSupplierMoney(state.fatRatePaisa)}, " +
                    "${stringResource(R.string.snf_rate)} ${formatSupplierMoney(state.snfRatePaisa)}"
            } else {
                formatSupplierMoney(state.fixedRatePaisa)
            },
            style = MaterialTheme.typography.bodyMedium
        )
        // previewAmountPaisa is shown exactly as the view model computes it; the screen does no
        // arithmetic.
        SupplierMoneyRow(stringResource(R.string.calculated_amount), state.previewAmountPaisa, emphasize = true)

        // The when is an expression over the error enum, so it must be exhaustive; adding an enum
        // value will not compile until it is mapped here.
        state.error?.let { error ->
            SupplierErrorCard(stringResource(when (error) {
                SupplierMilkEntryError.QUANTITY_REQUIRED -> R.string.error_milk_quantity_required
                SupplierMilkEntryError.FAT_REQUIRED -> R.string.error_fat_required
                SupplierMilkEntryError.SNF_REQUIRED -> R.string.error_snf_required
                SupplierMilkEntryError.INVALID_RATE -> R.string.error_invalid_supplier_rate
                // This value can only show here when supplierNotFound is false, because that flag
                // returns earlier. It then appears as a card under the form, not as the
                // full-screen message.
                SupplierMilkEntryError.SUPPLIER_NOT_FOUND -> R.string.supplier_not_found
                SupplierMilkEntryError.SAVE_FAILED -> R.string.error_milk_save_failed
            }))
        }
        // Disabled while a save runs, so a second tap cannot start another save. Its label
        // switches to the saving text meanwhile.
        Button(
            onClick = viewModel::saveMilkEntry,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = !state.isSaving,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(stringResource(if (state.isSaving) R.string.saving_milk_entry else R.string.save_milk_entry),
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

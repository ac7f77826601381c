/*
 * Gives an advance to a supplier (a cash payment kept apart from the milk balance) or records its
 * recovery. Giving needs the supplier's terms to allow advances; recovery is limited to the
 * outstanding advance.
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

@Composable
fun SupplierAdvanceScreen(
    viewModel: SupplierAdvanceViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    if (state.isLoading) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (state.supplierNotFound) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }
    val enabled = !state.isSaving
    val giving = state.mode == SupplierAdvanceMode.GIVE

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SupplierFormTitle("${stringResource(R.string.supplier_advance_title)} - ${state.supplierName}")
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SupplierChoiceCard(stringResource(R.string.supplier_give_advance), giving, Modifier.weight(1f), enabled) {
                viewModel.updateMode(SupplierAdvanceMode.GIVE)
            }
            SupplierChoiceCard(stringResource(R.string.supplier_recover_advance), !giving, Modifier.weight(1f), enabled) {
                viewModel.updateMode(SupplierAdvanceMode.RECOVER)
            }
        }
        SupplierMoneyRow(stringResource(R.string.current_balance), state.currentBalancePaisa)
        SupplierMoneyRow(stringResource(R.string.supplier_advance_balance), state.advanceBalancePaisa, emphasize = true)
        Text(stringResource(R.string.supplier_advance_separate_description), style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (giving && !state.allowAdvance) {
            SupplierErrorCard(stringResource(R.string.supplier_advance_not_allowed))
        }
        SupplierDateButton(state.businessDate, enabled, viewModel::updateBusinessDate)
        SupplierFormField(state.amountRupees, viewModel::updateAmount, R.string.supplier_advance_amount,
            R.string.supplier_advance_amount_hint, KeyboardType.Decimal, enabled)
        // A recovery writes no cash entry, so it has no payment method.
        if (giving) {
            SupplierPaymentMethodCards(state.paymentMethod, enabled, viewModel::updatePaymentMethod)
        }
        SupplierFormField(state.referenceNo, viewModel::updateReferenceNo, R.string.supplier_advance_reference,
            R.string.supplier_advance_reference_hint, enabled = enabled)
        SupplierFormField(state.notes, viewModel::updateNotes, R.string.supplier_advance_notes,
            R.string.supplier_advance_notes_hint, enabled = enabled)

        state.error?.let { error ->
            SupplierErrorCard(stringResource(when (error) {
                SupplierAdvanceError.SUPPLIER_NOT_FOUND -> R.string.supplier_not_found
                SupplierAdvanceError.ADVANCE_NOT_ALLOWED -> R.string.supplier_advance_not_allowed
                SupplierAdvanceError.AMOUNT_REQUIRED -> R.string.supplier_advance_error_amount
                SupplierAdvanceError.RECOVERY_EXCEEDS_ADVANCE -> R.string.supplier_recovery_exceeds_advance
                SupplierAdvanceError.SAVE_FAILED -> R.string.supplier_advance_error_save
            }))
        }
        Button(
            onClick = viewModel::saveAdvance,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = enabled,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(stringResource(if (state.isSaving) R.string.saving_supplier_advance else R.string.save_supplier_advance),
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

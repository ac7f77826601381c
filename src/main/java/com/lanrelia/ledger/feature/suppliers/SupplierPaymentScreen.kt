/*
 * Pays a supplier against the current balance. An open settlement blocks payments here (they go
 * through the settlement payment screen), which the warning card says.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
 * Shows the view model's state and forwards every edit and the save click to it. onSaveSuccess
 * runs once the view model flags a saved payment.
 */
@Composable
fun SupplierPaymentScreen(
    viewModel: SupplierPaymentViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Clears the flag before the callback so a later composition does not navigate again on a
    // stale true.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // Loading and not-found replace the whole form and return early.
    if (state.isLoading) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (state.supplierNotFound) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }
    // One flag drives every input: while a save runs, the date, amount, full-balance, method,
    // reference, notes and save controls are all disabled.
    val enabled = !state.isSaving

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SupplierFormTitle("${stringResource(R.string.supplier_payment_title)} - ${state.supplierName}")
        // The balance is in paisa, while the amount field holds typed rupee text; converting
        // between the two is the view model's job.
        SupplierMoneyRow(stringResource(R.string.current_balance), state.currentBalancePaisa, emphasize = true)
        // The warning disables nothing, because enabled depends only on isSaving; the user can
        // still fill the form and tap save.
        if (state.openSettlementExists) {
            SupplierErrorCard(stringResource(R.string.supplier_payment_open_settlement))
        }
        SupplierDateButton(state.businessDate, enabled, viewModel::updateBusinessDate)
        SupplierFormField(state.amountRupees, viewModel::updateAmount, R.string.supplier_payment_amount,
            R.string.supplier_payment_amount_hint, KeyboardType.Decimal, enabled)
        // The screen passes nothing here; useFullBalance fills the amount from the balance inside
        // the view model.
        OutlinedButton(onClick = viewModel::useFullBalance, modifier = Modifier.fillMaxWidth(), enabled = enabled,
            shape = RoundedCornerShape(16.dp)) {
            Text(stringResource(R.string.supplier_payment_full_balance))
        }
        // The payment method is kept as its code string, such as "CASH", which the cards compare
        // against to highlight the selection.
        SupplierPaymentMethodCards(state.paymentMethod, enabled, viewModel::updatePaymentMethod)
        // No keyboard type is passed for reference or notes, unlike the decimal amount field.
        SupplierFormField(state.referenceNo, viewModel::updateReferenceNo, R.string.supplier_payment_reference,
            R.string.supplier_payment_reference_hint, enabled = enabled)
        SupplierFormField(state.notes, viewModel::updateNotes, R.string.supplier_payment_notes,
            R.string.supplier_payment_notes_hint, enabled = enabled)

        // SAVE_FAILED with an open settlement is the settlement block, already explained above.
        state.error?.let { error ->
            SupplierErrorCard(stringResource(when (error) {
                SupplierPaymentError.SUPPLIER_NOT_FOUND -> R.string.supplier_not_found
                SupplierPaymentError.AMOUNT_REQUIRED -> R.string.supplier_payment_error_amount
                SupplierPaymentError.NO_PAYABLE_BALANCE -> R.string.supplier_payment_error_no_balance
                SupplierPaymentError.AMOUNT_EXCEEDS_BALANCE -> R.string.supplier_payment_error_exceeds_balance
                // Without an open settlement, a failed save shows the generic save error.
                SupplierPaymentError.SAVE_FAILED ->
                    if (state.openSettlementExists) R.string.supplier_payment_open_settlement else R.string.supplier_payment_error_save
            }))
        }
        // Disabled while a save runs, and its label switches to the saving text.
        Button(
            onClick = viewModel::savePayment,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = enabled,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(stringResource(if (state.isSaving) R.string.saving_supplier_payment else R.string.save_supplier_payment),
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

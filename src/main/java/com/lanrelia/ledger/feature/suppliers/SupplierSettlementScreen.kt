/*
 * Previews and creates a supplier's settlement for the period its payment terms give. An open
 * settlement links to the settlement payment screen; a period already settled is refused.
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
 * Shows the settlement preview the view model computes. The screen only edits notes and triggers
 * createSettlement, and hands navigation out through two callbacks.
 */
@Composable
fun SupplierSettlementScreen(
    viewModel: SupplierSettlementViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
    onOpenSettlement: (String) -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Clears the flag before the callback so a later composition does not see true and call
    // onSaveSuccess again.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // Loading and not-found replace the whole screen and return before the preview.
    if (state.isLoading) {
        SupplierStatusMessage(stringResource(R.string.loading_supplier))
        return
    }
    if (state.supplierNotFound) {
        SupplierStatusMessage(stringResource(R.string.supplier_not_found))
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SupplierFormTitle("${stringResource(R.string.supplier_settlement_title)} - ${state.supplierName}")
        // Both bounds are epoch days formatted the same way, for example "01 Jan 2024 - 31 Jan
        // 2024".
        Text("${stringResource(R.string.settlement_period)}: ${formatSupplierDate(state.periodStartDate)} - " +
            formatSupplierDate(state.periodEndDate))
        // Any type not listed here, including MONTHLY or an unknown value, is labelled monthly.
        val typeLabel = when (state.settlementType) {
            "ON_DEMAND" -> R.string.on_demand
            "DAILY" -> R.string.daily
            "WEEKLY" -> R.string.weekly
            "CUSTOM_DAYS" -> R.string.custom_days
            else -> R.string.monthly
        }
        Text("${stringResource(R.string.settlement_type)}: ${stringResource(typeLabel)}")
        // Carry-forward only chooses which of two sentences to show.
        Text(stringResource(if (state.carryForwardAllowed) R.string.settlement_carry_forward_allowed
            else R.string.settlement_carry_forward_not_allowed), style = MaterialTheme.typography.bodySmall)
        // Every figure is in paisa from the view model. The screen does no sums, so net payable
        // and remaining appear exactly as given.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SupplierMoneyRow(stringResource(R.string.settlement_opening_balance), state.openingBalancePaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_milk_amount), state.milkAmountPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_advance_adjusted), state.advanceAdjustedPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_feed_deduction), state.feedDeductionPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_other_deduction), state.otherDeductionPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_other_addition), state.otherAdditionPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_paid_amount), state.paidAmountPaisa)
                SupplierMoneyRow(stringResource(R.string.settlement_net_payable), state.netPayablePaisa, emphasize = true)
                SupplierMoneyRow(stringResource(R.string.settlement_remaining), state.remainingPaisa, emphasize = true)
                // calculatedStatus is shown as the raw string rather than through a string
                // resource, so it is not translated.
                Text(state.calculatedStatus, fontWeight = FontWeight.SemiBold)
            }
        }
        // Only checks that an open settlement id exists; the button passes supplierId, not that
        // id, to onOpenSettlement.
        state.existingOpenSettlementId?.let {
            SupplierErrorCard(stringResource(R.string.settlement_existing_open))
            OutlinedButton(onClick = { onOpenSettlement(state.supplierId) }, modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp)) {
                Text(stringResource(R.string.supplier_settlement_payment_title))
            }
        }
        // Neither this warning nor the open-settlement card disables the create button, whose
        // enabled state depends only on isSaving.
        if (state.periodAlreadySettled) {
            SupplierErrorCard(stringResource(R.string.settlement_period_already_settled))
        }
        // Notes is the only editable field on this screen, locked while a save runs.
        SupplierFormField(state.notes, viewModel::updateNotes, R.string.settlement_notes, R.string.settlement_notes_hint,
            enabled = !state.isSaving)

        // Exhaustive over the error enum. OPEN_SETTLEMENT_EXISTS and PERIOD_ALREADY_SETTLED reuse
        // the banner texts, so the same message shows twice when the flag and the error are both
        // set.
        state.error?.let { error ->
            SupplierErrorCard(stringResource(when (error) {
                SupplierSettlementError.SUPPLIER_NOT_FOUND -> R.string.supplier_not_found
                SupplierSettlementError.OPEN_SETTLEMENT_EXISTS -> R.string.settlement_existing_open
                SupplierSettlementError.PERIOD_ALREADY_SETTLED -> R.string.settlement_period_already_settled
                SupplierSettlementError.INVALID_PERIOD -> R.string.settlement_invalid_period
                SupplierSettlementError.SAVE_FAILED -> R.string.settlement_save_failed
            }))
        }
        // Disabled while a save runs, so a second tap cannot start another create; its label
        // switches to the creating text.
        Button(
            onClick = viewModel::createSettlement,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = !state.isSaving,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(stringResource(if (state.isSaving) R.string.creating_settlement else R.string.create_settlement),
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

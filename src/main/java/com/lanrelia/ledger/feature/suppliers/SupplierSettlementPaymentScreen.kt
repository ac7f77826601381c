/*
 * Renders the screen for paying down and closing a supplier's open settlement, driven entirely by
 * the view model's uiState flow. Every edit, method tap and button press is forwarded to the view
 * model, and the screen redraws from the next state it emits. Loading, a missing supplier or no
 * open settlement replace the whole form with one centred message. Otherwise two derived flags
 * decide what is enabled: canPay for the payment inputs and the record button, and canFinalize for
 * the finalize button. Amounts are held as Long paisa and only turned into rupee text by
 * formatSettlementMoney.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Reads state with collectAsStateWithLifecycle, so the flow is only collected while the lifecycle
 * is at least started. The two success flags work as one-shot events: each is cleared through the
 * view model once it has been seen.
 */
@Composable
fun SupplierSettlementPaymentScreen(
    viewModel: SupplierSettlementPaymentViewModel = viewModel(),
    onFinalizeSuccess: () -> Unit = {}
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the flag, so the effect runs again each time it flips. Clearing it means a later
    // success can set it to true again and be noticed. A payment success does nothing else here;
    // the form simply redraws from the new state.
    LaunchedEffect(state.paymentSuccess) {
        if (state.paymentSuccess) {
            viewModel.consumePaymentSuccess()
        }
    }
    LaunchedEffect(state.finalizeSuccess) {
        if (state.finalizeSuccess) {
            // Cleared before the callback so the flag is already false if the callback leaves the
            // screen and this composable is composed again.
            viewModel.consumeFinalizeSuccess()
            onFinalizeSuccess()
        }
    }

    // The early returns below run in order, so loading wins over any error, and a missing supplier
    // wins over a missing settlement.
    if (state.isLoading) {
        SettlementPaymentStatusContent(message = stringResource(R.string.loading_supplier))
        return
    }

    // Only SUPPLIER_NOT_FOUND takes over the whole screen. Every other error, including
    // NO_OPEN_SETTLEMENT once a settlement is loaded, is shown inline as a warning card above the
    // buttons.
    if (state.error == SupplierSettlementPaymentError.SUPPLIER_NOT_FOUND) {
        SettlementPaymentStatusContent(message = stringResource(R.string.supplier_not_found))
        return
    }

    if (state.settlement == null) {
        SettlementPaymentStatusContent(message = stringResource(R.string.settlement_no_open))
        return
    }

    // Called in every composition because it is itself composable and uses stringResource. It
    // returns null when there is no error.
    val errorText = settlementPaymentErrorText(state.error)
    // Payment inputs are live only while something is still owed and no save or finalize is
    // running. For example, with remainingPaisa 0 every input and the record button are disabled,
    // but finalize is enabled.
    val canPay = state.remainingPaisa > 0L && !state.isSaving && !state.isFinalizing
    // Finalizing needs the balance to be exactly zero, or carry-forward to be allowed. With
    // remainingPaisa 5000 and carry-forward off, payment stays enabled but finalize is disabled.
    // Both flags go false while either request is in flight, which stops a second submit.
    val canFinalize = (state.remainingPaisa == 0L || state.carryForwardAllowed) &&
        !state.isSaving &&
        !state.isFinalizing

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // supplierName is shown as given; no fallback is applied here.
        SettlementPaymentHeaderCard(supplierName = state.supplierName)
        // The settlement is known to be non-null after the early return, but the delegated state
        // cannot be smart-cast, so safe calls with a zero fallback are used.
        SettlementPaymentSummaryCard(
            netPayablePaisa = state.settlement?.netPayablePaisa ?: 0L,
            paidAmountPaisa = state.settlement?.paidAmountPaisa ?: 0L,
            remainingPaisa = state.remainingPaisa
        )
        // Carry-forward takes precedence: when it is allowed, the info card shows even if a
        // balance remains, and the finalize warning does not. A nonzero remainder in either
        // direction, positive or negative, shows the warning when carry-forward is off.
        when {
            state.carryForwardAllowed ->
                SettlementPaymentInfoCard(message = stringResource(R.string.settlement_carry_forward_allowed))
            state.remainingPaisa != 0L ->
                SettlementPaymentWarningCard(message = stringResource(R.string.settlement_finalize_not_allowed))
        }
        SettlementPaymentSectionTitle(title = stringResource(R.string.settlement_payment_amount))
        // Shows the raw amountRupees string exactly as typed; any parsing or validation happens in
        // updateAmount or recordPayment. The Decimal keyboard only suggests digits and does not
        // stop other text from being pasted in.
        OutlinedTextField(
            value = state.amountRupees,
            onValueChange = viewModel::updateAmount,
            modifier = Modifier.fillMaxWidth(),
            enabled = canPay,
            label = { Text(stringResource(R.string.supplier_payment_amount)) },
            placeholder = { Text("0") },
            prefix = { Text("Rs. ") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(16.dp),
            singleLine = true
        )
        // Hands the remaining balance to the view model, which decides what text goes into the
        // amount field.
        OutlinedButton(
            onClick = viewModel::useFullRemainingBalance,
            modifier = Modifier.fillMaxWidth(),
            enabled = canPay,
            shape = RoundedCornerShape(16.dp)
        ) {
            Text(stringResource(R.string.settlement_use_full_balance))
        }
        SettlementPaymentSectionTitle(title = stringResource(R.string.supplier_payment_method))
        // Each row splits its width equally through weight(1f), so the first row has two wider
        // cards and the second row has three narrower ones.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            SettlementPaymentMethodCard(
                title = stringResource(R.string.payment_method_cash),
                selected = state.paymentMethod == "CASH",
                enabled = canPay,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.updatePaymentMethod("CASH") }
            )
            SettlementPaymentMethodCard(
                title = stringResource(R.string.payment_method_bank),
                selected = state.paymentMethod == "BANK",
                enabled = canPay,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.updatePaymentMethod("BANK") }
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            SettlementPaymentMethodCard(
                title = stringResource(R.string.payment_method_jazzcash),
                selected = state.paymentMethod == "JAZZCASH",
                enabled = canPay,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.updatePaymentMethod("JAZZCASH") }
            )
            SettlementPaymentMethodCard(
                title = stringResource(R.string.payment_method_easypaisa),
                selected = state.paymentMethod == "EASYPAISA",
                enabled = canPay,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.updatePaymentMethod("EASYPAISA") }
            )
            SettlementPaymentMethodCard(
                title = stringResource(R.string.payment_method_other),
                selected = state.paymentMethod == "OTHER",
                enabled = canPay,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.updatePaymentMethod("OTHER") }
            )
        }
        // Reference and notes are optional, free text, and disabled together with the other
        // payment inputs.
        OutlinedTextField(
            value = state.referenceNo,
            onValueChange = viewModel::updateReferenceNo,
            modifier = Modifier.fillMaxWidth(),
            enabled = canPay,
            label = { Text(stringResource(R.string.supplier_payment_reference)) },
            placeholder = { Text("Optional") },
            shape = RoundedCornerShape(16.dp),
            singleLine = true
        )
        OutlinedTextField(
            value = state.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            enabled = canPay,
            label = { Text(stringResource(R.string.supplier_payment_notes)) },
            placeholder = { Text("Optional") },
            shape = RoundedCornerShape(16.dp),
            maxLines = 4,
            minLines = 2
        )
        // Placed just above the buttons so validation and failure messages appear next to the
        // action that caused them.
        if (errorText != null) {
            SettlementPaymentWarningCard(message = errorText)
        }
        // While isSaving is true, canPay is false, so the button is disabled and shows the
        // in-progress label at the same time.
        Button(
            onClick = viewModel::recordPayment,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = canPay,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                if (state.isSaving) stringResource(R.string.recording_settlement_payment)
                else stringResource(R.string.record_settlement_payment),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }
        // Unlike the payment inputs, this button stays available at zero balance, because
        // finalizing is the step that follows full payment.
        OutlinedButton(
            onClick = viewModel::finalizeSettlement,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = canFinalize,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                if (state.isFinalizing) stringResource(R.string.finalizing_settlement)
                else stringResource(R.string.finalize_settlement),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
private fun SettlementPaymentHeaderCard(supplierName: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                stringResource(R.string.supplier_settlement_payment_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            Text(
                supplierName,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}

/**
 * The three values are given separately rather than as a settlement, so the remainder shown is
 * state.remainingPaisa and is not computed here from the other two.
 */
@Composable
private fun SettlementPaymentSummaryCard(
    netPayablePaisa: Long,
    paidAmountPaisa: Long,
    remainingPaisa: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SettlementPaymentMoneyRow(stringResource(R.string.settlement_net_payable), netPayablePaisa)
            SettlementPaymentMoneyRow(stringResource(R.string.settlement_paid_amount), paidAmountPaisa)
            SettlementPaymentMoneyRow(
                label = stringResource(R.string.settlement_remaining),
                amountPaisa = remainingPaisa,
                emphasize = true
            )
        }
    }
}

/**
 * Label and amount each take half the row through weight(1f), and the amount is right-aligned.
 * Long labels wrap inside their half instead of pushing the amount aside. emphasize switches to
 * the larger type and the primary colour for the remaining-balance row.
 */
@Composable
private fun SettlementPaymentMoneyRow(
    label: String,
    amountPaisa: Long,
    emphasize: Boolean = false
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            style = if (emphasize) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium,
            fontWeight = if (emphasize) FontWeight.Bold else FontWeight.Normal
        )
        Text(
            formatSettlementMoney(amountPaisa),
            modifier = Modifier.weight(1f),
            style = if (emphasize) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            color = if (emphasize) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
    }
}

@Composable
private fun SettlementPaymentSectionTitle(title: String) {
    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/**
 * Uses a translucent primary container for neutral notices, while the warning card below uses a
 * translucent error container.
 */
@Composable
private fun SettlementPaymentInfoCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
        )
    ) {
        Text(
            message,
            modifier = Modifier.padding(14.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun SettlementPaymentWarningCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.55f)
        )
    ) {
        Text(
            message,
            modifier = Modifier.padding(14.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onErrorContainer
        )
    }
}

/**
 * Fills the available space and centres one message both ways. The screen uses it for its loading
 * and early-exit states.
 */
@Composable
private fun SettlementPaymentStatusContent(message: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            message,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * The background follows selection only, so a selected method keeps its highlight even when
 * disabled. The text dims to 0.38 alpha when disabled, and clickable with enabled false ignores
 * taps.
 */
@Composable
private fun SettlementPaymentMethodCard(
    title: String,
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val bg = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow
    val fg = if (enabled) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    }
    Card(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = bg)
    ) {
        Text(
            title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp, horizontal = 6.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
            color = fg
        )
    }
}

/**
 * Composable only because stringResource needs composition. Because it is a when expression over
 * the enum, it must cover every constant, so adding a new error constant will not compile until a
 * branch is added here.
 */
@Composable
private fun settlementPaymentErrorText(error: SupplierSettlementPaymentError?): String? =
    when (error) {
        null -> null
        SupplierSettlementPaymentError.SUPPLIER_NOT_FOUND -> stringResource(R.string.supplier_not_found)
        SupplierSettlementPaymentError.NO_OPEN_SETTLEMENT -> stringResource(R.string.settlement_no_open)
        SupplierSettlementPaymentError.AMOUNT_REQUIRED -> stringResource(R.string.supplier_payment_error_amount)
        SupplierSettlementPaymentError.AMOUNT_TOO_HIGH ->
            stringResource(R.string.settlement_payment_amount_too_high)
        SupplierSettlementPaymentError.FINALIZE_NOT_ALLOWED ->
            stringResource(R.string.settlement_finalize_not_allowed)
        SupplierSettlementPaymentError.PAYMENT_FAILED -> stringResource(R.string.settlement_payment_failed)
        SupplierSettlementPaymentError.FINALIZE_FAILED -> stringResource(R.string.settlement_finalize_failed)
    }

/**
 * Works on the absolute value and adds the sign separately, so the minus comes before the currency
 * label. Trace for 12345: 123.45, giving Rs. 123.45. For 10000: 100.00 is stripped to 1E+2, which
 * prints as 100. For 150 the result is 1.5, and for -250 it is -Rs. 2.5.
 */
private fun formatSettlementMoney(paisa: Long): String {
    // movePointLeft(2) on a whole number already gives scale 2, so setScale with
    // RoundingMode.UNNECESSARY never has to round and never throws.
    val value = BigDecimal(abs(paisa))
        .movePointLeft(2)
        .setScale(2, RoundingMode.UNNECESSARY)
        .stripTrailingZeros()
        .toPlainString()
    // Zero gives no sign; after stripping and plain printing it shows as Rs. 0.
    val sign = if (paisa < 0) "-" else ""
    // Left-to-right isolate keeps the amount readable inside right-to-left text.
    return "\u2066${sign}Rs. $value\u2069"
}

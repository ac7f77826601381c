/*
 * Renders a form for recording a payment received from a buyer against the balance they owe. The
 * screen holds no form state of its own: it reads everything from the view model's uiState and
 * sends each edit back through that view model's update methods, so the date, amount, payment
 * method, reference and notes all round-trip through it. saveReceipt is the only action that
 * commits the receipt. Failures come back as a BuyerReceiptError and are turned into localized
 * text here. A successful save is consumed once and then reported to the caller through
 * onSaveSuccess.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.DatePickerDialog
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.abs

@Composable
fun BuyerReceiptScreen(
    viewModel: BuyerReceiptViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The business date is kept as an epoch-day count, so 0 means 1970-01-01 and 19723 means
    // 2024-01-01.
    val businessDate = LocalDate.ofEpochDay(uiState.businessDate)
    val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
    // The lambda is keyed on businessDate so each opening of the dialog starts on the date
    // currently chosen. Without that key it would keep reopening on the date from the first
    // composition.
    val openDatePicker = remember(context, viewModel, businessDate) {
        {
            // The platform picker counts months from zero while LocalDate counts from one. Picking
            // March arrives as month 2 and is stored as month 3. In the other direction,
            // monthValue 3 is passed to the picker as 2.
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    viewModel.updateBusinessDate(LocalDate.of(year, month + 1, dayOfMonth).toEpochDay())
                },
                businessDate.year,
                businessDate.monthValue - 1,
                businessDate.dayOfMonth,
            ).run {
                // maxDate takes epoch milliseconds. Setting it to now stops a receipt from being
                // dated in the future.
                datePicker.maxDate = System.currentTimeMillis()
                show()
            }
        }
    }

    // The effect restarts whenever saveSuccess changes. It clears the flag before calling
    // onSaveSuccess, so each save is reported once and not again when the flag is read later.
    LaunchedEffect(uiState.saveSuccess) {
        if (uiState.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }

    // This is null when there is no error, which keeps the error card below out of the layout.
    val errorText = buyerReceiptErrorText(uiState.error)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Until the buyer loads, the name is an empty string, and the summary card swaps in the
        // screen title instead.
        BuyerReceiptSummaryCard(
            buyerName = uiState.buyer?.name.orEmpty(),
            balancePaisa = uiState.currentBalancePaisa,
        )

        Text(stringResource(R.string.cash_date), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        OutlinedButton(
            onClick = openDatePicker,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(16.dp),
        ) {
            Text(businessDate.format(formatter), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        }

        // The amount stays as the raw rupee text the user typed, and any parsing or checking
        // happens in the view model. The field is disabled whenever the balance is zero or
        // negative, because there is nothing to collect.
        OutlinedTextField(
            value = uiState.amountRupees,
            onValueChange = viewModel::updateAmount,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving && uiState.currentBalancePaisa > 0L,
            label = { Text(stringResource(R.string.receipt_amount)) },
            placeholder = { Text(stringResource(R.string.receipt_amount_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        // This button uses the same enabling rule as the amount field, so it is unavailable
        // exactly when manual entry is.
        OutlinedButton(
            onClick = viewModel::useFullBalance,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = !uiState.isSaving && uiState.currentBalancePaisa > 0L,
            shape = RoundedCornerShape(16.dp),
        ) {
            Text(stringResource(R.string.use_full_balance))
        }

        Text(stringResource(R.string.payment_method), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // A card is highlighted only when uiState.paymentMethod equals its code exactly. The codes
        // passed here must therefore match, character for character, what updatePaymentMethod
        // stores.
        PaymentMethodRow(
            firstLabel = stringResource(R.string.payment_cash),
            firstValue = "CASH",
            secondLabel = stringResource(R.string.payment_bank),
            secondValue = "BANK",
            selectedMethod = uiState.paymentMethod,
            enabled = !uiState.isSaving,
            onSelect = viewModel::updatePaymentMethod,
        )
        PaymentMethodRow(
            firstLabel = stringResource(R.string.payment_jazzcash),
            firstValue = "JAZZCASH",
            secondLabel = stringResource(R.string.payment_easypaisa),
            secondValue = "EASYPAISA",
            selectedMethod = uiState.paymentMethod,
            enabled = !uiState.isSaving,
            onSelect = viewModel::updatePaymentMethod,
        )
        // This option sits alone on a full-width row. Its selection check is written inline
        // because it does not go through PaymentMethodRow.
        PaymentMethodCard(
            label = stringResource(R.string.payment_other),
            value = "OTHER",
            selected = uiState.paymentMethod == "OTHER",
            enabled = !uiState.isSaving,
            onSelect = viewModel::updatePaymentMethod,
            modifier = Modifier.fillMaxWidth(),
        )

        OutlinedTextField(
            value = uiState.referenceNo,
            onValueChange = viewModel::updateReferenceNo,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.cash_reference)) },
            placeholder = { Text(stringResource(R.string.payment_reference_hint)) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )

        OutlinedTextField(
            value = uiState.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.cash_notes)) },
            placeholder = { Text(stringResource(R.string.payment_notes_hint)) },
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(16.dp),
        )

        if (errorText != null) {
            BuyerReceiptErrorCard(errorText)
        }

        // Saving requires a loaded buyer and a positive balance, but the amount is not checked
        // here. An empty, invalid or too-large amount is reported back as uiState.error.
        Button(
            onClick = viewModel::saveReceipt,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = !uiState.isSaving && uiState.buyer != null && uiState.currentBalancePaisa > 0L,
            shape = RoundedCornerShape(18.dp),
        ) {
            // While a save is running the label changes, and every input above is disabled by the
            // same isSaving flag.
            Text(
                text = if (uiState.isSaving) {
                    stringResource(R.string.saving_buyer_receipt)
                } else {
                    stringResource(R.string.save_buyer_receipt)
                },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun BuyerReceiptSummaryCard(
    buyerName: String,
    balancePaisa: Long,
) {
    // A negative balance is shown as 0, so the card never displays a credit.
    val safeBalance = balancePaisa.coerceAtLeast(0L)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // ifBlank also covers a name made only of spaces, not just an empty one.
            Text(
                text = buyerName.ifBlank { stringResource(R.string.buyer_receipt_title) },
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            Text(
                text = stringResource(R.string.buyer_due_balance),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            // The balance is formatted from whole paisa. For example, 12345 is shown as the rupee
            // prefix followed by 123.45.
            Text(
                text = "${stringResource(R.string.rupees_prefix)} ${formatPaisa(safeBalance)}",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        }
    }
}

@Composable
private fun PaymentMethodRow(
    firstLabel: String,
    firstValue: String,
    secondLabel: String,
    secondValue: String,
    selectedMethod: String,
    enabled: Boolean,
    onSelect: (String) -> Unit,
) {
    // Giving each card weight(1f) splits the row into equal halves whatever the label lengths. Top
    // alignment keeps the cards level if one label wraps.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        PaymentMethodCard(
            label = firstLabel,
            value = firstValue,
            selected = selectedMethod == firstValue,
            enabled = enabled,
            onSelect = onSelect,
            modifier = Modifier.weight(1f),
        )
        PaymentMethodCard(
            label = secondLabel,
            value = secondValue,
            selected = selectedMethod == secondValue,
            enabled = enabled,
            onSelect = onSelect,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun PaymentMethodCard(
    label: String,
    value: String,
    selected: Boolean,
    enabled: Boolean,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selection is shown twice, by the container colour here and by the bold label weight below.
    val containerColor = if (selected) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceContainer
    }

    // When the card is disabled, clickable ignores taps. An enabled card always reports its own
    // code, so tapping the card that is already selected calls onSelect again with the same value.
    Card(
        modifier = modifier.clickable(enabled = enabled) { onSelect(value) },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 16.dp),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

@Composable
private fun BuyerReceiptErrorCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(14.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onErrorContainer,
        )
    }
}

/**
 * The function is composable because stringResource needs composition. The when covers null and
 * every enum constant, so adding a constant will not compile until it is given a message here.
 */
@Composable
private fun buyerReceiptErrorText(error: BuyerReceiptError?): String? =
    when (error) {
        null -> null
        BuyerReceiptError.BUYER_NOT_FOUND -> stringResource(R.string.buyer_receipt_buyer_not_found)
        BuyerReceiptError.NO_OUTSTANDING_BALANCE -> stringResource(R.string.buyer_receipt_no_balance)
        BuyerReceiptError.INVALID_AMOUNT -> stringResource(R.string.buyer_receipt_invalid_amount)
        BuyerReceiptError.AMOUNT_EXCEEDS_BALANCE -> stringResource(R.string.buyer_receipt_exceeds_balance)
        BuyerReceiptError.SAVE_FAILED -> stringResource(R.string.buyer_receipt_save_failed)
    }

/**
 * One rupee is 100 paisa, so the decimal point moves two places left. For example, 12345 becomes
 * 123.45, 15000 becomes 150.00 and is stripped to 150, and 50 becomes 0.5. toPlainString keeps 150
 * from printing as 1.5E+2 after the zeros are stripped. abs drops any sign, so callers must decide
 * for themselves how a negative amount is shown.
 */
private fun formatPaisa(paisa: Long): String =
    BigDecimal(abs(paisa)).movePointLeft(2).stripTrailingZeros().toPlainString()

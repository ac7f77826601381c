/*
 * Form for recording a milk sale to one buyer: date, morning or evening session, quantity in
 * litres, rate in rupees per litre and notes, with current stock and the computed amount shown
 * read-only. Each input forwards its raw text or choice to BuyerMilkSaleViewModel, which owns
 * every value; the screen only renders uiState. The button calls saveSale, and when the view model
 * sets saveSuccess the effect consumes the flag and then calls onSaveSuccess. Error values map to
 * string resources shown in AddBuyerErrorCard, and all inputs are disabled while isSaving.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.DatePickerDialog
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import java.time.LocalDate

@Composable
fun BuyerMilkSaleScreen(
    viewModel: BuyerMilkSaleViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // A platform Context is needed to build the DatePickerDialog inside the date button's click
    // handler.
    val context = LocalContext.current
    // The effect restarts whenever saveSuccess changes and acts only on true; consuming the flag
    // first means the navigation callback runs once per successful save.
    LaunchedEffect(uiState.saveSuccess) {
        if (uiState.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }
    // The when has no else branch, so adding a BuyerMilkSaleError value will not compile until it
    // gets a message here.
    val errorText = when (uiState.error) {
        null -> null
        BuyerMilkSaleError.BUYER_NOT_FOUND -> stringResource(R.string.buyer_milk_sale_buyer_not_found)
        BuyerMilkSaleError.INVALID_QUANTITY -> stringResource(R.string.buyer_milk_sale_invalid_quantity)
        BuyerMilkSaleError.INVALID_RATE -> stringResource(R.string.buyer_milk_sale_invalid_rate)
        BuyerMilkSaleError.INSUFFICIENT_STOCK -> stringResource(R.string.buyer_milk_sale_insufficient_stock)
        BuyerMilkSaleError.SAVE_FAILED -> stringResource(R.string.buyer_milk_sale_save_failed)
    }
    Column(
        modifier = Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Until the buyer loads, or if none is found, the name is blank and the save button stays
        // disabled.
        Text(uiState.buyer?.name.orEmpty(), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.cash_date), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // The picker counts months from zero; maxDate now keeps the sale out of the future.
        OutlinedButton(
            onClick = {
                val date = LocalDate.ofEpochDay(uiState.businessDate)
                DatePickerDialog(
                    context,
                    { _, year, month, day -> viewModel.updateBusinessDate(LocalDate.of(year, month + 1, day).toEpochDay()) },
                    date.year,
                    date.monthValue - 1,
                    date.dayOfMonth,
                ).run {
                    datePicker.maxDate = System.currentTimeMillis()
                    show()
                }
            },
            modifier = Modifier.fillMaxWidth().height(54.dp),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(16.dp),
        ) {
            // businessDate is an epoch-day count; the picker handler converts it to a LocalDate
            // and back, and formatBusinessDate renders it for the button.
            Text(formatBusinessDate(uiState.businessDate), style = MaterialTheme.typography.titleMedium)
        }
        Text(stringResource(R.string.milk_session), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Sessions are stored as the codes "MORNING" and "EVENING"; the history card's label
            // check expects the same "EVENING" spelling.
            listOf("MORNING" to R.string.morning, "EVENING" to R.string.evening).forEach { (session, label) ->
                FilterChip(
                    selected = uiState.session == session,
                    onClick = { viewModel.updateSession(session) },
                    label = { Text(stringResource(label)) },
                    enabled = !uiState.isSaving,
                )
            }
        }
        // Available stock is shown in litres beside the quantity field; the screen itself compares
        // nothing, and any INSUFFICIENT_STOCK message comes from the view model's error.
        LedgerInfoLine(
            stringResource(R.string.dashboard_current_milk_stock),
            litersText(uiState.availableMilkMl),
        )
        // The quantity stays as typed text in uiState; the Decimal keyboard is only a hint, so
        // updateQuantity receives whatever characters are entered.
        OutlinedTextField(
            value = uiState.quantityLiters,
            onValueChange = viewModel::updateQuantity,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.milk_quantity_liters)) },
            placeholder = { Text(stringResource(R.string.milk_quantity_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(16.dp),
        )
        // The rupee prefix and per-litre suffix are decoration only and are not part of the text
        // passed to updateRate.
        OutlinedTextField(
            value = uiState.rateRupeesPerLiter,
            onValueChange = viewModel::updateRate,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.sale_rate_per_liter)) },
            placeholder = { Text(stringResource(R.string.sale_rate_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            suffix = { Text(stringResource(R.string.per_liter)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(16.dp),
        )
        // The total is computed by the view model; the screen only formats calculatedAmountPaisa.
        LedgerInfoLine(stringResource(R.string.sale_total_amount), ltrMoney(uiState.calculatedAmountPaisa))
        OutlinedTextField(
            value = uiState.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            label = { Text(stringResource(R.string.sale_notes)) },
            placeholder = { Text(stringResource(R.string.sale_notes_hint)) },
            maxLines = 4,
            minLines = 2,
            shape = RoundedCornerShape(16.dp),
        )
        if (errorText != null) {
            AddBuyerErrorCard(errorText)
        }
        // Disabling while isSaving blocks a second submit during a save, and requiring a buyer
        // blocks saving before one is loaded.
        Button(
            onClick = viewModel::saveSale,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = !uiState.isSaving && uiState.buyer != null,
            shape = RoundedCornerShape(18.dp),
        ) {
            Text(
                text = stringResource(if (uiState.isSaving) R.string.saving_milk_sale else R.string.save_milk_sale),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/*
 * Renders a form for recording an expense and forwards every user action to AddExpenseViewModel,
 * which owns all form state. Data flows one way: the screen reads a single uiState snapshot and
 * draws chips, text fields, an error line and a save button from it, while each input change or
 * tap calls a view model method that produces the next state. Saving is driven through the view
 * model's saveSuccess flag, which an effect turns into one call of the caller's onSaveSuccess
 * callback.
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * The default viewModel() returns the instance held by the nearest ViewModelStoreOwner, so
 * recompositions and configuration changes reuse the same form state. The default onSaveSuccess
 * does nothing, so a caller that wants to leave the screen after saving must pass one.
 */
@Composable
fun AddExpenseScreen(
    viewModel: AddExpenseViewModel = viewModel(),
    onSaveSuccess: () -> Unit = {}
) {
    // Collection pauses while the lifecycle is below STARTED, and any change to a uiState field
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Each code is the value sent to selectCategory and compared with uiState.category. Each label
    // is a string resource, resolved in the current locale when the chip is drawn.
    val categoryOptions = listOf(
        ExpenseCategoryOption("FEED", R.string.expense_feed),
        ExpenseCategoryOption("TRANSPORT", R.string.expense_transport),
        ExpenseCategoryOption("ELECTRICITY", R.string.expense_electricity),
        ExpenseCategoryOption("SALARY", R.string.expense_salary),
        ExpenseCategoryOption("SHOP_RENT", R.string.expense_shop),
        ExpenseCategoryOption("OTHER", R.string.expense_other)
    )
    // Each pair holds the code sent to updatePaymentMethod, then the text shown on the chip as it
    // stands, without a resource lookup.
    val paymentOptions = listOf(
        "CASH" to "Cash",
        "BANK" to "Bank",
        "JAZZCASH" to "JazzCash",
        "EASYPAISA" to "EasyPaisa",
        "OTHER" to "Other"
    )

    // Consume the success flag once so the callback fires a single time per save.
    LaunchedEffect(uiState.saveSuccess) {
        // The effect also restarts when the key returns to false and on first composition, so this
        // guard keeps the callback from firing in those runs.
        if (uiState.saveSuccess) {
            viewModel.consumeSaveSuccess()
            onSaveSuccess()
        }
    }

    // imePadding comes before verticalScroll, so the keyboard shrinks the scrolling area and the
    // lower fields can still be scrolled into view above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Text(
                    text = stringResource(R.string.expense_category),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )

                // With six chips the row can be wider than the screen, so it scrolls sideways with
                // its own remembered scroll state.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    categoryOptions.forEach { option ->
                        FilterChip(
                            selected = uiState.category == option.code,
                            onClick = { viewModel.selectCategory(option.code) },
                            label = { Text(stringResource(option.labelResId)) }
                        )
                    }
                }
            }
        }

        // The field shows uiState.amountRupees exactly, so any filtering or parsing of typed text
        // happens in updateAmount. The Decimal keyboard is only a hint, and pasted text can still
        // contain other characters.
        OutlinedTextField(
            value = uiState.amountRupees,
            onValueChange = viewModel::updateAmount,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.expense_amount)) },
            placeholder = { Text(stringResource(R.string.expense_amount_hint)) },
            prefix = { Text(stringResource(R.string.rupees_prefix)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = stringResource(R.string.expense_payment_method),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each pair is destructured into its code, used for selection, and its label,
                    // used for display.
                    paymentOptions.forEach { (code, label) ->
                        FilterChip(
                            selected = uiState.paymentMethod == code,
                            onClick = { viewModel.updatePaymentMethod(code) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        }

        // The reference is optional here. An empty value raises no error on this screen.
        OutlinedTextField(
            value = uiState.referenceNo,
            onValueChange = viewModel::updateReferenceNo,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.cash_reference)) },
            placeholder = { Text(stringResource(R.string.expense_reference_hint)) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )

        // The notes field is not single line and starts at three lines tall, so Enter adds a
        // newline.
        OutlinedTextField(
            value = uiState.notes,
            onValueChange = viewModel::updateNotes,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.cash_notes)) },
            placeholder = { Text(stringResource(R.string.expense_notes_hint)) },
            minLines = 3,
            shape = RoundedCornerShape(16.dp)
        )

        // The when expression has no else branch, so adding a value to AddExpenseError will not
        // compile until it is mapped to a message here.
        uiState.error?.let { error ->
            val errorRes = when (error) {
                AddExpenseError.CATEGORY_REQUIRED -> R.string.expense_error_category
                AddExpenseError.INVALID_AMOUNT -> R.string.expense_error_amount
                AddExpenseError.SAVE_FAILED -> R.string.expense_error_save
            }
            Text(
                text = stringResource(errorRes),
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Disabling the button while isSaving is true stops repeated taps from calling saveExpense
        // again before the current save finishes.
        Button(
            onClick = viewModel::saveExpense,
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.isSaving,
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(
                text = if (uiState.isSaving) {
                    stringResource(R.string.expense_saving)
                } else {
                    stringResource(R.string.expense_save)
                },
                modifier = Modifier.padding(vertical = 8.dp),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Pairs a category code with its label resource, so the label is looked up through stringResource
 * only when the chip is drawn.
 */
private data class ExpenseCategoryOption(
    val code: String,
    val labelResId: Int
)

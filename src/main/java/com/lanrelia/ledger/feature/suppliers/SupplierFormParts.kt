/*
 * Small pieces shared by the supplier form screens: a centred status message, a selectable choice
 * card, a date button that opens the platform date picker, a label/amount row, an error card and
 * the payment method cards. Amounts are Long paisa until formatSupplierMoney turns them into text.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Fills all the space it is given and centres the message both ways. The screens below show it as
 * their only content for the loading and not-found states, then return before composing the form.
 */
@Composable
internal fun SupplierStatusMessage(message: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(message, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Keeps no state of its own: the caller decides whether the card is selected and reacts in
 * onClick. Selection changes only the container colour, primaryContainer when selected and
 * surfaceContainerLow otherwise. With enabled false, clicks are ignored but the colours stay the
 * same.
 */
@Composable
internal fun SupplierChoiceCard(
    title: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    Card(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer
            else MaterialTheme.colorScheme.surfaceContainerLow
        )
    ) {
        // fillMaxWidth centres a short label across the whole card, not just across the text's own
        // width.
        Text(title, modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp, horizontal = 6.dp),
            textAlign = TextAlign.Center, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
    }
}

/** The platform picker counts months from zero; LocalDate from one. */
@Composable
internal fun SupplierDateButton(epochDay: Long, enabled: Boolean, onDatePicked: (Long) -> Unit) {
    // Read here during composition because the dialog is built later inside the onClick lambda,
    // which is not composable and cannot read LocalContext.
    val context = LocalContext.current
    // The stored value is an epoch day; converting it gives the year, month and day the dialog
    // opens on. For example, 19723 is 1 January 2024.
    val date = LocalDate.ofEpochDay(epochDay)
    // Builds a new dialog on each click, seeded with the current date. The picked date goes back
    // as an epoch day, so callers store only a Long; picking 1 January 2024 reports 19723.
    OutlinedButton(
        onClick = {
            DatePickerDialog(context, { _, year, month, day -> onDatePicked(LocalDate.of(year, month + 1, day).toEpochDay()) },
                date.year, date.monthValue - 1, date.dayOfMonth).show()
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(16.dp)
    ) {
        // The caption always uses R.string.milk_date, whichever screen shows the button.
        Text("${stringResource(R.string.milk_date)}: ${formatSupplierDate(epochDay)}", fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun SupplierMoneyRow(label: String, amountPaisa: Long, emphasize: Boolean = false) {
    // The label takes weight 1f, so it absorbs the spare width and wraps if it is long, while the
    // amount keeps its natural width at the right edge.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (emphasize) FontWeight.Bold else FontWeight.Normal)
        // The amount is always SemiBold. Setting emphasize bolds the label and colours the amount
        // with the primary colour.
        Text(formatSupplierMoney(amountPaisa), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold,
            color = if (emphasize) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
internal fun SupplierErrorCard(message: String) {
    // The error container colour at 0.55 alpha lets the surface show through, and the text uses
    // onErrorContainer.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.55f))
    ) {
        Text(message, modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onErrorContainer)
    }
}

/** The five methods every supplier view model accepts. */
@Composable
internal fun SupplierPaymentMethodCards(selected: String, enabled: Boolean, onSelect: (String) -> Unit) {
    // Each pair ties the code sent to onSelect and compared with selected to the string shown on
    // the card. A selected value that is not in this list highlights no card.
    val methods = listOf(
        "CASH" to R.string.payment_method_cash, "BANK" to R.string.payment_method_bank,
        "JAZZCASH" to R.string.payment_method_jazzcash, "EASYPAISA" to R.string.payment_method_easypaisa,
        "OTHER" to R.string.payment_method_other
    )
    // Has no container of its own: the heading and rows go straight into the caller's layout,
    // which arranges them.
    Text(stringResource(R.string.supplier_payment_method), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    // chunked(3) splits the five methods into a row of three and a row of two. Every card gets
    // weight(1f), so each card in the second row takes half its width.
    methods.chunked(3).forEach { row ->
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Destructuring gives the method code and its label id. A card is highlighted only
            // when its code equals selected exactly.
            row.forEach { (method, label) ->
                SupplierChoiceCard(stringResource(label), selected == method, Modifier.weight(1f), enabled) { onSelect(method) }
            }
        }
    }
}

/** 12550 gives "Rs. 125.5"; the sign goes before the currency. */
internal fun formatSupplierMoney(paisa: Long): String {
    // Taking abs before scaling keeps the minus out of the number so it can be placed ahead of
    // "Rs.". valueOf(x, 2) treats the Long as hundredths. For example, -100000 becomes 1000.00,
    // stripTrailingZeros gives 1E+3, toPlainString prints "1000", and the result is "-Rs. 1000".
    val value = BigDecimal.valueOf(kotlin.math.abs(paisa), 2).stripTrailingZeros().toPlainString()
    // U+2066 (left-to-right isolate) and U+2069 (pop directional isolate) wrap the text, so inside
    // right-to-left text the sign, "Rs." and the digits keep this order.
    return "\u2066${if (paisa < 0) "-" else ""}Rs. $value\u2069"
}

/** 2500 ml gives "2.5". */
internal fun formatSupplierLiters(ml: Long): String = BigDecimal.valueOf(ml, 3).stripTrailingZeros().toPlainString()

/**
 * Locale.ENGLISH keeps the month abbreviation in English whatever the device locale. For example,
 * 19723 gives "01 Jan 2024".
 */
internal fun formatSupplierDate(epochDay: Long): String =
    LocalDate.ofEpochDay(epochDay).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))

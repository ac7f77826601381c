/*
 * Keeps fixed Compose content as top-level lambda values, created once, so a screen can pass them
 * straight into button and dialog slots. The receiver type of each value decides which slot it
 * fits: RowScope for button content, ColumnScope for column-based content, and no receiver for
 * dialog title and text slots. Some labels come from string resources and others are written
 * inline.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R

/**
 * Static composable content used by the buyer ledger screen: button labels,
 * delete dialog texts and the empty-ledger card text.
 */
val reportsOkText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.reports_ok)) }

/**
 * This label is a fixed literal, so it does not change with locale the way reportsOkText does.
 */
val okText: @Composable RowScope.() -> Unit = { Text("OK") }

val deleteFailedTitle: @Composable () -> Unit = { Text("Delete failed") }

val deleteFailedMessage: @Composable () -> Unit = {
    Text("The buyer receipt/payment could not be deleted. Please try again.")
}

/**
 * Using the theme's error color marks this as the destructive choice.
 */
val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text("Delete", color = MaterialTheme.colorScheme.error)
}

val cancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

val exportPdfButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.reports_export_pdf), fontWeight = FontWeight.SemiBold)
}

/**
 * This needs a ColumnScope receiver, so it can only be placed inside column-based content. It adds
 * 20 dp of padding on every side.
 */
val emptyLedgerText: @Composable ColumnScope.() -> Unit = {
    Text(
        stringResource(R.string.buyer_ledger_empty),
        modifier = Modifier.padding(20.dp),
        style = MaterialTheme.typography.bodyLarge
    )
}

val deleteConfirmTitle: @Composable () -> Unit = { Text("Delete payment entry?") }

val deleteConfirmMessage: @Composable () -> Unit = {
    Text("This will remove the selected buyer receipt/payment and correct the buyer current balance. You can add the correct entry again afterwards.")
}

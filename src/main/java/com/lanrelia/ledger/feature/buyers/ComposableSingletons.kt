/*
 * Holds fixed pieces of composable text used by the buyer screens, such as button labels, dialog
 * titles and messages, and empty-state text. Because they are properties of an object, each lambda
 * is created once and the same instance is passed to every caller. The receiver type of each
 * lambda decides where it can go: RowScope lambdas fit button content, ColumnScope lambdas fit
 * column content, and lambdas without a receiver fit plain composable slots. Most text comes from
 * string resources, and a few entries use fixed literals.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

internal object ComposableSingletons {
    /**
     * Uses the same 20 dp padding and bodyLarge style as emptyLedgerText, so the not-found state
     * and the empty state look alike.
     */
    val buyerNotFoundText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(R.string.buyer_not_found),
            modifier = Modifier.padding(20.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
    /**
     * The two main actions, milk sale and receipt, use bold text, while the secondary actions
     * further down use SemiBold.
     */
    val milkSaleButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.buyer_milk_sale),
            fontWeight = FontWeight.Bold,
        )
    }
    val receiptButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.buyer_receipt),
            fontWeight = FontWeight.Bold,
        )
    }
    /**
     * The glyph is a literal rather than a resource, so it looks the same in every locale.
     */
    val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("×")
    }
    val milkHistoryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.buyer_milk_history_title),
            fontWeight = FontWeight.SemiBold,
        )
    }
    val editBuyerButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.edit_buyer),
            fontWeight = FontWeight.SemiBold,
        )
    }
    /**
     * The theme's error color marks archiving as a destructive action.
     */
    val archiveBuyerButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.archive_buyer),
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold,
        )
    }
    /**
     * These have no receiver, so they can fill any slot that takes a plain composable lambda.
     */
    val archiveBuyerTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.archive_buyer_title))
    }
    val archiveBuyerMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.archive_buyer_message))
    }
    /**
     * Uses the same archive_buyer string and error color as archiveBuyerButtonLabel but keeps the
     * default font weight.
     */
    val archiveBuyerTextButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.archive_buyer),
            color = MaterialTheme.colorScheme.error,
        )
    }
    /**
     * Static composable content for the buyer ledger screen: button labels,
     * delete dialog texts and the empty-ledger card text.
     */
    val reportsOkText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.reports_ok)) }

    /**
     * This label is a fixed literal, so it does not change with locale the way reportsOkText does.
     */
    val okText: @Composable RowScope.() -> Unit = { Text("OK") }

    /**
     * Like the other delete texts below, this is an English literal, so it is not translated.
     */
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

    /**
     * Comes from resources, unlike deleteButtonText, so the cancel and delete pair can appear in
     * different languages.
     */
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

    /**
     * The message only tells the user that the balance will be corrected; no balance logic runs
     * here.
     */
    val deleteConfirmTitle: @Composable () -> Unit = { Text("Delete payment entry?") }

    val deleteConfirmMessage: @Composable () -> Unit = {
        Text("This will remove the selected buyer receipt/payment and correct the buyer current balance. You can add the correct entry again afterwards.")
    }
}

/*
 * Holds fixed composable lambdas as properties of one object, so each lambda is built once when
 * the object initializes and the same instance is reused by every caller. Each receiver type
 * matches its slot: RowScope for button content, none for dialog title and text, LazyItemScope for
 * a lazy list item, ColumnScope for column content.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

// Shared composable lambdas used by the supplier ledger screen's buttons, dialogs and list.
internal object ComposableSingletons {
    /**
     * Reads its text from resources during composition, so it follows the device locale, unlike
     * the hardcoded strings below.
     */
    internal val reportsOkLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reports_ok))
    }
    internal val okLabel: @Composable RowScope.() -> Unit = {
        Text("OK")
    }
    internal val deleteFailedTitle = @Composable {
        Text("Delete failed")
    }
    internal val deleteFailedMessage = @Composable {
        Text("The supplier payment could not be deleted. Please try again.")
    }
    /**
     * Takes the error color from the current theme, so it changes with the active color scheme.
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text("Delete", color = MaterialTheme.colorScheme.error)
    }
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val deleteConfirmTitle = @Composable {
        Text("Delete payment entry?")
    }
    internal val deleteConfirmMessage = @Composable {
        // The text is joined from two literals with +, and the trailing space in the first keeps
        // the sentences apart.
        Text(
            "This will remove the selected supplier payment and restore its amount to Current Balance. " +
                        "You can add the correct payment again afterwards."
        )
    }
    internal val exportStatementPdfLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ledger_export_statement_pdf), fontWeight = FontWeight.SemiBold)
    }
    /**
     * Passes straight to EmptySupplierLedgerCard, and the LazyItemScope receiver lets it serve as
     * a lazy list item's content.
     */
    internal val emptyLedgerItem: @Composable LazyItemScope.() -> Unit = {
        EmptySupplierLedgerCard()
    }
    /**
     * Because fillMaxWidth comes before padding, the text spans the full width with 24dp inset on
     * every side, and TextAlign.Center centers it within that width.
     */
    internal val noLedgerEntriesText: @Composable ColumnScope.() -> Unit = {
        Text(
            stringResource(R.string.no_ledger_entries),
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

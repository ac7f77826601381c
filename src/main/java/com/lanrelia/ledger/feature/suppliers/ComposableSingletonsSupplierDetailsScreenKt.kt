/*
 * Holds fixed composable lambdas for the supplier details screen: button labels, the archive
 * dialog's title and message, and section headings. Each val is built once when the object loads
 * and is reused on every recomposition, while each lambda reads its string resource only when
 * composed, so the text follows the current locale.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.lanrelia.ledger.R

/**
 * Static composable slot contents used by the supplier details screen.
 */
internal object ComposableSingletonsSupplierDetailsScreenKt {

    /**
     * The RowScope receiver matches slots that take row content, such as Material3 button content;
     * the scope itself is not used.
     */
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    /**
     * No receiver, so it fits dialog title and text slots that take a plain composable lambda.
     */
    val archiveSupplierTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.archive_supplier_title), fontWeight = FontWeight.Bold)
    }

    val archiveSupplierMessage: @Composable () -> Unit = {
        Text(text = stringResource(R.string.archive_supplier_message))
    }

    val supplierAdvanceTitle: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.supplier_advance_title), fontWeight = FontWeight.SemiBold)
    }

    val supplierSettlementTitle: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.supplier_settlement_title), fontWeight = FontWeight.SemiBold)
    }

    val milkHistoryTitle: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.milk_history), fontWeight = FontWeight.SemiBold)
    }

    val viewLedgerButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.view_ledger), fontWeight = FontWeight.SemiBold)
    }

    val editSupplierButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.edit_supplier), fontWeight = FontWeight.SemiBold)
    }

    /**
     * The error color is read from MaterialTheme inside the lambda, so it follows whichever theme
     * is active where the label is composed.
     */
    val archiveSupplierButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.archive_supplier), fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.error)
    }
}

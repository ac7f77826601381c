/*
 * Holds fixed composable lambdas for a cash book screen: a loading row, the content of the
 * add-entry and add-expense buttons, the labels for the previous-day, next-day and go-to-today
 * buttons, and a closing spacer. Because each is a val in an object, every caller gets the same
 * lambda instance on every recomposition. LazyItemScope lambdas fill lazy-list items, and RowScope
 * lambdas fill a button's row content.
 */
package com.lanrelia.ledger.feature.cashbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

object `ComposableSingletons$CashBookScreenKt` {

    /**
     * Shows a spinner centred across the full width, with 28dp padding on all sides.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            Modifier.fillMaxWidth().padding(28.dp),
            Arrangement.Top,
            Alignment.CenterHorizontally,
        ) { CircularProgressIndicator() }
    }

    /**
     * The two leading spaces in the text separate the label from the icon, since no Spacer sits
     * between them.
     */
    internal val addEntryButtonContent: @Composable RowScope.() -> Unit = {
        CashGlyph(CashIcon.CashIn, MaterialTheme.colorScheme.onPrimary, Modifier.size(19.dp))
        Text("  " + stringResource(R.string.cash_add_entry), fontWeight = FontWeight.Bold)
    }

    /**
     * A lone chevron glyph, enlarged by the titleLarge style.
     */
    internal val previousDayButtonLabel: @Composable RowScope.() -> Unit = {
        Text("‹", style = MaterialTheme.typography.titleLarge)
    }

    internal val nextDayButtonLabel: @Composable RowScope.() -> Unit = {
        Text("›", style = MaterialTheme.typography.titleLarge)
    }

    internal val goToTodayButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cash_go_today), fontWeight = FontWeight.SemiBold)
    }

    /**
     * Same layout as addEntryButtonContent, but the icon is tinted primary instead of onPrimary.
     */
    internal val addExpenseButtonContent: @Composable RowScope.() -> Unit = {
        CashGlyph(CashIcon.Expense, MaterialTheme.colorScheme.primary, Modifier.size(19.dp))
        Text("  " + stringResource(R.string.cash_add_expense), fontWeight = FontWeight.Bold)
    }

    /**
     * Leaves 28dp of space at the end of the list, the same amount loadingItem uses as padding.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(28.dp))
    }
}

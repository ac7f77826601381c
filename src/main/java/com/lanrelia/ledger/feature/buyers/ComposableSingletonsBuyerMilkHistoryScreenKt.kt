/*
 * Holds fixed composable lambdas for a delete flow and an empty buyer milk history list: button
 * labels, a confirmation title and message, a failure title and message, and the empty-list text.
 * Each is created once as an object field, so every caller gets the same lambda instance.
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
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R

internal object `ComposableSingletons$BuyerMilkHistoryScreenKt` {
    /**
     * The RowScope receiver lets this and the other button labels be passed only where a
     * Row-scoped content slot is expected, such as button content.
     */
    internal val okButtonText: @Composable RowScope.() -> Unit = { Text(text = "OK") }

    internal val deleteFailedTitle: @Composable () -> Unit = {
        Text(text = "Delete failed")
    }

    internal val deleteFailedMessage: @Composable () -> Unit = {
        Text(text = "The buyer milk sale could not be deleted. Please try again.")
    }

    /**
     * The theme's error color marks this as the destructive action next to cancel.
     */
    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Delete", color = MaterialTheme.colorScheme.error)
    }

    /**
     * The label is read from string resources at composition time, while the other dialog texts
     * are literal strings.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cancel))
    }

    /**
     * The ColumnScope receiver requires a Column-scoped slot. The text gets 20dp padding on every
     * side and bodyLarge style.
     */
    internal val emptyHistoryText: @Composable ColumnScope.() -> Unit = {
        Text(text = stringResource(id = R.string.buyer_milk_history_empty), modifier =
                Modifier.padding(all = 20.dp), style =
                MaterialTheme.typography.bodyLarge)
    }

    internal val deleteConfirmTitle: @Composable () -> Unit = {
        Text(text = "Delete milk sale?")
    }

    /**
     * The message says the buyer balance is corrected, but no balance logic appears here: this
     * lambda only renders text.
     */
    internal val deleteConfirmMessage: @Composable () -> Unit = {
        Text(text = "This will remove the selected buyer milk sale and correct the buyer balance. You can add the correct entry again afterwards.")
    }
}

/*
 * Holds fixed composable lambdas as fields of one object, so each is created once and the same
 * instance is reused on every use. They supply the text for an empty milk history, a delete
 * confirmation dialog and a delete failure dialog. Each lambda's receiver type sets where it can
 * be placed: column content, a lazy list item, row content such as a button label, or a plain slot
 * such as a dialog title.
 */
package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

internal object ComposableSingletonsSupplierMilkHistoryScreen {
  @JvmField
  val noMilkEntriesText: @Composable ColumnScope.() -> Unit =
      {
    Text(
        text = stringResource(R.string.no_milk_entries),
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
    )
  }

  /**
   * Only shows EmptyMilkHistoryCard, and the LazyItemScope receiver lets it be used only as a lazy
   * list item.
   */
  @JvmField
  val emptyHistoryItem: @Composable LazyItemScope.() -> Unit =
      {
    EmptyMilkHistoryCard()
  }

  @JvmField
  val deleteConfirmTitle: @Composable () -> Unit =
      {
    Text(
        text = "Delete milk entry?"
    )
  }

  @JvmField
  val deleteConfirmMessage: @Composable () -> Unit =
      {
    Text(
        text = "This will remove the selected milk entry and correct the supplier current balance. You can add the correct entry again afterwards."
    )
  }

  @JvmField
  val cancelLabel: @Composable RowScope.() -> Unit =
      {
    Text(
        text = stringResource(R.string.cancel)
    )
  }

  /**
   * Shows the destructive action in the theme's error color.
   */
  @JvmField
  val deleteLabel: @Composable RowScope.() -> Unit =
      {
    Text(
        text = "Delete",
        color = MaterialTheme.colorScheme.error,
    )
  }

  @JvmField
  val deleteFailedTitle: @Composable () -> Unit =
      {
    Text(
        text = "Delete failed"
    )
  }

  @JvmField
  val deleteFailedMessage: @Composable () -> Unit =
      {
    Text(
        text = "The milk entry could not be deleted. Please try again."
    )
  }

  @JvmField
  val okLabel: @Composable RowScope.() -> Unit =
      {
    Text(
        text = "OK"
    )
  }
}

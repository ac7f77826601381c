/*
 * Lists feed items from FeedItemsViewModel's UI state beneath a search field and an add button.
 * Typing and clearing both go to the view model, and the list shows whatever items the state
 * holds, so any filtering by the query happens there. Each card shows the name, the issue unit,
 * cost and sale rates in rupees, and whether stock is tracked. A tap reports only the item's id to
 * the caller.
 */
package com.lanrelia.ledger.feature.feed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * Active feed items with search; tapping an item opens its purchase screen.
 */
@Composable
fun FeedItemsScreen(
    viewModel: FeedItemsViewModel = viewModel(),
    onAddItem: () -> Unit = {},
    onItemClick: (String) -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // There is no bottom padding, so the list can run to the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The field displays the state's query, so typed text appears only once the view model has
        // stored it through updateSearchQuery.
        OutlinedTextField(
            value = state.searchQuery,
            onValueChange = viewModel::updateSearchQuery,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.feed_search)) },
            placeholder = { Text(stringResource(R.string.feed_search_hint)) },
            trailingIcon = {
                if (state.searchQuery.isNotEmpty()) {
                    // The clear button exists only while the query is non-empty.
                    TextButton(onClick = viewModel::clearSearch) { Text(stringResource(R.string.clear)) }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )
        Button(
            onClick = onAddItem,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(18.dp)
        ) {
            Text(stringResource(R.string.feed_add_item), fontWeight = FontWeight.Bold)
        }
        // Shown only after loading ends with no items, so during a load neither this message nor
        // any card appears.
        if (!state.isLoading && state.items.isEmpty()) {
            Text(stringResource(R.string.feed_empty), style = MaterialTheme.typography.bodyLarge)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Items are keyed by id, and LazyColumn rejects duplicate keys, so ids must be unique
            // in the list.
            items(state.items, key = { it.id }) { item ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onItemClick(item.id) },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(item.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        Text(item.unitType.issueUnitLabel(), style = MaterialTheme.typography.bodyMedium)
                        // Rates are paisa passed through formatFeedPaisa, which drops trailing
                        // zeros: 12050 shows "120.5" and 1200 shows "12". The prefix resource is
                        // used untrimmed.
                        Text(
                            "${stringResource(R.string.feed_cost_price)}: ${stringResource(R.string.rupees_prefix)} ${item.costRatePaisa.formatFeedPaisa()}",
                            style = MaterialTheme.typography.bodySmall
                        )
                        Text(
                            "${stringResource(R.string.feed_sale_rate)}: ${stringResource(R.string.rupees_prefix)} ${item.defaultRatePaisa.formatFeedPaisa()}",
                            style = MaterialTheme.typography.bodySmall
                        )
                        // Tracking on or off is shown in the primary colour as a label-sized line.
                        Text(
                            stringResource(if (item.trackStock) R.string.feed_stock_tracking_on else R.string.feed_stock_tracking_off),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}

/*
 * Lists buyers under an add button and a search field. The typed text lives in a local saveable
 * string and is also pushed to BuyersViewModel.updateSearchQuery. The view model answers with
 * uiState.buyers and isLoading, which choose between a spinner, an empty message and a lazy list
 * keyed by buyer id whose row content receives onBuyerClick. BuyerListCard draws one buyer, with
 * fallback strings for a blank phone or address.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.entity.BuyerEntity

@Composable
fun BuyersScreen(
    viewModel: BuyersViewModel = viewModel(),
    onBuyerClick: (String) -> Unit = {},
    onAddBuyer: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The field shows the typed text at once: the view model's query arrives only with the search's answer.
    var searchText by rememberSaveable { mutableStateOf(uiState.searchQuery) }
    Column(
        modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Button(onClick = onAddBuyer, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
            Text(stringResource(R.string.add_buyer), fontWeight = FontWeight.Bold)
        }
        // The "×" button shows only while there is text to clear.
        OutlinedTextField(
            value = searchText,
            onValueChange = { searchText = it; viewModel.updateSearchQuery(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.search_buyers)) },
            placeholder = { Text(stringResource(R.string.search_buyers_hint)) },
            trailingIcon = if (searchText.isEmpty()) null else {
                { TextButton(onClick = { searchText = ""; viewModel.clearSearch() }, content = ComposableSingletons.closeButtonLabel) }
            },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )
        val buyers = uiState.buyers
        // Loading is checked before emptiness, so an empty list during a search shows the spinner
        // rather than the no-buyers message.
        when {
            uiState.isLoading -> CircularProgressIndicator()
            buyers.isEmpty() -> Text(stringResource(R.string.no_buyers_found), style = MaterialTheme.typography.bodyLarge)
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Row content is built once per list scope and then invoked for each index.
                val itemContent = BuyerItemContent(buyers, onBuyerClick)
                // Rows are keyed by buyer id, so each row's remembered state stays with its buyer
                // when search results change.
                items(
                    count = buyers.size,
                    key = BuyerItemKeys({ it.id }, buyers),
                    contentType = BuyerItemContentTypes(BuyerItemDefaultContentType, buyers),
                ) { index -> itemContent(this, index) }
            }
        }
    }
}

/**
 * The whole card is the click target, so onClick fires from anywhere on it.
 */
@Composable
internal fun BuyerListCard(buyer: BuyerEntity, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(18.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(buyer.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // ifBlank also catches whitespace-only phone and address values, showing the
            // placeholder strings instead.
            Text(buyer.phone.ifBlank { stringResource(R.string.buyer_no_phone) }, style = MaterialTheme.typography.bodyMedium)
            Text(
                buyer.address.ifBlank { stringResource(R.string.buyer_no_address) },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

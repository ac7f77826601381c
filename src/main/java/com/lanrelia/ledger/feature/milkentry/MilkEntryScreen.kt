package com.lanrelia.ledger.feature.milkentry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * Entry tab: receive milk from a supplier or sell milk to a buyer; tapping a party opens its entry
 * screen through the callbacks.
 */
@Composable
fun MilkEntryScreen(
    viewModel: MilkEntryViewModel = viewModel(),
    onSupplierClick: (String) -> Unit = {},
    onBuyerClick: (String) -> Unit = {}
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var mode by remember { mutableStateOf(MilkEntryMode.SUPPLIER_IN) }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (mode == MilkEntryMode.SUPPLIER_IN) Button(onClick = {}, Modifier.weight(1f), content = ComposableSingletons.receiveMilkSelectedLabel)
                else OutlinedButton(onClick = { mode = MilkEntryMode.SUPPLIER_IN }, Modifier.weight(1f), content = ComposableSingletons.receiveMilkLabel)
                if (mode == MilkEntryMode.BUYER_OUT) Button(onClick = {}, Modifier.weight(1f), content = ComposableSingletons.buyerSaleSelectedLabel)
                else OutlinedButton(onClick = { mode = MilkEntryMode.BUYER_OUT }, Modifier.weight(1f), content = ComposableSingletons.buyerSaleLabel)
            }
        }
        if (uiState.isLoading) {
            item { Card(Modifier.fillMaxWidth(), content = ComposableSingletons.loadingText) }
        } else if (mode == MilkEntryMode.SUPPLIER_IN) {
            if (uiState.suppliers.isEmpty()) item { EmptyText(stringResource(R.string.no_suppliers_yet)) }
            items(uiState.suppliers, key = { it.id }) { PartyCard(it.name, it.phone) { onSupplierClick(it.id) } }
        } else {
            if (uiState.buyers.isEmpty()) item { EmptyText(stringResource(R.string.no_buyers_found)) }
            items(uiState.buyers, key = { it.id }) { PartyCard(it.name, it.phone) { onBuyerClick(it.id) } }
        }
        item(content = ComposableSingletons.bottomSpacer)
    }
}

@Composable
private fun EmptyText(text: String) {
    Text(text, Modifier.padding(18.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun PartyCard(name: String, phone: String, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            if (phone.isNotBlank()) Text(phone, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

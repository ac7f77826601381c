package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.lanrelia.ledger.data.local.entity.SupplierEntity

// One card per supplier; tapping a card reports the supplier's id.
internal fun LazyListScope.supplierItems(
    items: List<SupplierEntity>,
    onSupplierClick: (String) -> Unit,
) {
    // No key is passed, so cards are tracked by list position, not supplier id.
    items(items) { supplier ->
        SupplierCard(
            supplier,
            {
                onSupplierClick(supplier.id)
            },
        )
    }
}

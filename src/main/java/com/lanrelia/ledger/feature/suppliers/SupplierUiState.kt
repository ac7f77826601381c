/*
 * Immutable state for the supplier list screen: the loaded entities, the search text and a
 * supplier count.
 */
package com.lanrelia.ledger.feature.suppliers

import com.lanrelia.ledger.data.local.entity.SupplierEntity

data class SupplierUiState(
    val suppliers: List<SupplierEntity> = emptyList(),
    val searchQuery: String = "",
    val totalSuppliers: Int = 0
)

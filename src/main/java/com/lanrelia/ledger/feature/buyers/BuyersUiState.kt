/*
 * Buyer list screen state; the defaults mean no buyers yet, an empty query, and still loading.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity

data class BuyersUiState(
    val buyers: List<BuyerEntity> = emptyList(),
    val searchQuery: String = "",
    val isLoading: Boolean = true
)

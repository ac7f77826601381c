/*
 * Immutable snapshot of the feed list screen: visible items, current search text and loading flag.
 */
package com.lanrelia.ledger.feature.feed

import com.lanrelia.ledger.data.local.entity.FeedItemEntity

data class FeedItemsUiState(
    val items: List<FeedItemEntity> = emptyList(),
    val searchQuery: String = "",
    val isLoading: Boolean = true
)

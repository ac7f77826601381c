/*
 * Publishes the feed item list as a StateFlow, filtered by a search query. The repository's item
 * stream and the private query flow are combined, so a change to either rebuilds the state, while
 * collection stops five seconds after the last subscriber leaves.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.FeedRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class FeedItemsViewModel(application: Application) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val feedRepository = FeedRepository(database)

    private val searchQuery = MutableStateFlow("")

    val uiState: StateFlow<FeedItemsUiState> = combine(
        feedRepository.observeAllFeedItems(),
        searchQuery
    ) { allItems, query ->
        val trimmedQuery = query.trim()

        // Items with a non-null deletedAt, or not active, are dropped before searching, so no
        // query can bring them back.
        val activeItems = allItems.filter { item ->
            item.deletedAt == null && item.isActive
        }

        // A blank or whitespace-only query shows every active item; otherwise matching is a
        // case-insensitive substring test on name or unit type, so "kg" matches unit "KG".
        val filteredItems = if (trimmedQuery.isBlank()) {
            activeItems
        } else {
            activeItems.filter { item ->
                item.name.contains(trimmedQuery, ignoreCase = true) ||
                    item.unitType.contains(trimmedQuery, ignoreCase = true)
            }
        }

        // The untrimmed query is kept so the field shows what was typed; isLoading turns false on
        // the first combined emission.
        FeedItemsUiState(
            items = filteredItems,
            searchQuery = query,
            isLoading = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = FeedItemsUiState()
    )

    fun updateSearchQuery(value: String) {
        searchQuery.update { value }
    }

    fun clearSearch() {
        searchQuery.update { "" }
    }
}

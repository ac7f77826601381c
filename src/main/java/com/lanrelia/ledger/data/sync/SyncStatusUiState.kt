/*
 * Sync status for display; it counts as fully synced only when signed in with a pending count of
 * zero.
 */
package com.lanrelia.ledger.data.sync

data class SyncStatusUiState(
    val pendingCount: Int = 0,
    val isSignedIn: Boolean = false,
    val pendingItems: List<PendingSyncItemUi> = emptyList()
) {
    val isFullySynced: Boolean get() = isSignedIn && pendingCount == 0
}

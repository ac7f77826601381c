/*
 * Turns the sync outbox's pending items into a StateFlow of UI state and lets the screen request a
 * cloud sync. Each emission from the DAO's pending-items flow becomes one SyncStatusUiState.
 * Sign-in status is read from FirebaseAuth at that moment. The result is shared through stateIn in
 * viewModelScope. syncNow checks the same auth state before scheduling work.
 */
package com.lanrelia.ledger.data.sync

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.DatabaseProvider
import com.google.firebase.auth.FirebaseAuth

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class SyncStatusViewModel(application: Application) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val auth = FirebaseAuth.getInstance()

    /**
     * Because isSignedIn is read only when the DAO emits, signing in or out alone produces no new
     * state. WhileSubscribed(5_000) keeps the query running for five seconds after the last
     * collector leaves, so short gaps between collectors don't restart it.
     */
    val uiState: StateFlow<SyncStatusUiState> = database.syncOutboxDao()
        .observePendingItems()
        .map { items ->
            SyncStatusUiState(
                pendingCount = items.size,
                isSignedIn = auth.currentUser != null,
                pendingItems = items.map {
                    PendingSyncItemUi(
                        id = it.id,
                        entityType = it.entityType,
                        entityId = it.entityId,
                        operation = it.operation,
                        attemptCount = it.attemptCount,
                        lastError = it.lastError,
                    )
                },
            )
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            SyncStatusUiState(pendingCount = 0, isSignedIn = auth.currentUser != null),
        )

    fun syncNow() {
        // With no signed-in user this returns without scheduling anything.
        if (auth.currentUser == null) return
        CloudSyncScheduler.enqueue(getApplication())
    }
}

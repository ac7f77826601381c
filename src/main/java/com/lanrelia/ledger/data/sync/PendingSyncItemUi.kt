/*
 * One queued sync entry prepared for display, with its attempt count and nullable last error.
 */
package com.lanrelia.ledger.data.sync

data class PendingSyncItemUi(
    val id: String,
    val entityType: String,
    val entityId: String,
    val operation: String,
    val attemptCount: Int,
    val lastError: String?
)

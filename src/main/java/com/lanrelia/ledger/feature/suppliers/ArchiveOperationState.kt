/*
 * Pairs two false-by-default flags: archive in progress, and archive succeeded.
 */
package com.lanrelia.ledger.feature.suppliers

internal data class ArchiveOperationState(
    val isArchiving: Boolean = false,
    val archiveSuccess: Boolean = false
)

/*
 * Pairs one value with the collection name and document ID that address it.
 */
package com.lanrelia.ledger.data.sync

internal data class CloudBackupRecord(
    val collectionName: String,
    val documentId: String,
    val value: Any
)

/*
 * A callable object that passes a user id and outbox entry to the worker's supplier sync.
 */
package com.lanrelia.ledger.data.sync

import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity

internal class SyncSupplierRef(private val worker: CloudSyncWorker) { suspend operator fun invoke(uid: String, item: SyncOutboxEntity) = worker.syncSupplier(uid, item) }

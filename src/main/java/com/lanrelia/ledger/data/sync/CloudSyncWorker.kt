/*
 * Pushes pending local changes from a sync outbox to Firestore, under the signed-in user's
 * document, from a WorkManager coroutine worker. doWork runs one entity type after another through
 * syncItemsOfType, which loads up to 50 pending outbox rows for that type and hands each to the
 * matching per-type method. Each per-type method either deletes the remote document or reads the
 * current local row and writes it over the remote copy. awaitFirestore turns each Firestore Task
 * into a suspension, so failures surface as exceptions. Any failed item makes the whole run ask
 * WorkManager for a retry.
 */
package com.lanrelia.ledger.data.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

class CloudSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * All DAOs and repositories come from the one database instance, created when the worker is
     * constructed.
     */
    private val database = DatabaseProvider.getDatabase(appContext)
    private val outboxDao = database.syncOutboxDao()
    private val milkTransactionDao = database.milkTransactionDao()
    private val partyLedgerDao = database.partyLedgerDao()
    private val cashLedgerDao = database.cashLedgerDao()
    private val feedItemDao = database.feedItemDao()
    private val feedTransactionDao = database.feedTransactionDao()
    private val supplierPaymentTermsDao = database.supplierPaymentTermsDao()
    private val settlementDao = database.settlementDao()
    private val supplierRepository = SupplierRepository(database)
    private val buyerRepository = BuyerRepository(database)
    private val auth = FirebaseAuth.getInstance()
    private val firestore = FirebaseFirestore.getInstance()

    override suspend fun doWork(): Result {
        // With no signed-in user, nothing is read or deleted from the outbox, and success is
        // returned so WorkManager does not retry; the items wait for a later run.
        val userId = auth.currentUser?.uid ?: return Result.success()
        var hasFailures = false

        // The call sits on the left of || so it always runs, even after an earlier type failed; if
        // SUPPLIER returns true, BUYER is still synced and hasFailures stays true.
        hasFailures = syncItemsOfType(userId, "SUPPLIER", ::syncSupplier) || hasFailures
        hasFailures = syncItemsOfType(userId, "BUYER", ::syncBuyer) || hasFailures
        hasFailures = syncItemsOfType(userId, "MILK_TRANSACTION", ::syncMilkTransaction) || hasFailures
        hasFailures = syncItemsOfType(userId, "PARTY_LEDGER", ::syncPartyLedger) || hasFailures
        hasFailures = syncItemsOfType(userId, "CASH_LEDGER", ::syncCashLedger) || hasFailures
        hasFailures = syncItemsOfType(userId, "FEED_ITEM", ::syncFeedItem) || hasFailures
        hasFailures = syncItemsOfType(userId, "FEED_TRANSACTION", ::syncFeedTransaction) || hasFailures
        hasFailures = syncItemsOfType(userId, "SUPPLIER_PAYMENT_TERMS", ::syncSupplierPaymentTerms) || hasFailures
        hasFailures = syncItemsOfType(userId, "SETTLEMENT", ::syncSettlement) || hasFailures

        // Retry is chosen only if some item failed; a type with more than 50 pending rows still
        // returns success and leaves the remainder for a later run.
        return if (hasFailures) Result.retry() else Result.success()
    }

    /**
     * Returns true when at least one item of this type failed; items are processed one at a time,
     * each remote call awaited before the next.
     */
    private suspend fun syncItemsOfType(
        userId: String,
        entityType: String,
        syncBlock: suspend (String, SyncOutboxEntity) -> Unit
    ): Boolean {
        var hasFailures = false
        val pendingItems = outboxDao.getPendingItemsByType(entityType, 50)
        pendingItems.forEach { item ->
            try {
                syncBlock(userId, item)
                // The outbox row is removed only after the remote write or delete has completed,
                // so an item whose sync throws stays queued.
                outboxDao.deleteOutboxItem(item)
            } catch (error: Exception) {
                // Falls back to the exception's class name when it has no message, so the recorded
                // reason is never null.
                outboxDao.markAttemptFailed(item.id, error.message ?: error::class.java.simpleName)
                hasFailures = true
            }
        }
        return hasFailures
    }

    /**
     * Writes to users/{userId}/suppliers/{entityId}; the other sync methods follow the same
     * pattern with their own collection name.
     */
    internal suspend fun syncSupplier(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("suppliers")
            .document(item.entityId)
        // Uppercasing with Locale.ROOT makes "delete" and "Delete" match too, without depending on
        // the device's locale; any other operation value is treated as an upsert.
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        // first() takes the flow's current value; a null result throws IllegalStateException
        // through error(), which syncItemsOfType records as a failed attempt with this message.
        val supplier = supplierRepository.observeSupplierById(item.entityId).first()
            ?: error("Supplier not found locally: ${item.entityId}")
        // set replaces the whole remote document with the local object's fields, so repeating it
        // after a retry writes the same data again.
        awaitFirestore { document.set(supplier) }
    }

    internal suspend fun syncBuyer(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("buyers")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        val buyer = buyerRepository.observeBuyerById(item.entityId).first()
            ?: error("Buyer not found locally: ${item.entityId}")
        awaitFirestore { document.set(buyer) }
    }

    internal suspend fun syncMilkTransaction(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("milkTransactions")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        // A missing local row fails the item here and in the other types, unlike supplier payment
        // terms below.
        val transaction = milkTransactionDao.observeTransactionById(item.entityId).first()
            ?: error("Milk transaction not found locally: ${item.entityId}")
        awaitFirestore { document.set(transaction) }
    }

    internal suspend fun syncPartyLedger(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("partyLedger")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        val entry = partyLedgerDao.observeLedgerEntryById(item.entityId).first()
            ?: error("Party ledger entry not found locally: ${item.entityId}")
        awaitFirestore { document.set(entry) }
    }

    internal suspend fun syncCashLedger(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("cashLedger")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        val entry = cashLedgerDao.observeCashEntryById(item.entityId).first()
            ?: error("Cash ledger entry not found locally: ${item.entityId}")
        awaitFirestore { document.set(entry) }
    }

    internal suspend fun syncFeedItem(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("feedItems")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        val feedItem = feedItemDao.observeFeedItemById(item.entityId).first()
            ?: error("Feed item not found locally: ${item.entityId}")
        awaitFirestore { document.set(feedItem) }
    }

    internal suspend fun syncFeedTransaction(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("feedTransactions")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        val feedTransaction = feedTransactionDao.observeFeedTransactionById(item.entityId).first()
            ?: error("Feed transaction not found locally: ${item.entityId}")
        awaitFirestore { document.set(feedTransaction) }
    }

    internal suspend fun syncSupplierPaymentTerms(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("supplierPaymentTerms")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        // Unlike the other types, payment terms have no error() fallback, so a missing row cannot
        // fail the item.
        val terms = supplierPaymentTermsDao.observePaymentTermsById(item.entityId).first()
        // Terms missing locally are removed from the cloud instead of failing the item
        if (terms == null) {
            // Because no exception is thrown, the outbox item is then deleted as a success even
            // though its operation was not DELETE.
            awaitFirestore { document.delete() }
        } else {
            awaitFirestore { document.set(terms) }
        }
    }

    internal suspend fun syncSettlement(userId: String, item: SyncOutboxEntity) {
        val document = firestore.collection("users")
            .document(userId)
            .collection("settlements")
            .document(item.entityId)
        if (item.operation.uppercase(Locale.ROOT) == "DELETE") {
            awaitFirestore { document.delete() }
            return
        }

        // As with the other types, the local row is read only for non-DELETE operations, so a
        // deleted settlement needs no local copy.
        val settlement = settlementDao.observeSettlementById(item.entityId).first()
            ?: error("Settlement not found locally: ${item.entityId}")
        awaitFirestore { document.set(settlement) }
    }

    /**
     * Suspends until the Task finishes and returns its result, or rethrows the Task's exception in
     * the caller so syncItemsOfType can catch it.
     */
    private suspend fun <T> awaitFirestore(block: () -> Task<T>): T {
        // block() is called inside the suspending lambda, so the listeners are attached to the
        // Task while the continuation already exists and can receive either outcome.
        return suspendCancellableCoroutine { continuation ->
            block()
                .addOnSuccessListener { result -> continuation.resume(result) }
                .addOnFailureListener { error -> continuation.resumeWithException(error) }
        }
    }
}

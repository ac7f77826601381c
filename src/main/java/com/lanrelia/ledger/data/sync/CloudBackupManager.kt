/*
 * Copies every row of nine local tables into Firestore under the signed-in user's document, then
 * reports how many rows of each kind were sent. The rows are read first, then wrapped in
 * CloudBackupRecord objects whose sync status is set to "SYNCED", then written in batches. Each
 * batch is awaited through awaitBatchCommit before the next is built, so batches commit in order
 * and a failed commit stops the rest. Backup requires a signed-in Firebase user, and nothing is
 * read or written without one.
 */
package com.lanrelia.ledger.data.sync

import android.content.Context
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.FeedTransactionEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.WriteBatch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CloudBackupManager(
    context: Context
) {
    private val database: AppDatabase = DatabaseProvider.getDatabase(context.applicationContext)
    private val auth = FirebaseAuth.getInstance()
    private val firestore = FirebaseFirestore.getInstance()

    /**
     * Throws IllegalStateException when no user is signed in, and rethrows any commit failure.
     * Batches committed before a failure stay written in the cloud.
     */
    suspend fun backupCurrentUser(): CloudBackupResult {
        val user = auth.currentUser
            ?: throw IllegalStateException("No signed-in user. Please sign in before backing up.")

        val suppliers: List<SupplierEntity> = database.supplierDao().getAllSuppliersForBackup()
        val buyers: List<BuyerEntity> = database.buyerDao().getAllBuyersForBackup()
        // first() takes the Flow's current list and stops collecting, so the backup does not wait
        // for later changes. The tables are read one after another rather than in one transaction.
        val milkTransactions: List<MilkTransactionEntity> = database.milkTransactionDao().observeAllTransactions().first()
        val cashLedger: List<CashLedgerEntity> = database.cashLedgerDao().observeAllCashEntries().first()
        val partyLedger: List<PartyLedgerEntity> = database.partyLedgerDao().observeAllLedgerEntries().first()
        val feedItems: List<FeedItemEntity> = database.feedItemDao().getAllFeedItemsForBackup()
        val feedTransactions: List<FeedTransactionEntity> = database.feedTransactionDao().observeAllFeedTransactions().first()
        val supplierPaymentTerms: List<SupplierPaymentTermsEntity> = database.supplierPaymentTermsDao().observeAllPaymentTerms().first()
        val settlements: List<SettlementEntity> = database.settlementDao().observeAllSettlements().first()

        // copy gives a new object, so only the uploaded value carries "SYNCED"; this method does
        // not update the local rows' status.
        val records = buildList {
            suppliers.forEach { add(CloudBackupRecord("suppliers", it.id, it.copy(syncStatus = "SYNCED"))) }
            buyers.forEach { add(CloudBackupRecord("buyers", it.id, it.copy(syncStatus = "SYNCED"))) }
            milkTransactions.forEach { add(CloudBackupRecord("milkTransactions", it.id, it.copy(syncStatus = "SYNCED"))) }
            cashLedger.forEach { add(CloudBackupRecord("cashLedger", it.id, it.copy(syncStatus = "SYNCED"))) }
            partyLedger.forEach { add(CloudBackupRecord("partyLedger", it.id, it.copy(syncStatus = "SYNCED"))) }
            feedItems.forEach { add(CloudBackupRecord("feedItems", it.id, it.copy(syncStatus = "SYNCED"))) }
            feedTransactions.forEach { add(CloudBackupRecord("feedTransactions", it.id, it.copy(syncStatus = "SYNCED"))) }
            supplierPaymentTerms.forEach { add(CloudBackupRecord("supplierPaymentTerms", it.id, it.copy(syncStatus = "SYNCED"))) }
            settlements.forEach { add(CloudBackupRecord("settlements", it.id, it.copy(syncStatus = "SYNCED"))) }
        }

        // Documents go to users/{uid}/{collectionName}/{id}. set overwrites a document with the
        // same id, so running the backup again replaces earlier copies. Cloud documents whose rows
        // were deleted locally are left in place.
        val userDoc = firestore.collection("users").document(user.uid)
        // Writes are committed in batches of at most 400 documents
        records.chunked(400).forEach { chunk ->
            val batch = firestore.batch()
            // For example, 950 records give chunks of 400, 400 and 150, which means three
            // sequential commits.
            chunk.forEach { record ->
                val ref = userDoc.collection(record.collectionName).document(record.documentId)
                batch.set(ref, record.value)
            }
            awaitBatchCommit(batch)
        }

        // Counts are the numbers of rows read and are returned only after every batch has
        // committed.
        return CloudBackupResult(
            suppliers = suppliers.size,
            buyers = buyers.size,
            milkTransactions = milkTransactions.size,
            cashLedgerEntries = cashLedger.size,
            partyLedgerEntries = partyLedger.size,
            feedItems = feedItems.size,
            feedTransactions = feedTransactions.size,
            supplierPaymentTerms = supplierPaymentTerms.size,
            settlements = settlements.size
        )
    }

    private suspend fun awaitBatchCommit(batch: WriteBatch) {
        // Turns the commit Task into a suspension. The isActive checks keep a listener from
        // resuming a continuation that was already cancelled, but cancelling does not stop the
        // commit itself.
        suspendCancellableCoroutine<Unit> { continuation ->
            batch.commit()
                .addOnSuccessListener { if (continuation.isActive) continuation.resume(Unit) }
                .addOnFailureListener { error -> if (continuation.isActive) continuation.resumeWithException(error) }
        }
    }
}

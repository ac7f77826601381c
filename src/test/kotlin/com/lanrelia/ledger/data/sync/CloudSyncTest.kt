/*
 * Tests cloud backup, restore and the sync worker against the FirebaseAuth and Firestore instances
 * in the Robolectric test environment. Each test that touches the cloud signs in a new random
 * account, so its documents sit under their own users/<uid> path. The backup test seeds every
 * table directly through the DAOs. It backs up, empties the local database, removes one cloud
 * document and then restores. The worker test runs CloudSyncWorker.doWork signed out, then signed
 * in, then with an outbox row that has no local record. Teardown signs out, closes the database
 * and resets the provider.
 */
package com.lanrelia.ledger.data.sync

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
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
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.resetDatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val db: AppDatabase = DatabaseProvider.getDatabase(context)
    private val auth = FirebaseAuth.getInstance()

    @After
    fun closeDatabase() {
        auth.signOut()
        db.close()
        resetDatabaseProvider()
    }

    /**
     * A random address means each call creates a new account with its own uid.
     */
    private fun signIn(): String {
        auth.createUserWithEmailAndPassword("${UUID.randomUUID()}@shop.pk", "secret1")
        return auth.currentUser!!.uid
    }

    /**
     * Reads a user's collection straight from the get task's result, with no listener.
     */
    private fun cloud(uid: String, collection: String) =
        FirebaseFirestore.getInstance().collection("users").document(uid).collection(collection).get().result.documents

    @Test
    fun backupStoresEveryTableAndRestoreBringsItBackIntoAnEmptyDatabase() = runBlocking {
        val uid = signIn()
        val supplier = SupplierEntity(name = "Ali")
        // An inactive supplier, so the test can check that isActive survives the round trip.
        val archived = SupplierEntity(name = "Old Farm", isActive = false)
        val buyer = BuyerEntity(name = "Bilal")
        val item = FeedItemEntity(name = "Wanda")
        db.supplierDao().insertAll(listOf(supplier, archived))
        db.buyerDao().insertAll(listOf(buyer))
        db.feedItemDao().insertAll(listOf(item))
        db.supplierPaymentTermsDao().insertAll(listOf(SupplierPaymentTermsEntity(supplierId = supplier.id, paymentCycle = "WEEKLY", allowAdvance = true, carryForwardBalance = false)))
        db.milkTransactionDao().insertAll(listOf(
            MilkTransactionEntity(type = "SUPPLIER_IN", supplierId = supplier.id, businessDate = 1, session = "MORNING", quantityMl = 5_000),
            MilkTransactionEntity(type = "BUYER_OUT", buyerId = buyer.id, businessDate = 1, session = "MORNING", quantityMl = 2_000),
        ))
        db.feedTransactionDao().insertAll(listOf(FeedTransactionEntity(itemId = item.id, transactionType = "ISSUE", supplierId = supplier.id, businessDate = 1, quantityX1000 = 1_000)))
        db.cashLedgerDao().insertAll(listOf(CashLedgerEntity(type = "SUPPLIER_PAYMENT", flow = "OUT", supplierId = supplier.id, businessDate = 1, amountPaisa = 900)))
        db.partyLedgerDao().insertAll(listOf(PartyLedgerEntity(partyType = "BUYER", buyerId = buyer.id, businessDate = 1, entryType = "OPENING_BALANCE", balanceEffect = "INCREASE", amountPaisa = 1_000)))
        db.settlementDao().insertAll(listOf(SettlementEntity(supplierId = supplier.id, periodStartDate = 1, periodEndDate = 2, settlementDate = 2)))

        val backup = CloudBackupManager(context).backupCurrentUser()
        // The backup counts follow the rows seeded above, and 11 is their sum.
        assertEquals(CloudBackupResult(2, 1, 2, 1, 1, 1, 1, 1, 1), backup)
        assertEquals(11, backup.totalRecords)
        val expected = mapOf("suppliers" to 2, "buyers" to 1, "milkTransactions" to 2, "cashLedger" to 1, "partyLedger" to 1,
            "feedItems" to 1, "feedTransactions" to 1, "supplierPaymentTerms" to 1, "settlements" to 1)
        expected.forEach { (collection, count) ->
            val docs = cloud(uid, collection)
            assertEquals(collection, count, docs.size)
            // Every backed-up document is stored with syncStatus SYNCED.
            assertTrue(docs.all { it.getString("syncStatus") == "SYNCED" })
        }

        // Into an empty database; the buyer's cloud document is gone, so its sale and opening entry get a placeholder.
        withContext(Dispatchers.IO) { db.clearAllTables() }
        // Deleting the buyer's cloud document leaves the buyer's milk sale and opening ledger
        // entry pointing at a buyer that restore cannot find.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("buyers").document(buyer.id).delete()
        val restore = CloudRestoreManager(context).restoreCurrentUser()
        // Restore still reports one buyer, which is the placeholder it creates.
        assertEquals(CloudRestoreResult(2, 1, 2, 1, 1, 1, 1, 1, 1), restore)
        val suppliers = db.supplierDao().getAllSuppliersForBackup().associateBy { it.id }
        assertTrue(suppliers.getValue(supplier.id).isActive)
        assertFalse(suppliers.getValue(archived.id).isActive)
        val placeholder = db.buyerDao().getAllBuyersForBackup().single()
        // The placeholder is inactive, and its opening balance of 1_000 matches the orphaned
        // opening ledger entry.
        assertEquals(listOf("Recovered Archived Buyer", false, 1_000L), listOf(placeholder.name, placeholder.isActive, placeholder.openingBalancePaisa))
        // Restore writes the placeholder back to the cloud, so the buyers collection holds one
        // document again.
        assertEquals(1, cloud(uid, "buyers").size)
        assertTrue(db.feedItemDao().getAllFeedItemsForBackup().single().isActive)
        // Both milk rows and the settlement come back even though the sale's buyer had to be
        // recreated.
        assertEquals(listOf(2, 1), listOf(db.milkTransactionDao().observeAllTransactions().first().size, db.settlementDao().observeAllSettlements().first().size))
    }

    @Test
    fun workerPushesPendingOutboxRowsAndRetriesFailedOnes() = runBlocking {
        val worker = TestListenableWorkerBuilder<CloudSyncWorker>(context).build()
        val supplier = SupplierEntity(name = "Ali")
        // Saving through the repository queues a SUPPLIER outbox row for the worker to push.
        SupplierRepository(db).saveSupplier(supplier)
        // Signed out: nothing is sent and the outbox is kept.
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        // 50 is the maximum number of pending rows fetched.
        assertTrue(db.syncOutboxDao().getPendingItemsByType("SUPPLIER", 50).isNotEmpty())

        val uid = signIn()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertEquals("Ali", cloud(uid, "suppliers").single().getString("name"))
        // A successful push removes the row from the pending outbox.
        assertTrue(db.syncOutboxDao().getPendingItemsByType("SUPPLIER", 50).isEmpty())

        // A row whose local record is missing fails, is kept with its error, and asks for a retry.
        db.syncOutboxDao().upsertOutboxItem(SyncOutboxEntity(entityType = "BUYER", entityId = "gone", operation = "UPSERT"))
        assertEquals(ListenableWorker.Result.retry(), worker.doWork())
        val failed = db.syncOutboxDao().getPendingItemsByType("BUYER", 50).single()
        // One failed attempt is counted, and the error text names the missing id.
        assertEquals(1, failed.attemptCount)
        assertEquals("Buyer not found locally: gone", failed.lastError)
    }
}

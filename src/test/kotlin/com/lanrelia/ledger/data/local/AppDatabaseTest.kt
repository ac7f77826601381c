package com.lanrelia.ledger.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SyncOutboxEntity
import com.lanrelia.ledger.resetDatabaseProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val opened = mutableListOf<AppDatabase>()

    private fun open(): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "daily_milk_ledger.db").build().also { opened += it }

    private fun milk(id: String, supplierId: String?, ml: Long) = MilkTransactionEntity(
        id = id, type = "SUPPLIER_IN", supplierId = supplierId, businessDate = 20000, session = "MORNING", quantityMl = ml
    )

    @After
    fun closeAll() {
        opened.forEach { it.close() }
        // DatabaseProvider keeps one database per process; drop it so the next test opens its own file.
        resetDatabaseProvider()
    }

    @Test
    fun providerOpensValidatedFileDatabaseWithForeignKeysOn() = runBlocking<Unit> {
        val db = DatabaseProvider.getDatabase(context).also { opened += it }
        assertTrue(db is AppDatabase_Impl)
        assertSame(db, DatabaseProvider.getDatabase(context))
        assertEquals(emptyList<SupplierEntity>(), db.supplierDao().getAllSuppliersForBackup())
        assertTrue(context.getDatabasePath("daily_milk_ledger.db").exists())
        // A milk row naming a supplier that does not exist is refused.
        assertThrows(Exception::class.java) {
            runBlocking { db.milkTransactionDao().upsertTransaction(milk("m1", "no-such-supplier", 1000)) }
        }
    }

    @Test
    fun buyerFeedItemAndOutboxDaosUpsertThenRead() = runBlocking<Unit> {
        val db = open()
        val buyer = BuyerEntity(id = "b1", name = "Hotel", defaultRatePaisa = 6000)
        db.buyerDao().upsertBuyer(buyer)
        db.buyerDao().upsertBuyer(buyer.copy(phone = "98"))
        assertEquals(buyer.copy(phone = "98"), db.buyerDao().observeBuyerById("b1").first())
        assertEquals(listOf("b1"), db.buyerDao().searchBuyers("98").first().map { it.id })

        db.feedItemDao().upsertFeedItem(FeedItemEntity(id = "f1", name = "Bran", trackStock = false))
        db.feedItemDao().updateSellingRate("f1", 1250)
        val item = db.feedItemDao().observeFeedItemById("f1").first()!!
        assertEquals(1250L, item.defaultRatePaisa)
        assertEquals(false, item.trackStock)

        val outbox = db.syncOutboxDao()
        val entry = SyncOutboxEntity(id = "o1", entityType = "BUYER", entityId = "b1", operation = "UPSERT")
        outbox.upsertOutboxItem(entry)
        assertEquals(listOf(entry), outbox.getPendingItemsByType("BUYER", 50))
        // A failed try keeps the item queued until its fifth attempt.
        outbox.markAttemptFailed("o1", "offline", 5L)
        assertEquals(SyncOutboxEntity("o1", "BUYER", "b1", "UPSERT", 1, 5L, "offline", entry.createdAt), outbox.getPendingItems(50).single())
        repeat(4) { outbox.markAttemptFailed("o1", "offline") }
        assertEquals(0, outbox.getPendingCount())
        outbox.deleteOutboxItem(entry)
        assertEquals(emptyList<SyncOutboxEntity>(), outbox.getPendingItemsByType("BUYER", 50))
    }

    @Test
    fun migrationFromVersionOneKeepsRows() = runBlocking<Unit> {
        open().run {
            supplierDao().upsertSupplier(SupplierEntity(id = "s1", name = "Ramesh"))
            milkTransactionDao().upsertTransaction(milk("m1", "s1", 2500))
            close()
        }
        // Turn the file back into version 1: the five tables version 2 added are gone.
        SQLiteDatabase.openDatabase(context.getDatabasePath("daily_milk_ledger.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { v1 ->
            listOf("party_ledger", "feed_items", "feed_transactions", "supplier_payment_terms", "settlements")
                .forEach { v1.execSQL("DROP TABLE $it") }
            v1.version = 1
        }
        val db = open()
        assertEquals("Ramesh", db.supplierDao().observeSupplierById("s1").first()?.name)
        assertEquals(2500L, db.milkTransactionDao().observeTransactionById("m1").first()?.quantityMl)
        db.partyLedgerDao().upsertLedgerEntry(
            PartyLedgerEntity(id = "p1", partyType = "SUPPLIER", supplierId = "s1", businessDate = 20000,
                entryType = "MILK", balanceEffect = "INCREASE", amountPaisa = 100)
        )
        assertEquals(1, db.partyLedgerDao().observeAllLedgerEntries().first().size)
    }

    @Test
    fun softDeletedRowsAreHiddenFromFilteredReads() = runBlocking<Unit> {
        val db = open()
        db.supplierDao().upsertSupplier(SupplierEntity(id = "s1", name = "A"))
        db.supplierDao().upsertSupplier(SupplierEntity(id = "s2", name = "B"))
        db.supplierDao().softDeleteSupplier("s2")
        assertEquals(listOf("s1"), db.supplierDao().observeAllSuppliers().first().map { it.id })
        assertNull(db.supplierDao().observeSupplierById("s2").first())

        db.buyerDao().upsertBuyer(BuyerEntity(id = "b1", name = "Hotel"))
        db.buyerDao().softDeleteBuyer("b1")
        assertEquals(emptyList<BuyerEntity>(), db.buyerDao().searchBuyers("").first())
        assertEquals(listOf("b1"), db.buyerDao().getAllBuyersForBackup().map { it.id })

        db.feedItemDao().upsertFeedItem(FeedItemEntity(id = "f1", name = "Bran"))
        db.feedItemDao().softDeleteFeedItem("f1")
        assertEquals(emptyList<FeedItemEntity>(), db.feedItemDao().observeAllFeedItems().first())

        val milk = db.milkTransactionDao()
        milk.upsertTransaction(milk("m1", "s1", 1000))
        milk.upsertTransaction(milk("m2", "s1", 500))
        milk.softDeleteTransaction("m2")
        assertEquals(listOf("m1"), milk.observeSupplierTransactions("s1").first().map { it.id })
        assertEquals(1000L, milk.observeTodayCollectedMilk(20000).first())
    }
}

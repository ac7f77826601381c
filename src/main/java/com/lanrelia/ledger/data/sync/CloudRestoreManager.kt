/*
 * Restores the signed-in user's ledger from Firestore into the local Room database. Every
 * collection under the user's document is read in full and turned into entity objects before
 * anything is written locally. Buyer and supplier ids that child records reference but that are
 * missing from the cloud get inactive placeholder parents, which are also written back to
 * Firestore. Milk transactions are then checked against the final parent lists, and all rows are
 * inserted in one Room transaction, parents first. The result reports how many rows of each kind
 * were restored, placeholders included.
 */
package com.lanrelia.ledger.data.sync

import android.content.Context
import androidx.room.withTransaction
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
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CloudRestoreManager(context: Context) {
    /**
     * Uses the application context, so this manager never holds on to an Activity.
     */
    internal val database: AppDatabase = DatabaseProvider.getDatabase(context.applicationContext)
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val gson = Gson()

    /**
     * Throws if no user is signed in, if any read fails, or if validation fails; in each case
     * nothing is inserted locally. Placeholder parents written to Firestore before such a failure
     * remain there.
     */
    suspend fun restoreCurrentUser(): CloudRestoreResult {
        val uid = auth.currentUser?.uid
            ?: throw IllegalStateException("No signed-in user. Please sign in before restoring.")
        val userRef = firestore.collection("users").document(uid)

        val suppliers = readCollection(userRef.collection("suppliers"), SupplierEntity::class.java)
        val buyers = readCollection(userRef.collection("buyers"), BuyerEntity::class.java)
        val milkTransactions = readCollection(userRef.collection("milkTransactions"), MilkTransactionEntity::class.java)
        val cashLedger = readCollection(userRef.collection("cashLedger"), CashLedgerEntity::class.java)
        val partyLedger = readCollection(userRef.collection("partyLedger"), PartyLedgerEntity::class.java)
        val feedItems = readCollection(userRef.collection("feedItems"), FeedItemEntity::class.java)
        val feedTransactions = readCollection(userRef.collection("feedTransactions"), FeedTransactionEntity::class.java)
        val supplierTerms = readCollection(userRef.collection("supplierPaymentTerms"), SupplierPaymentTermsEntity::class.java)
        val settlements = readCollection(userRef.collection("settlements"), SettlementEntity::class.java)

        // Repair must run before validation so that placeholders count as existing parents; the
        // buyer and supplier repairs do not depend on each other.
        val restoredBuyers = repairMissingBuyerParents(
            userRef = userRef,
            cloudBuyers = buyers,
            milkTransactions = milkTransactions,
            partyLedger = partyLedger
        )
        val restoredSuppliers = repairMissingSupplierParents(
            userRef = userRef,
            cloudSuppliers = suppliers,
            milkTransactions = milkTransactions,
            partyLedger = partyLedger,
            supplierTerms = supplierTerms
        )
        // Throws on the first bad milk transaction, before any local write.
        validateMilkTransactionParents(
            suppliers = restoredSuppliers,
            buyers = restoredBuyers,
            milkTransactions = milkTransactions
        )

        // withTransaction rolls back every insert if any one throws. Suppliers and buyers go in
        // before the records that point at them.
        database.withTransaction {
            database.supplierDao().insertAll(restoredSuppliers)
            database.buyerDao().insertAll(restoredBuyers)
            database.feedItemDao().insertAll(feedItems)
            database.supplierPaymentTermsDao().insertAll(supplierTerms)
            database.milkTransactionDao().insertAll(milkTransactions)
            database.feedTransactionDao().insertAll(feedTransactions)
            database.cashLedgerDao().insertAll(cashLedger)
            database.partyLedgerDao().insertAll(partyLedger)
            database.settlementDao().insertAll(settlements)
        }

        // Supplier and buyer counts include any placeholders created during this restore.
        return CloudRestoreResult(
            suppliers = restoredSuppliers.size,
            buyers = restoredBuyers.size,
            milkTransactions = milkTransactions.size,
            cashLedgerEntries = cashLedger.size,
            partyLedgerEntries = partyLedger.size,
            feedItems = feedItems.size,
            feedTransactions = feedTransactions.size,
            supplierPaymentTerms = supplierTerms.size,
            settlements = settlements.size
        )
    }

    /**
     * Returns the cloud suppliers plus one placeholder for each non-blank supplierId referenced by
     * a milk transaction, party ledger entry or payment term that has no matching cloud supplier.
     */
    private suspend fun repairMissingSupplierParents(
        userRef: DocumentReference,
        cloudSuppliers: List<SupplierEntity>,
        milkTransactions: List<MilkTransactionEntity>,
        partyLedger: List<PartyLedgerEntity>,
        supplierTerms: List<SupplierPaymentTermsEntity>
    ): List<SupplierEntity> {
        // With duplicate ids, associateBy keeps the last supplier in list order.
        val restored = cloudSuppliers.associateBy { it.id }.toMutableMap()
        val referenced = buildSet {
            milkTransactions.forEach { t -> t.supplierId?.takeIf { it.isNotBlank() }?.let(::add) }
            partyLedger.forEach { p -> p.supplierId?.takeIf { it.isNotBlank() }?.let(::add) }
            supplierTerms.forEach { s -> s.supplierId?.takeIf { it.isNotBlank() }?.let(::add) }
        }
        // Only opening-balance entries that are not deleted count, and the earliest one by
        // createdAt is used.
        referenced.filter { it !in restored }.forEach { supplierId ->
            val opening = partyLedger
                .filter { it.supplierId == supplierId && it.deletedAt == null && it.entryType == "OPENING_BALANCE" }
                .minByOrNull { it.createdAt }
            // An entry with balanceEffect DECREASE and amountPaisa 5000 gives -5000, INCREASE
            // gives 5000, and no entry or any other effect gives 0.
            val openingBalance = when (opening?.balanceEffect) {
                "INCREASE" -> opening.amountPaisa
                "DECREASE" -> -opening.amountPaisa
                else -> 0L
            }
            // Earliest activity across all records that reference this supplier
            val firstActivityAt = listOfNotNull(
                milkTransactions.filter { it.supplierId == supplierId }.minOfOrNull { it.createdAt },
                partyLedger.filter { it.supplierId == supplierId }.minOfOrNull { it.createdAt },
                supplierTerms.filter { it.supplierId == supplierId }.minOfOrNull { it.createdAt }
            ).minOrNull() ?: System.currentTimeMillis()
            // Marked SYNCED because it is written to Firestore right below. It is left inactive
            // and carries no rates, so its rates come only from the zeros set here.
            val placeholder = SupplierEntity(
                id = supplierId,
                name = "Recovered Archived Supplier",
                phone = "",
                address = "",
                rateMode = "FIXED",
                fixedRatePaisa = 0L,
                fatRatePaisa = 0L,
                snfRatePaisa = 0L,
                openingBalancePaisa = openingBalance,
                isActive = false,
                syncStatus = "SYNCED",
                deviceId = "",
                serverVersion = 0L,
                createdAt = firstActivityAt,
                updatedAt = System.currentTimeMillis(),
                deletedAt = null
            )
            // Writing the placeholder to the cloud means a later restore reads it as a normal
            // supplier instead of creating it again; readCollection keeps it inactive by its name.
            awaitFirestore { userRef.collection("suppliers").document(supplierId).set(placeholder) }
            restored[supplierId] = placeholder
        }
        // Cloud suppliers come first, in their read order, followed by placeholders in the order
        // their ids were first referenced.
        return restored.values.toList()
    }

    /**
     * Same as the supplier repair, but buyer references come only from milk transactions and party
     * ledger entries.
     */
    private suspend fun repairMissingBuyerParents(
        userRef: DocumentReference,
        cloudBuyers: List<BuyerEntity>,
        milkTransactions: List<MilkTransactionEntity>,
        partyLedger: List<PartyLedgerEntity>
    ): List<BuyerEntity> {
        // With duplicate ids, the last buyer in the list wins.
        val restored = cloudBuyers.associateBy { it.id }.toMutableMap()
        val referenced = buildSet {
            milkTransactions.forEach { t -> t.buyerId?.takeIf { it.isNotBlank() }?.let(::add) }
            partyLedger.forEach { p -> p.buyerId?.takeIf { it.isNotBlank() }?.let(::add) }
        }
        // Takes the opening balance and creation time from the same records as the supplier
        // repair, with the same sign rule for INCREASE and DECREASE.
        referenced.filter { it !in restored }.forEach { buyerId ->
            val opening = partyLedger
                .filter { it.buyerId == buyerId && it.deletedAt == null && it.entryType == "OPENING_BALANCE" }
                .minByOrNull { it.createdAt }
            val openingBalance = when (opening?.balanceEffect) {
                "INCREASE" -> opening.amountPaisa
                "DECREASE" -> -opening.amountPaisa
                else -> 0L
            }
            // Earliest activity across all records that reference this buyer
            val firstActivityAt = listOfNotNull(
                milkTransactions.filter { it.buyerId == buyerId }.minOfOrNull { it.createdAt },
                partyLedger.filter { it.buyerId == buyerId }.minOfOrNull { it.createdAt }
            ).minOrNull() ?: System.currentTimeMillis()
            val placeholder = BuyerEntity(
                id = buyerId,
                name = "Recovered Archived Buyer",
                phone = "",
                address = "",
                defaultRatePaisa = 0L,
                openingBalancePaisa = openingBalance,
                isActive = false,
                syncStatus = "SYNCED",
                deviceId = "",
                serverVersion = 0L,
                createdAt = firstActivityAt,
                updatedAt = System.currentTimeMillis(),
                deletedAt = null
            )
            // Saved to Firestore first, so a later restore finds it as an ordinary buyer document.
            awaitFirestore { userRef.collection("buyers").document(buyerId).set(placeholder) }
            restored[buyerId] = placeholder
        }
        return restored.values.toList()
    }

    /**
     * A non-null supplierId or buyerId must match a parent id; a null id skips that check and is
     * caught only by the type rules below.
     */
    private fun validateMilkTransactionParents(
        suppliers: List<SupplierEntity>,
        buyers: List<BuyerEntity>,
        milkTransactions: List<MilkTransactionEntity>
    ) {
        // Hash sets keep each membership check constant-time across all transactions.
        val supplierIds = suppliers.mapTo(HashSet()) { it.id }
        val buyerIds = buyers.mapTo(HashSet()) { it.id }
        milkTransactions.forEach { tx ->
            tx.supplierId?.let { supplierId ->
                if (supplierId !in supplierIds) {
                    throw IllegalStateException(
                        "Cloud backup incomplete: MILK_TRANSACTION id=${tx.id}, type=${tx.type} references missing SUPPLIER parent id=$supplierId."
                    )
                }
            }
            tx.buyerId?.let { buyerId ->
                if (buyerId !in buyerIds) {
                    throw IllegalStateException(
                        "Cloud backup incomplete: MILK_TRANSACTION id=${tx.id}, type=${tx.type} references missing BUYER parent id=$buyerId."
                    )
                }
            }
            // Type rules run after the parent checks: a SUPPLIER_IN must name a supplier and a
            // BUYER_OUT must name a buyer. Null and blank ids both fail here.
            if (tx.type == "SUPPLIER_IN" && tx.supplierId.isNullOrBlank()) {
                throw IllegalStateException("Cloud backup incomplete: SUPPLIER_IN MILK_TRANSACTION id=${tx.id} has no supplierId.")
            }
            if (tx.type == "BUYER_OUT" && tx.buyerId.isNullOrBlank()) {
                throw IllegalStateException("Cloud backup incomplete: BUYER_OUT MILK_TRANSACTION id=${tx.id} has no buyerId.")
            }
        }
    }

    /**
     * Reads the whole collection in one get and converts each document. The first document that
     * fails to convert stops the whole restore.
     */
    private suspend fun <T> readCollection(
        collection: CollectionReference,
        clazz: Class<T>
    ): List<T> {
        val snapshot = awaitFirestore { collection.get() }
        return snapshot.documents.map { doc ->
            val data = doc.data ?: throw IllegalStateException("Cloud document is empty: ${doc.reference.path}")
            // Copies the document data so the patches below can add fields. If the payload has no
            // id field, the Firestore document id is used as the id.
            val patched = data.toMutableMap()
            if (!patched.containsKey("id")) {
                patched["id"] = doc.id
            }

            // Parties without isActive restore as active; recovered placeholders always stay inactive.
            val isSupplierPayload = clazz == SupplierEntity::class.java
            val isBuyerPayload = clazz == BuyerEntity::class.java
            val name = patched["name"]?.toString()
            // Placeholders are recognised only by their exact names. For example, a supplier
            // document named "Recovered Archived Supplier" is forced inactive even if its stored
            // isActive is true.
            val recoveredPlaceholder = (isSupplierPayload && name == "Recovered Archived Supplier") ||
                (isBuyerPayload && name == "Recovered Archived Buyer")
            when {
                recoveredPlaceholder -> patched["isActive"] = false
                // For suppliers and buyers, a missing isActive becomes true; any other entity type
                // is left unchanged.
                !patched.containsKey("isActive") && (isSupplierPayload || isBuyerPayload) -> patched["isActive"] = true
            }

            // The patched map goes through JSON so Gson can fill the entity class by field name.
            // Any exception, or a null result, is rethrown as IllegalStateException with the
            // document path; for a parse error, the cause is kept.
            try {
                val normalizedJson = gson.toJson(patched)
                gson.fromJson(normalizedJson, clazz)
                    ?: throw IllegalStateException("Could not restore Firestore document: ${doc.reference.path}")
            } catch (ex: Exception) {
                throw IllegalStateException("Could not restore Firestore document: ${doc.reference.path}. ${ex.message}", ex)
            }
        }
    }

    /**
     * Turns a Play Services Task into a suspending call: it resumes with the Task's result on
     * success, or throws the Task's exception on failure.
     */
    private suspend fun <T> awaitFirestore(action: () -> Task<T>): T =
        suspendCancellableCoroutine { continuation ->
            action()
                .addOnSuccessListener { result -> continuation.resume(result) }
                .addOnFailureListener { error -> continuation.resumeWithException(error) }
        }
}

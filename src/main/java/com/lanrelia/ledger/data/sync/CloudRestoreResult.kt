/*
 * Holds per-category counts of records restored from the cloud in one restore run, and derives
 * their total.
 */
package com.lanrelia.ledger.data.sync

data class CloudRestoreResult(
    val suppliers: Int,
    val buyers: Int,
    val milkTransactions: Int,
    val cashLedgerEntries: Int,
    val partyLedgerEntries: Int,
    val feedItems: Int,
    val feedTransactions: Int,
    val supplierPaymentTerms: Int,
    val settlements: Int
) {
    /**
     * Recomputed on every read by adding all nine counts, so it never goes stale after copy().
     */
    val totalRecords: Int
        get() = suppliers + buyers + milkTransactions + cashLedgerEntries + partyLedgerEntries +
            feedItems + feedTransactions + supplierPaymentTerms + settlements
}

/*
 * Counts records per kind of data, one field each, and sums them into one total.
 */
package com.lanrelia.ledger.data.sync

data class CloudBackupResult(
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
     * Recomputed on every read from all nine counts; for example, 3 suppliers plus 2 buyers with
     * zeros elsewhere gives 5.
     */
    val totalRecords: Int
        get() = suppliers +
            buyers +
            milkTransactions +
            cashLedgerEntries +
            partyLedgerEntries +
            feedItems +
            feedTransactions +
            supplierPaymentTerms +
            settlements
}

/*
 * Turns a per-row content-type function into an index-based one by looking up items[index].
 */
package com.lanrelia.ledger.feature.buyers

class BuyerLedgerItemContentType(
    private val contentType: (BuyerLedgerRow) -> Any?,
    private val items: List<BuyerLedgerRow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

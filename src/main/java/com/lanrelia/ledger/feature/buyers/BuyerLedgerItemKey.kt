/*
 * Maps an index to its row's key by applying key to items[index].
 */
package com.lanrelia.ledger.feature.buyers

class BuyerLedgerItemKey(
    private val key: (BuyerLedgerRow) -> Any,
    private val items: List<BuyerLedgerRow>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

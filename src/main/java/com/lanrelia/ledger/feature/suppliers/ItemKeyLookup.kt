/*
 * Turns an index into the key of the item stored there.
 */
package com.lanrelia.ledger.feature.suppliers

class ItemKeyLookup(
    private val key: (SupplierLedgerItem) -> Any?,
    private val items: List<SupplierLedgerItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

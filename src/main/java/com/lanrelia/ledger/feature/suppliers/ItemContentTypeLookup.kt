/*
 * Maps an index to contentType applied to the item at that position.
 */
package com.lanrelia.ledger.feature.suppliers

class ItemContentTypeLookup(
    private val contentType: (SupplierLedgerItem) -> Any?,
    private val items: List<SupplierLedgerItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

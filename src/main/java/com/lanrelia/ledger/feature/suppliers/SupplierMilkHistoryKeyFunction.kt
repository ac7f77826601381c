package com.lanrelia.ledger.feature.suppliers

// Maps a list index to the key of the item at that index.
class SupplierMilkHistoryKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * An index outside items throws; key receives the item, not its index.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}

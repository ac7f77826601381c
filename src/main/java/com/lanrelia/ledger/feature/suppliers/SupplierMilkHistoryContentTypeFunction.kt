package com.lanrelia.ledger.feature.suppliers

// Maps a list index to the content type of the item at that index.
class SupplierMilkHistoryContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Same lookup as the key function; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

package com.lanrelia.ledger.feature.buyers

// Maps a lazy list index to the content type of the item at that index.
internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads the item at lookup time; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.lanrelia.ledger.feature.buyers

// Default content type for lazy list items; always yields null.
internal object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Every item maps to null, so no item gets a value of its own.
     */
    override fun invoke(item: Any?): Any? = null
}

package com.lanrelia.ledger.feature.suppliers

// Default content type for history items: none.
object SupplierMilkHistoryDefaultContentType : (Any?) -> Nothing? {
    /**
     * Every item yields null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

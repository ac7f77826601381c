package com.lanrelia.ledger.feature.buyers

// Default content type for buyer list items: every item has none.
object BuyerItemDefaultContentType : (Any) -> Nothing? {
    /**
     * Nothing? fits any content-type slot while only ever returning null.
     */
    override fun invoke(item: Any): Nothing? = null
}

package com.lanrelia.ledger.feature.cashbook

/**
 * Content type function that returns null for every item.
 */
object NullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}

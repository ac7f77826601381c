package com.lanrelia.ledger.feature.cashbook

/**
 * Key function that returns null for every item.
 */
object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}

package com.lanrelia.ledger.feature.buyers

// Default content type for lazy list items: every item maps to null.
object BuyerLedgerNoKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null included, gets null.
     */
    override fun invoke(item: Any?): Any? = null
}

/*
 * Function object that returns null for every item, ignoring its argument.
 */
package com.lanrelia.ledger.feature.suppliers

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

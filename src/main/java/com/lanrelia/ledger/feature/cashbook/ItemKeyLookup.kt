/*
 * Maps a list position to its item's key through the given function.
 */
package com.lanrelia.ledger.feature.cashbook

class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) :
    (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}

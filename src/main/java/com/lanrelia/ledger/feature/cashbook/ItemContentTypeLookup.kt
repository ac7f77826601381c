/*
 * Maps a list position to its item's content type through the given function.
 */
package com.lanrelia.ledger.feature.cashbook

class ItemContentTypeLookup(private val contentType: (Any) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}

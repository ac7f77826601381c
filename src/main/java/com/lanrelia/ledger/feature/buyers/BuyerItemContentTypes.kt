/*
 * Turns a per-buyer content-type function into an index-based lookup over a fixed buyer list.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity

class BuyerItemContentTypes(
    private val contentType: (BuyerEntity) -> Any?,
    private val items: List<BuyerEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

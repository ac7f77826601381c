/*
 * Turns a per-buyer key function into an index-based key lookup over the given buyer list.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity

class BuyerItemKeys(
    private val key: (BuyerEntity) -> Any,
    private val items: List<BuyerEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

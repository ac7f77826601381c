/*
 * Shows the buyer at a given lazy-list index as a card, and reports a tap to the callback with
 * that buyer's id.
 */
package com.lanrelia.ledger.feature.buyers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrelia.ledger.data.local.entity.BuyerEntity

class BuyerItemContent(
    private val items: List<BuyerEntity>,
    private val onBuyerClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, so it must come from this same list.
        val buyer = items[index]
        BuyerListCard(
            buyer = buyer,
            onClick = {
                onBuyerClick(buyer.id)
            }
        )
    }
}

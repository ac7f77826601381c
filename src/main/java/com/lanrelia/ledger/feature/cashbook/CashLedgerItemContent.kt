package com.lanrelia.ledger.feature.cashbook

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity

/**
 * Content indexes straight into items, so every position passed must be within its bounds.
 */
class CashLedgerItemContent(private val items: List<CashLedgerEntity>) {
    // Renders one cash book entry card per list position
    val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        CashBookEntryCard(items[i])
    }
}

/*
 * The defaults, empty lists with isLoading true, describe data not yet arrived.
 */
package com.lanrelia.ledger.feature.milkentry

import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.SupplierEntity

data class MilkEntryUiState(
    val suppliers: List<SupplierEntity> = emptyList(),
    val buyers: List<BuyerEntity> = emptyList(),
    val isLoading: Boolean = true,
)

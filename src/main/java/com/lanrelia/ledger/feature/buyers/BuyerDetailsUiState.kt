/*
 * Snapshot of buyer details state; defaults start as loading with no buyer and a zero paisa
 * balance.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity

data class BuyerDetailsUiState(
    val buyer: BuyerEntity? = null,
    val currentBalancePaisa: Long = 0L,
    val isLoading: Boolean = true,
    val isArchiving: Boolean = false,
    val archiveSuccess: Boolean = false,
    val archiveFailed: Boolean = false
)

/*
 * Holds the add-buyer form as raw text plus save progress, and each new instance gets a fresh
 * random buyer id.
 */
package com.lanrelia.ledger.feature.buyers

import java.util.UUID

data class AddBuyerUiState(
    val buyerId: String = UUID.randomUUID().toString(),
    val name: String = "",
    val phone: String = "",
    val address: String = "",
    val defaultRateRupees: String = "",
    val openingBalanceRupees: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: AddBuyerError? = null
)

/*
 * Immutable form state for editing a buyer: text inputs as raw strings, opening balance in paisa,
 * and loading, saving, success and error flags.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity

/**
 * Defaults are empty text, a zero balance, a null buyer and isLoading true, so a fresh instance
 * describes a form that is still loading.
 */
data class EditBuyerUiState(
    val buyer: BuyerEntity? = null,
    val name: String = "",
    val phone: String = "",
    val address: String = "",
    val defaultRateRupees: String = "",
    val openingBalancePaisa: Long = 0,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: EditBuyerError? = null
)

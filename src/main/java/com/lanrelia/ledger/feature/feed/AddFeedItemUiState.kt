/*
 * Immutable form snapshot: each instance gets a fresh random item id, and rates stay as typed
 * rupee text until saving.
 */
package com.lanrelia.ledger.feature.feed

import java.util.UUID

data class AddFeedItemUiState(
    val itemId: String = UUID.randomUUID().toString(),
    val name: String = "",
    val unitType: String = "BAG",
    val defaultRateRupees: String = "",
    val costRateRupees: String = "",
    val trackStock: Boolean = true,
    val notes: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: AddFeedItemError? = null
)

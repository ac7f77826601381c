/*
 * Holds the milk transaction being deleted and whether deletion failed.
 */
package com.lanrelia.ledger.feature.buyers

internal data class BuyerMilkDeleteState(
    val deletingTransactionId: String? = null,
    val deleteError: Boolean = false,
)

/*
 * Holds immutable screen state for paying against a supplier settlement: the loaded settlement,
 * the form inputs, and flags for loading, saving, finalizing and their outcomes.
 */
package com.lanrelia.ledger.feature.suppliers

import com.lanrelia.ledger.data.local.entity.SettlementEntity

/**
 * The defaults describe a screen still loading, with isLoading true, a null settlement and CASH
 * selected; the amount stays as raw rupee text while remainingPaisa is a whole paisa count.
 */
data class SupplierSettlementPaymentUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val settlement: SettlementEntity? = null,
    val carryForwardAllowed: Boolean = false,
    val remainingPaisa: Long = 0,
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val isFinalizing: Boolean = false,
    val paymentSuccess: Boolean = false,
    val finalizeSuccess: Boolean = false,
    val error: SupplierSettlementPaymentError? = null
)

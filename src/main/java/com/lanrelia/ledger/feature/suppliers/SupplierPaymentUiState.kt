/*
 * Holds one immutable snapshot of the supplier payment form, starting in a loading state.
 */
package com.lanrelia.ledger.feature.suppliers

import java.time.LocalDate

/**
 * Amount is raw rupee text while balance is in paisa; businessDate defaults to today's epoch day
 * at each construction.
 */
data class SupplierPaymentUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val currentBalancePaisa: Long = 0L,
    val openSettlementExists: Boolean = false,
    val openSettlementId: String? = null,
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isLoading: Boolean = true,
    val supplierNotFound: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierPaymentError? = null,
)

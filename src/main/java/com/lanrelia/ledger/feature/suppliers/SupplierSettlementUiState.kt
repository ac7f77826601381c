/*
 * Immutable state for the supplier settlement screen: the supplier, the settlement period, money
 * amounts in paisa, existing-settlement checks, notes, and loading, saving, not-found, success and
 * error flags. settlementDate defaults to today's epoch day. That default is worked out each time
 * an instance is built without a date.
 */
package com.lanrelia.ledger.feature.suppliers

import java.time.LocalDate

/**
 * Amounts are whole paisa in Long, so no fractions arise. netPayablePaisa, remainingPaisa and
 * calculatedStatus are stored, not computed here. isLoading starts true.
 */
data class SupplierSettlementUiState(
    val supplierId: String = "",
    val supplierName: String = "",
    val settlementType: String = "MONTHLY",
    val carryForwardAllowed: Boolean = false,
    val periodStartDate: Long = 0L,
    val periodEndDate: Long = 0L,
    val settlementDate: Long = LocalDate.now().toEpochDay(),
    val openingBalancePaisa: Long = 0L,
    val milkAmountPaisa: Long = 0L,
    val advanceAdjustedPaisa: Long = 0L,
    val feedDeductionPaisa: Long = 0L,
    val otherDeductionPaisa: Long = 0L,
    val otherAdditionPaisa: Long = 0L,
    val paidAmountPaisa: Long = 0L,
    val netPayablePaisa: Long = 0L,
    val remainingPaisa: Long = 0L,
    val calculatedStatus: String = "OPEN",
    val existingOpenSettlementId: String? = null,
    val existingOpenSettlementStatus: String? = null,
    val periodAlreadySettled: Boolean = false,
    val periodSettlementStatus: String? = null,
    val notes: String = "",
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val supplierNotFound: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: SupplierSettlementError? = null,
)

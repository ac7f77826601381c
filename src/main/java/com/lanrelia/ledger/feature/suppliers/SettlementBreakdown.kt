/*
 * Holds the parts of a settlement as Long paisa amounts, each defaulting to zero when omitted.
 */
package com.lanrelia.ledger.feature.suppliers

internal data class SettlementBreakdown(
    val milkAmountPaisa: Long = 0,
    val advanceAdjustedPaisa: Long = 0,
    val feedDeductionPaisa: Long = 0,
    val otherDeductionPaisa: Long = 0,
    val otherAdditionPaisa: Long = 0,
    val paidAmountPaisa: Long = 0
)

/*
 * Settles an account in paisa. Additions and deductions are summed into net payable, and the paid
 * amount is subtracted to get what remains. A status string is then chosen from the remaining and
 * paid amounts.
 */
package com.lanrelia.ledger.domain.calculator

object SettlementCalculator {
    data class Input(
        val openingBalancePaisa: Long = 0,
        val milkAmountPaisa: Long = 0,
        val advanceAdjustedPaisa: Long = 0,
        val feedDeductionPaisa: Long = 0,
        val otherDeductionPaisa: Long = 0,
        val otherAdditionPaisa: Long = 0,
        val paidAmountPaisa: Long = 0,
    )

    data class Result(
        val netPayablePaisa: Long,
        val remainingPaisa: Long,
        val status: String,
    )

    fun calculate(input: Input): Result {
        val netPayable = input.openingBalancePaisa +
            input.milkAmountPaisa +
            input.otherAdditionPaisa -
            input.advanceAdjustedPaisa -
            input.feedDeductionPaisa -
            input.otherDeductionPaisa
        val remaining = netPayable - input.paidAmountPaisa
        /**
         * Zero remaining is PAID even when nothing was paid. Any other remaining with a positive
         * payment is PARTIAL, including an overpayment that leaves it negative. Example: opening
         * 1000 + milk 5000 − advance 2000 = 4000; paying 1000 leaves 3000, so the status is
         * PARTIAL.
         */
        val status = when {
            remaining == 0L -> "PAID"
            input.paidAmountPaisa > 0L -> "PARTIAL"
            else -> "OPEN"
        }
        return Result(netPayablePaisa = netPayable, remainingPaisa = remaining, status = status)
    }
}

/*
 * Checks the pure milk-rate and settlement calculators with worked numbers. Milk totals are in
 * paisa from quantities in millilitres. The fat and SNF per-litre rate is rounded before it is
 * multiplied by the quantity.
 */
package com.lanrelia.ledger.domain.calculator

import org.junit.Assert.assertEquals
import org.junit.Test

class CalculatorTest {
    @Test
    fun milkRateFixedAndFatSnfRoundHalfUp() {
        // 1.5 litres at 5_000 per litre gives 7_500.
        assertEquals(7_500L, MilkRateCalculator.calculateFixedTotalPaisa(1_500, 5_000))
        assertEquals(501L, MilkRateCalculator.calculateFixedTotalPaisa(500, 1_001)) // 500.5
        assertEquals(0L, MilkRateCalculator.calculateFixedTotalPaisa(0, 5_000))
        // The asserted rate matches (450 × 800 + 850 × 300) / 100 = 6_150.
        assertEquals(6_150L, MilkRateCalculator.calculateFatSnfPerLiterPaisa(450, 850, 800, 300))
        // 2.5 litres × 6_150 = 15_375.
        assertEquals(15_375L, MilkRateCalculator.calculateFatSnfTotalPaisa(2_500, 450, 850, 800, 300))
        // 6206.06 per litre is rounded to 6206 before the quantity: 1.5 l -> 9309.
        assertEquals(9_309L, MilkRateCalculator.calculateFatSnfTotalPaisa(1_500, 455, 851, 801, 301))
        // A zero SNF value gives a zero total, even though fat alone would give a nonzero rate.
        assertEquals(0L, MilkRateCalculator.calculateFatSnfTotalPaisa(1_500, 450, 0, 800, 300))
    }

    @Test
    fun settlementStatusFollowsTheRemainderAndPayments() {
        fun calc(paid: Long) = SettlementCalculator.calculate(
            SettlementCalculator.Input(
                openingBalancePaisa = 1_000, milkAmountPaisa = 10_000, otherAdditionPaisa = 500,
                advanceAdjustedPaisa = 1_500, feedDeductionPaisa = 2_000, otherDeductionPaisa = 0, paidAmountPaisa = paid
            )
        )
        // Opening 1_000 + milk 10_000 + other 500 − advance 1_500 − feed 2_000 = 8_000 net. With
        // nothing paid, the status is OPEN.
        assertEquals(SettlementCalculator.Result(8_000, 8_000, "OPEN"), calc(0))
        assertEquals(SettlementCalculator.Result(8_000, 3_000, "PARTIAL"), calc(5_000))
        assertEquals(SettlementCalculator.Result(8_000, 0, "PAID"), calc(8_000))
        // Paying 9_000 against 8_000 gives PARTIAL, not PAID.
        assertEquals("PARTIAL", calc(9_000).status)
    }
}

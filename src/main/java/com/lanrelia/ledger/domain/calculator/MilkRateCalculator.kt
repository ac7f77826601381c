/*
 * Computes milk payment amounts in paisa with BigDecimal, so intermediate products are exact and
 * rounding happens only where chosen, always half-up. The fixed path multiplies millilitres by a
 * per-litre rate. The fat/SNF path first builds a per-litre rate from fat and SNF readings stored
 * times 100, then applies it to the quantity the same way. Any non-positive input yields 0, and
 * longValueExact throws ArithmeticException if a result exceeds Long.
 */
package com.lanrelia.ledger.domain.calculator

import java.math.BigDecimal
import java.math.RoundingMode

object MilkRateCalculator {
    /**
     * Millilitres times paisa per litre, divided by 1000: 333 ml at 4500 gives 1,498,500 / 1000 =
     * 1498.5, rounded to 1499.
     */
    fun calculateFixedTotalPaisa(quantityMl: Long, ratePaisaPerLiter: Long): Long {
        if (quantityMl <= 0L || ratePaisaPerLiter <= 0L) return 0L
        return BigDecimal.valueOf(quantityMl)
            .multiply(BigDecimal.valueOf(ratePaisaPerLiter))
            .divide(BigDecimal.valueOf(1_000L), 0, RoundingMode.HALF_UP)
            .longValueExact()
    }

    fun calculateFatSnfPerLiterPaisa(
        fatX100: Int,
        snfX100: Int,
        fatRatePaisa: Long,
        snfRatePaisa: Long,
    ): Long {
        if (fatX100 <= 0 || snfX100 <= 0 || fatRatePaisa <= 0L || snfRatePaisa <= 0L) return 0L
        // Dividing by 100 is always exact, so rounding waits for setScale: fat 455 at 701 gives
        // 3189.55, SNF 850 at 300 gives 2550, and the sum 5739.55 rounds to 5740.
        return BigDecimal.valueOf(fatX100.toLong())
            .multiply(BigDecimal.valueOf(fatRatePaisa))
            .divide(BigDecimal.valueOf(100L))
            .add(
                BigDecimal.valueOf(snfX100.toLong())
                    .multiply(BigDecimal.valueOf(snfRatePaisa))
                    .divide(BigDecimal.valueOf(100L)),
            )
            .setScale(0, RoundingMode.HALF_UP)
            .longValueExact()
    }

    fun calculateFatSnfTotalPaisa(
        quantityMl: Long,
        fatX100: Int,
        snfX100: Int,
        fatRatePaisa: Long,
        snfRatePaisa: Long,
    ): Long {
        if (quantityMl <= 0L) return 0L
        val perLiter = calculateFatSnfPerLiterPaisa(fatX100, snfX100, fatRatePaisa, snfRatePaisa)
        // The per-litre rate is already rounded to whole paisa, so the total is rounded twice:
        // once for the rate and once after the quantity division.
        if (perLiter <= 0L) return 0L
        return BigDecimal.valueOf(quantityMl)
            .multiply(BigDecimal.valueOf(perLiter))
            .divide(BigDecimal.valueOf(1_000L), 0, RoundingMode.HALF_UP)
            .longValueExact()
    }
}

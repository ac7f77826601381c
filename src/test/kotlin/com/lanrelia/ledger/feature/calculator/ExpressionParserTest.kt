/*
 * Checks ExpressionParser's BigDecimal results and errors. Quotients carry 12 decimal places,
 * which eval strips for comparison.
 */
package com.lanrelia.ledger.feature.calculator

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ExpressionParserTest {
    private fun eval(expression: String) =
        ExpressionParser(expression).parse().stripTrailingZeros().toPlainString()

    @Test
    fun signedNumbersRoundedQuotientsAndMalformedInput() {
        assertEquals("0.333333333333", eval("1/3"))
        // The second minus is read as a sign, giving 5 − (−2).
        assertEquals("7", eval("5--2"))
        // A zero divisor written with decimals still fails.
        assertThrows(ArithmeticException::class.java) { ExpressionParser("4/0.00").parse() }
        assertThrows(IllegalArgumentException::class.java) { ExpressionParser("1.2.3").parse() }
        // Without stripping, even an exact quotient has scale 12.
        assertEquals(BigDecimal("2.000000000000"), ExpressionParser("6/3").parse())
    }
}

/*
 * Evaluates a string of decimal numbers joined by + - * / into a BigDecimal, using recursive
 * descent. parseExpression folds terms with + and -. parseTerm folds numbers with * and /, so
 * multiplication and division bind tighter. Both levels group left to right. All three parsers
 * advance the shared index cursor. That cursor is never reset, so a second parse call on the same
 * instance starts at the end of the string.
 */
package com.lanrelia.ledger.feature.calculator

import java.math.BigDecimal
import java.math.RoundingMode

internal class ExpressionParser(private val expression: String) {
    private var index = 0

    fun parse(): BigDecimal {
        val result = parseExpression()
        // Rejects leftover input: for "2+3)", parsing stops at ')' with index 3 against length 4,
        // so the call fails here.
        require(index == expression.length) { "Unexpected calculator expression." }
        return result
    }

    private fun parseExpression(): BigDecimal {
        var result = parseTerm()
        while (index < expression.length) {
            when (expression[index]) {
                '+' -> {
                    index++
                    result += parseTerm()
                }

                '-' -> {
                    index++
                    result -= parseTerm()
                }

                else -> return result
            }
        }
        return result
    }

    private fun parseTerm(): BigDecimal {
        var result = parseNumber()
        while (index < expression.length) {
            when (expression[index]) {
                '*' -> {
                    index++
                    result *= parseNumber()
                }

                '/' -> {
                    index++
                    val divisor = parseNumber()
                    // Uses compareTo instead of equals, so zero written with any scale, such as
                    // 0.00, is still caught.
                    if (divisor.compareTo(BigDecimal.ZERO) == 0) {
                        throw ArithmeticException("Division by zero.")
                    }
                    // Quotients keep 12 decimal places, rounded half up, so 1/3 gives
                    // 0.333333333333.
                    result = result.divide(divisor, 12, RoundingMode.HALF_UP)
                }

                else -> return result
            }
        }
        return result
    }

    private fun parseNumber(): BigDecimal {
        val start = index
        // An optional leading minus allows negative numbers. For example, "5--2" parses as 5 minus
        // -2, giving 7.
        if (index < expression.length && expression[index] == '-') {
            index++
        }
        var sawDigit = false
        var sawDot = false
        while (index < expression.length) {
            val character = expression[index]
            when {
                character.isDigit() -> {
                    sawDigit = true
                    index++
                }

                // Only the first dot is taken. In "1.2.3" the number ends at "1.2", and the second
                // dot then fails the end check in parse.
                character == '.' && !sawDot -> {
                    sawDot = true
                    index++
                }

                else -> break
            }
        }
        // At least one digit is needed, so a lone "-" fails. "5." and ".5" pass, and the
        // BigDecimal constructor accepts both.
        require(sawDigit) { "Number expected." }
        return BigDecimal(expression.substring(start, index))
    }
}

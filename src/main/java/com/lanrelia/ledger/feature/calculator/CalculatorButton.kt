/*
 * Pairs a button's label and category with its click callback. The category defaults to Number.
 */
package com.lanrelia.ledger.feature.calculator

data class CalculatorButton(
    val label: String,
    val type: ButtonType = ButtonType.Number,
    val onClick: () -> Unit,
)

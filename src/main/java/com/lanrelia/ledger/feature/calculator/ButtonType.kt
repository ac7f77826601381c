/*
 * Names the four categories a calculator button can be tagged with.
 */
package com.lanrelia.ledger.feature.calculator

enum class ButtonType {
    Number,
    Operator,
    Action,
    Equals,
}

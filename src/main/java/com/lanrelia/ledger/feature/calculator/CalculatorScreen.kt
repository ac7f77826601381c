/*
 * A four-function calculator whose whole state is two strings: the expression being typed and the
 * last result. rows builds a grid of CalculatorButton values, each holding a label, a ButtonType
 * and a click action. Most keys append their text to expression, while the clear, backspace and
 * "=" keys reset, trim or evaluate it. The layout draws both strings right-aligned in a card, then
 * one Row per key row and one equally weighted Button per key, coloured by ButtonType.
 */
package com.lanrelia.ledger.feature.calculator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R

/**
 * The key rows share the height left under the display. Keys build an ASCII expression; "=" evaluates it with ExpressionParser and shows the result or
 * the parser's error message.
 */
@Composable
fun CalculatorScreen() {
    // Both strings use remember, so they reset when the screen is recreated.
    var expression by remember { mutableStateOf("") }
    var result by remember { mutableStateOf("") }
    val append: (String) -> Unit = { expression += it }
    // The shown label and the appended text can differ: "×" appends "*", "÷" appends "/" and "−"
    // appends an ASCII "-", so ExpressionParser only sees ASCII operators.
    val key = { label: String, type: ButtonType, text: String -> CalculatorButton(label, type) { append(text) } }
    // Rows are rebuilt on every recomposition; they hold 4, 4, 4, 4 and 2 keys, and because each
    // key takes equal weight, "0" and "=" each span half of the last row.
    val rows = listOf(
        listOf(
            CalculatorButton(stringResource(R.string.clear), ButtonType.Action) { expression = ""; result = "" },
            CalculatorButton("⌫", ButtonType.Action) { expression = expression.dropLast(1) },
            key("÷", ButtonType.Operator, "/"),
            key("×", ButtonType.Operator, "*"),
        ),
        listOf("7", "8", "9").map { key(it, ButtonType.Number, it) } + key("−", ButtonType.Operator, "-"),
        listOf("4", "5", "6").map { key(it, ButtonType.Number, it) } + key("+", ButtonType.Operator, "+"),
        listOf("1", "2", "3", ".").map { key(it, ButtonType.Number, it) },
        listOf(
            key("0", ButtonType.Number, "0"),
            CalculatorButton("=", ButtonType.Equals) {
                // stripTrailingZeros then toPlainString shows a value of 2.50 as "2.5" and keeps
                // 100 as "100" rather than the "1E+2" that stripping alone would print.
                result = try {
                    ExpressionParser(expression).parse().stripTrailingZeros().toPlainString()
                } catch (e: Exception) {
                    // Any failure replaces the result with the exception's message, or with empty
                    // text when it has none, and leaves the expression in place for editing.
                    e.message.orEmpty()
                }
            },
        ),
    )
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(expression, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.End, style = MaterialTheme.typography.titleLarge)
                Text(result, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.End, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            }
        }
        rows.forEach { row ->
            Row(modifier = Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { button ->
                    val colors = MaterialTheme.colorScheme
                    Button(
                        onClick = button.onClick,
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = when (button.type) {
                                // The clear and backspace keys are the only Action keys, so they
                                // take the error colours; "=" is the only Equals key.
                                ButtonType.Number -> colors.surfaceVariant
                                ButtonType.Operator -> colors.secondaryContainer
                                ButtonType.Action -> colors.errorContainer
                                ButtonType.Equals -> colors.primary
                            },
                            contentColor = when (button.type) {
                                ButtonType.Number -> colors.onSurfaceVariant
                                ButtonType.Operator -> colors.onSecondaryContainer
                                ButtonType.Action -> colors.onErrorContainer
                                ButtonType.Equals -> colors.onPrimary
                            }
                        )
                    ) {
                        // The button shows its label, not the text it appends.
                        Text(button.label, style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }
    }
}

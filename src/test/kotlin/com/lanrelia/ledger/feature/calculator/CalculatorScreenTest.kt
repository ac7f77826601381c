/*
 * Drives the calculator screen from the drawer, pressing keys by their labels and checking the
 * shown results for operator precedence, decimal arithmetic and division by zero. The clear key is
 * pressed between sums so that each one starts empty.
 */
package com.lanrelia.ledger.feature.calculator

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.SignedInApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculatorScreenTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each character is pressed as the key whose label is that character.
     */
    private fun press(keys: String) = keys.forEach { rule.onNodeWithText(it.toString()).performClick() }

    @Test
    fun keysEvaluateWithPrecedenceDecimalsAndDivisionByZero() {
        rule.onRoot().performTouchInput { swipeRight() }
        rule.onNodeWithText(rule.activity.getString(R.string.calculator)).performScrollTo().performClick()
        // 14, not 20, shows that × binds tighter than +.
        press("2+3×4=")
        rule.onNodeWithText("14").assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.clear)).performClick()
        press("2.5×1.5=")
        rule.onNodeWithText("3.75").assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.clear)).performClick()
        press("7÷0=")
        // Division by zero shows a message instead of a number.
        rule.onNodeWithText("Division by zero.").assertExists()
    }
}

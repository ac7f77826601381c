/*
 * Walks the feed items job from the drawer: a refused empty save, adding an item with a cost rate,
 * then buying stock for it and reading the stock back. Labels come from string resources, so the
 * test follows the locale the app runs in, and each step waits up to 20 seconds for the tree to
 * change.
 */
package com.lanrelia.ledger.feature.feed

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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
class FeedItemsScreenTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Finds a node by its resource string's exact text; fails if none or several match.
     */
    private fun text(id: Int) = rule.onNodeWithText(rule.activity.getString(id))

    /**
     * Waits until any node, a text field included, holds exactly this text.
     */
    private fun waitForText(value: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(androidx.compose.ui.test.hasText(value)).fetchSemanticsNodes().isNotEmpty()
    }

    // A saved form shows what was typed until it leaves: wait for it to go before picking the list's row.
    private fun waitForLeave(label: Int) = rule.waitUntil(20_000) {
        rule.onAllNodes(androidx.compose.ui.test.hasText(rule.activity.getString(label))).fetchSemanticsNodes().isEmpty()
    }

    @Test
    fun addItemThenBuyStockShowsCurrentStock() {
        rule.onRoot().performTouchInput { swipeRight() }
        text(R.string.feed_items).performScrollTo().performClick()
        text(R.string.feed_add_item).performClick()

        // Saving with no name must show the name error instead of leaving the form.
        text(R.string.save_feed_item).performScrollTo().performClick()
        text(R.string.feed_error_name).assertExists()
        text(R.string.feed_item_name).performTextInput("Khal")
        text(R.string.feed_cost_rate).performScrollTo().performTextInput("40")
        text(R.string.save_feed_item).performScrollTo().performClick()

        waitForLeave(R.string.feed_item_name)
        waitForText("Khal")
        rule.onNodeWithText("Khal").performClick()
        // Clicking the listed item opens a screen that shows the entered cost rate of 40 before
        // any quantity is typed.
        waitForText("40")
        text(R.string.feed_purchase_quantity).performTextInput("2.5")
        text(R.string.save_feed_purchase).performScrollTo().performClick()

        waitForLeave(R.string.feed_purchase_quantity)
        waitForText("Khal")
        rule.onNodeWithText("Khal").performClick()
        // Stock reads as the bought quantity followed by the bag unit string, here 2.5 and that
        // unit.
        waitForText("2.5 ${rule.activity.getString(R.string.feed_unit_bag)}")
    }
}

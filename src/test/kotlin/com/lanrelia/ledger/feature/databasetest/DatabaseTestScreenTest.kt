/*
 * Opens the database test screen from the navigation drawer and checks its figures before and
 * after Insert Demo Data. The empty database shows zero counts and Rs. 0.00; after the demo data
 * the counts read one, with Rs. 1,000.00, 12.500 L and a success status.
 */
package com.lanrelia.ledger.feature.databasetest

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTestScreenTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Counts the nodes whose text is exactly this value; 0 when none match.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun drawerOpensItAndDemoDataRaisesTheCounts() {
        rule.waitUntil(20_000) { shown("Home") > 0 }
        // A right swipe across the root opens the drawer.
        rule.onRoot().performTouchInput { swipeRight() }
        rule.onNodeWithText(rule.activity.getString(R.string.database_test)).performScrollTo().performClick()
        rule.waitUntil(20_000) { shown("Status: Ready") > 0 }
        assertEquals(2, shown("0")) // suppliers and buyers
        rule.onNodeWithText("Rs. 0.00").assertExists()

        rule.onNodeWithText("Insert Demo Data").performScrollTo().performClick()
        // The equalities wait for exact counts, so extra "1" nodes or a second amount keep the
        // wait going.
        rule.waitUntil(20_000) { shown("1") == 2 && shown("Rs. 1,000.00") == 1 }
        rule.onNodeWithText("12.500 L").assertExists()
        rule.onNodeWithText("Status: Database Test Successful").assertExists()
    }
}

/*
 * Checks two settings jobs in the signed-in app, reached through the drawer: logging out through a
 * confirmation dialog, and switching the language to Urdu. The logout test reads Firebase Auth's
 * current user directly to see whether the sign-out happened. The language test compares the
 * activity before and after the choice to see that it was recreated.
 */
package com.lanrelia.ledger.feature.settings

import android.view.View
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.SignedInApp
import com.lanrelia.ledger.core.localization.LanguageManager
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule(order = 0)
    val signedIn = SignedInApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Captured when the test object is built, before the test changes the language.
     */
    private val startLocale = Locale.getDefault()

    /**
     * Puts the default Locale back after each test, so a language chosen here does not carry over
     * to later tests in the same JVM.
     */
    @After
    fun restoreLocale() = Locale.setDefault(startLocale)

    private fun openSettings() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Home").fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performTouchInput { swipeRight() }
        rule.onNodeWithText(rule.activity.getString(R.string.settings)).performScrollTo().performClick()
    }

    @Test
    fun logoutAsksFirstThenSignsOutToSignIn() {
        openSettings()
        val logout = rule.activity.getString(R.string.settings_logout_title)
        rule.onNodeWithText(logout).performScrollTo().performClick()
        // Cancelling the dialog must leave the user signed in.
        rule.onNodeWithText(rule.activity.getString(R.string.cancel)).performClick()
        assertNotNull(FirebaseAuth.getInstance().currentUser)

        rule.onNodeWithText(logout).performScrollTo().performClick()
        // The settings row and the dialog's confirm button share the title text, so the match is
        // narrowed to the clickable node inside a dialog.
        rule.onNode(hasText(logout) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // After sign-out the app shows the sign-in screen's title.
        rule.onNodeWithText(rule.activity.getString(R.string.auth_login_title)).assertExists()
    }

    @Test
    fun choosingUrduRecreatesTheActivityInUrdu() {
        openSettings()
        rule.onNodeWithText(rule.activity.getString(R.string.language)).performScrollTo().performClick()
        // Held so the recreated activity can be told apart from this one.
        val first = rule.activity
        rule.onNodeWithText(rule.activity.getString(R.string.urdu)).performClick()
        rule.waitForIdle()

        assertEquals(LanguageManager.LANGUAGE_URDU, LanguageManager.getSelectedLanguage(rule.activity))
        assertNotSame(first, rule.activity)
        // Urdu is written right to left, so the new activity's configuration must lay out RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, rule.activity.resources.configuration.layoutDirection)
        rule.onNodeWithText("ایپ کی زبان منتخب کریں").assertExists()
        // Each create asks for the sync again; the unique work keeps one periodic request.
        assertEquals(1, WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("cloud_sync_periodic").get().size)
    }
}

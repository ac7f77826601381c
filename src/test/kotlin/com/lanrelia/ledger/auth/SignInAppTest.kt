package com.lanrelia.ledger.auth

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import androidx.work.testing.WorkManagerTestInitHelper
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.resetDatabaseProvider
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SignInAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val auth = FirebaseAuth.getInstance()
    private val email = "app${System.nanoTime()}@dairy.test"

    @After
    fun signOut() {
        auth.signOut()
        resetDatabaseProvider()
    }

    private fun text(id: Int) = context.getString(id)

    private fun start(internet: Boolean) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun signedOutTheAppOpensSignInAndRegisteringPassesTheGateToTheDashboard() {
        start(internet = true)
        rule.onNodeWithText(text(R.string.auth_login_title)).assertExists()
        rule.onNodeWithText(text(R.string.auth_no_account)).performClick()
        rule.onNodeWithText(text(R.string.auth_email)).performTextInput(email)
        rule.onNodeWithText(text(R.string.auth_password)).performTextInput("secret1")
        rule.onNodeWithText(text(R.string.auth_confirm_password)).performTextInput("secret1")
        rule.onNodeWithText(text(R.string.auth_register)).performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Home").assertExists()
        assertEquals(email, auth.currentUser?.email)
    }

    @Test
    fun withoutNetworkOrCachedCheckTheGateShowsItsErrorAndLogOutReturnsToSignIn() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        start(internet = false)
        rule.onNodeWithText(text(R.string.subscription_check_failed_title)).assertExists()
        rule.onNodeWithText(text(R.string.logout)).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.auth_login_title)).assertExists()
        assertNull(auth.currentUser)
    }

    @Test
    fun anExpiredTrialOpensTheAppReadOnlyAndAWriteActionGivesTheDialog() {
        auth.createUserWithEmailAndPassword(email, "secret1")
        // Test code only: an old trial document, as the server would hold it after its seven days.
        val eightDaysAgo = Timestamp(Date(System.currentTimeMillis() - 8 * 86_400_000L))
        FirebaseFirestore.getInstance().collection("subscriptions").document(auth.currentUser!!.uid)
            .set(mapOf("plan" to "TRIAL", "status" to "TRIAL", "startedAt" to eightDaysAgo))
        start(internet = true)
        rule.onNodeWithText(text(R.string.subscription_read_only_banner)).assertExists()
        // A write action gives the read-only dialog instead of its screen.
        rule.onNodeWithText("Parties").performClick()
        rule.onNodeWithText(text(R.string.add_supplier)).performClick()
        rule.onNodeWithText(text(R.string.subscription_read_only_action_message)).assertExists()
        rule.onNodeWithText(text(R.string.subscription_close)).performClick()
        rule.onNodeWithText(text(R.string.subscription_read_only_action_message)).assertDoesNotExist()
        rule.onNodeWithText(text(R.string.add_supplier)).assertExists()
    }
}

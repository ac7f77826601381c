package com.lanrelia.ledger.auth

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.lanrelia.ledger.data.repository.SubscriptionPlan
import com.lanrelia.ledger.data.repository.SubscriptionRepository
import com.lanrelia.ledger.data.repository.SubscriptionStatus
import com.lanrelia.ledger.feature.subscription.SubscriptionGateState
import com.lanrelia.ledger.feature.subscription.SubscriptionViewModel
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val auth = FirebaseAuth.getInstance()
    private val repository = SubscriptionRepository(app)
    private lateinit var uid: String

    @Before
    fun signUp() {
        auth.createUserWithEmailAndPassword("shop${System.nanoTime()}@dairy.test", "secret1")
        uid = auth.currentUser!!.uid
    }

    @After
    fun signOut() {
        repository.clearLocalCache()
        auth.signOut()
    }

    // Test code only: writes a subscription document into the stand-in store, as an admin would on the server.
    private fun serverDocument(vararg fields: Pair<String, Any>) {
        FirebaseFirestore.getInstance().collection("subscriptions").document(uid).set(mapOf("userId" to uid, *fields))
    }

    private fun daysAgo(days: Long) = Timestamp(Date(System.currentTimeMillis() - days * 86_400_000L))

    @Test
    fun newAccountFirstCheckCreatesItsTrialAndGrantsAccess() = runBlocking {
        val access = repository.checkOrCreateTrial()
        assertEquals(SubscriptionPlan.TRIAL, access.plan)
        assertTrue(access.accessAllowed)
        assertEquals(7 * 86_400_000L, access.expiresAtMillis - access.startedAtMillis)
        val stored = FirebaseFirestore.getInstance().collection("subscriptions").document(uid).get(Source.SERVER).result
        assertEquals("TRIAL", stored.getString("status"))
        assertTrue(stored.getTimestamp("startedAt") != null)
    }

    @Test
    fun expiredTrialAndSuspendedStatusDenyAccess() = runBlocking {
        serverDocument("plan" to "TRIAL", "status" to "TRIAL", "startedAt" to daysAgo(8))
        val expired = repository.checkOrCreateTrial()
        assertFalse(expired.accessAllowed)
        assertEquals(SubscriptionStatus.EXPIRED, expired.status)

        serverDocument("plan" to "YEARLY", "status" to "SUSPENDED", "startedAt" to daysAgo(1), "expiresAt" to daysAgo(-300))
        val suspended = repository.checkOrCreateTrial()
        assertFalse(suspended.accessAllowed)
        assertEquals(SubscriptionStatus.SUSPENDED, suspended.status)
    }

    @Test
    fun offlineTheGateUsesTheCachedCheckAndWithoutOneShowsTheError() {
        online(false)
        assertTrue(SubscriptionViewModel(app).state.value is SubscriptionGateState.Error)

        online(true)
        val first = SubscriptionViewModel(app)
        ShadowLooper.idleMainLooper()
        assertTrue((first.state.value as SubscriptionGateState.Granted).access.fromOfflineCache.not())

        online(false)
        val offline = SubscriptionViewModel(app).state.value as SubscriptionGateState.Granted
        assertTrue(offline.access.fromOfflineCache)
    }

    private fun online(internet: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }
}

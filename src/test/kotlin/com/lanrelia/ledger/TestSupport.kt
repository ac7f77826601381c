package com.lanrelia.ledger

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import com.lanrelia.ledger.data.local.DatabaseProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * DatabaseProvider keeps one database per process, while Robolectric gives each test a new application and files:
 * a test that opens the database calls this in its @After, so that the next test opens its own.
 */
fun resetDatabaseProvider() {
    DatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DatabaseProvider, null)
}

/**
 * What a phone gives the app before MainActivity starts: WorkManager (Robolectric starts no content providers), the
 * network online, and a new account signed in, so the app opens past sign-in and the trial's subscription gate.
 * Afterwards it signs out and drops what the process keeps of this test's application.
 */
class SignedInApp : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The view model factory keeps the first test's application (and so its database) in a static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user${System.nanoTime()}@dairy.test", "secret1")
    }

    override fun after() {
        FirebaseAuth.getInstance().signOut()
        resetDatabaseProvider()
    }
}

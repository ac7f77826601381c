/*
 * Tests AppUpdateChecker against a local HttpServer and AppUpdateInstaller against Robolectric's
 * shadows. serve installs a /update.json handler and points ledger.update.url at it, so the next
 * check reads that answer. tearDown stops the server and restores the property after each test.
 */
package com.lanrelia.ledger.update

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The server starts at construction. JUnit makes a new instance for each test, so each test
     * gets its own server on a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val previousUrl = System.getProperty("ledger.update.url")

    @After
    fun tearDown() {
        server.stop(0)
        System.setProperty("ledger.update.url", previousUrl)
    }

    /**
     * HttpServer rejects a second context on the same path, so a caller must remove the old one
     * before serving again.
     */
    private fun serve(status: Int, body: String) {
        server.createContext("/update.json") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        System.setProperty("ledger.update.url", "http://127.0.0.1:${server.address.port}/update.json")
    }

    /**
     * For example, update(2) gives versionName "1.2", always with forceUpdate true.
     */
    private fun update(versionCode: Long) =
        """{"versionCode":$versionCode,"versionName":"1.$versionCode","apkUrl":"http://127.0.0.1/a.apk","forceUpdate":true}"""

    @Test
    fun higherVersionCodeIsOffered() {
        serve(200, update(2))
        val result = runBlocking { AppUpdateChecker.check(context) }
        // The answer has no fifth field, so the expected info carries an empty string there.
        assertEquals(AppUpdateCheckResult.UpdateAvailable(AppUpdateInfo(2, "1.2", "http://127.0.0.1/a.apk", true, "")), result)
    }

    @Test
    fun equalVersionIsUpToDateAndBadAnswersFail() {
        serve(200, update(1))
        // A versionCode equal to the installed one is not offered as an update.
        assertEquals(AppUpdateCheckResult.UpToDate, runBlocking { AppUpdateChecker.check(context) })

        server.removeContext("/update.json")
        // This answer has an empty versionName and no apkUrl or forceUpdate, and it must fail
        // rather than be offered.
        serve(200, """{"versionCode":3,"versionName":""}""")
        assertEquals(AppUpdateCheckResult.Failed("Update information is incomplete."), runBlocking { AppUpdateChecker.check(context) })

        server.removeContext("/update.json")
        // A non-success status gives a failure that names the code, even though a body is sent.
        serve(503, "busy")
        assertEquals(AppUpdateCheckResult.Failed("Server returned HTTP 503."), runBlocking { AppUpdateChecker.check(context) })
    }

    @Test
    fun installerAsksForPermissionThenEnqueuesTheDownload() {
        val info = AppUpdateInfo(2, "1.2", "http://127.0.0.1/a.apk", false, "")
        val packageManager = shadowOf(context.packageManager)

        // While installs from unknown sources are not allowed, startUpdate opens the settings
        // screen for granting that permission, and nextStartedActivity picks up its intent.
        packageManager.setCanRequestPackageInstalls(false)
        AppUpdateInstaller.startUpdate(context, info)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(context).nextStartedActivity.action)

        // Once installs are allowed, the same call hands the APK to DownloadManager, and a
        // requestCount of 1 shows one enqueued download.
        packageManager.setCanRequestPackageInstalls(true)
        AppUpdateInstaller.startUpdate(context, info)
        val downloads = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
    }
}

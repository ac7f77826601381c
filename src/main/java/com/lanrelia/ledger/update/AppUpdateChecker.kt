/*
 * Fetches a JSON update manifest over HTTP, checks that its required fields are present, and
 * compares its versionCode with the installed package's to choose an AppUpdateCheckResult. check
 * holds no state between calls and opens a new connection each time. Any Exception thrown by
 * networking, JSON parsing or the package lookup becomes Failed, carrying the exception's message.
 */
package com.lanrelia.ledger.update

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AppUpdateChecker {
    // The update address is a setting: the system property ledger.update.url, else the release address.
    private val UPDATE_JSON_BASE_URL: String
        get() = System.getProperty("ledger.update.url") ?: "https://updates.example/update.json"

    /**
     * The blocking network work runs on Dispatchers.IO, so a caller on the main dispatcher is not
     * blocked.
     */
    suspend fun check(context: Context): AppUpdateCheckResult = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            // Timestamp query keeps intermediaries from serving a cached manifest
            val updateUrl = "$UPDATE_JSON_BASE_URL?t=${System.currentTimeMillis()}"
            connection = (URL(updateUrl).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 10_000
                readTimeout = 10_000
                useCaches = false
                defaultUseCaches = false
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                setRequestProperty("Pragma", "no-cache")
            }

            val responseCode = connection.responseCode
            // Any status outside 2xx, such as 404, returns Failed with that code before the body
            // is read.
            if (responseCode !in 200..299) {
                return@withContext AppUpdateCheckResult.Failed("Server returned HTTP $responseCode.")
            }

            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // A malformed body throws here and is caught below; a missing key instead falls back
            // to its opt default.
            val json = JSONObject(body)
            val info = AppUpdateInfo(
                versionCode = json.optLong("versionCode", 0L),
                versionName = json.optString("versionName", "").trim(),
                apkUrl = json.optString("apkUrl", "").trim(),
                forceUpdate = json.optBoolean("forceUpdate", false),
                message = json.optString("message", "").trim()
            )

            // Those defaults are 0 and empty strings, so a manifest without versionCode,
            // versionName or apkUrl is rejected; forceUpdate and message are optional.
            if (info.versionCode <= 0L || info.versionName.isBlank() || info.apkUrl.isBlank()) {
                return@withContext AppUpdateCheckResult.Failed("Update information is incomplete.")
            }

            val currentVersionCode = context.packageManager
                .getPackageInfo(context.packageName, 0)
                .currentVersionCode()

            // Only a strictly greater code is an update: a remote 42 against an installed 42 is
            // UpToDate, and so is a lower remote code.
            return@withContext when {
                info.versionCode > currentVersionCode -> AppUpdateCheckResult.UpdateAvailable(info)
                else -> AppUpdateCheckResult.UpToDate
            }
        } catch (error: Exception) {
            AppUpdateCheckResult.Failed(error.message ?: error.javaClass.simpleName)
        } finally {
            // Runs after success, early returns and errors alike; connection stays null if the URL
            // could not be opened.
            connection?.disconnect()
        }
    }

    /**
     * API 28 and later expose the full longVersionCode, while older releases only have the int
     * versionCode, which is widened so the comparison always uses Long.
     */
    private fun PackageInfo.currentVersionCode(): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            longVersionCode
        } else {
            @Suppress("DEPRECATION")
            versionCode.toLong()
        }
    }
}
